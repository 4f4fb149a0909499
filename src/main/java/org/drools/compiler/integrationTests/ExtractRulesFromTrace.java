package org.drools.compiler.integrationTests;

import java.io.File;
import java.util.Scanner;

public class ExtractRulesFromTrace {
    public static void main(String[] args) {
        String srcBaseRuleFile = "C:/temp/traceRulesEngine.log";
        String rules = ExtractRulesFromTrace.getRulesFromTraceFile(srcBaseRuleFile);
        System.out.println(rules);
    }

    public static String getRulesFromTraceFile(String srcBaseRuleFile) {
        // adjust rules extracted from trace to work locally
        boolean haveEntity = false;
        // Every extracted rule text starts with this package line.
        String ruleText = "package com.ibm.tpc.cep;\n";
        Scanner sc = null;
        try {

            File myFile = new File(srcBaseRuleFile);
            // set up our scanner
            sc = new Scanner(myFile);

            // main loop
            while (sc.hasNext()) {
                // grab the next line
                String line = sc.nextLine();

                // These lines are dropped: log timestamps, stack trace lines, rule end markers and
                // Entity declarations.
                if (line.startsWith("2016-") || line.startsWith("\tat") ||
                        line.startsWith("  java.") || line.startsWith("end   com.ibm.tpc.cep.mvel.RuleBuilder ") ||
                        line.startsWith("declare Entity")) {
                    // skip timestamped log lines, stack trace lines, rule end markers and Entity declarations
                } else {
                    ruleText = ruleText + line + "\n";
                }
                // A rule end marker is dropped above and replaced by a plain "end".
                if (line.startsWith("end   com.ibm.tpc.cep.mvel.RuleBuilder ")) {
                    ruleText = ruleText + "end\n";
                }
                if (line.startsWith("declare Entity")) {
                    // declare the Entity event type only once
                    if (!haveEntity) {
                        // Only the first Entity declaration adds an event role declaration; later
                        // ones add nothing.
                        ruleText = ruleText + "declare Entity\n  @role(event)\nend\n";
                        haveEntity = true;
                    }
                    // skip two lines after this one
                    sc.nextLine();
                    // Throws if the file ends within two lines of a declaration; the catch below
                    // then drops the text read so far.
                    sc.nextLine();
                }
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            // A file that cannot be read, or ends early, gives no rule text at all.
            ruleText = "";
        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        System.out.println(ruleText);
        return (ruleText);

    }
}
