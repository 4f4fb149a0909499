/*
 * Checks that ExtractRulesFromTrace turns a trace log into rule text and yields an empty string
 * when the file is missing.
 */
package org.drools.compiler.integrationTests;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractRulesFromTraceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logLinesAreDroppedAndMarkersAndDeclarationsRewritten() throws Exception {
        File log = tmp.newFile("trace.log");
        // The log mixes a timestamped line, stack-frame lines, a declare block, a rule whose end
        // is followed by log text, and a repeated declare.
        Files.write(log.toPath(), ("2016-03-14 10:15:02 INFO building\n\tat a.B.c(B.java:1)\n  java.lang.Thread.run\n"
                + "declare Entity\n  x\n  y\nrule \"r\"\nwhen\nthen\n"
                + "end   com.ibm.tpc.cep.mvel.RuleBuilder built r\ndeclare Entity\n  x\n  y\n").getBytes());
        // Expected: a package header, a single declare rewritten to @role(event) with its body
        // dropped, and the rule cut at a bare end.
        assertEquals("package com.ibm.tpc.cep;\ndeclare Entity\n  @role(event)\nend\nrule \"r\"\nwhen\nthen\nend\n",
                ExtractRulesFromTrace.getRulesFromTraceFile(log.getPath()));
    }

    @Test
    public void aMissingFileGivesNoRuleText() {
        // A missing file gives an empty string, not an exception.
        assertEquals("",
                ExtractRulesFromTrace.getRulesFromTraceFile(new File(tmp.getRoot(), "none.log").getPath()));
    }
}
