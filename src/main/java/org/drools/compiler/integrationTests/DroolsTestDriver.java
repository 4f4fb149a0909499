/*
 * Command-line runner that reads flag and value pairs, applies any rule directory override, then
 * loads each named test class by reflection. Each test is instantiated, set up, and built, and its
 * own steps run only if the build succeeds. The JVM always ends through done, which sets the exit
 * status.
 */
package org.drools.compiler.integrationTests;

import java.util.ArrayList;
import java.util.List;

public class DroolsTestDriver {

    static final String pathSep = System.getProperty("file.separator");
    /**
     * On Unix this gives /org/drools/compiler/integrationTests.
     */
    static String pathToPkg = pathSep + "org" + pathSep + "drools" + pathSep +
            "compiler" + pathSep + "integrationTests";

    /**
     * Default rule location is test plus the package path under the working directory; -rbaseDir
     * replaces it.
     */
    static String pathToRules = System.getProperty("user.dir") + pathSep + "test" + pathToPkg;
    static final String pkgName = "org.drools.compiler.integrationTests";

    public static void main(String[] args) {
        int i = 0;
        List<Option> optsList = new ArrayList<Option>();

        while (true) {
            if (i >= args.length) {
                break;
            }

            // Every argument in flag position must start with '-', and each accepted flag takes
            // the next argument as its value.
            switch (args[i].charAt(0)) {
                case '-':
                    // A flag given as the last argument has no value, so it is rejected.
                    if (args.length - 1 == i) {
                        throw new IllegalArgumentException("Expected arg after: " + args[i]);
                    }
                    if (args[i].equalsIgnoreCase("-test")
                            || args[i].equalsIgnoreCase("-rbaseDir")
                            ) {
                        // add to option list
                        optsList.add(new Option(args[i], args[i + 1]));
                        // Skips the value here; together with the increment below, the index moves
                        // two places per pair.
                        i++;
                    } else {
                        throw new IllegalArgumentException("Invalid option: " + args[i]);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Illegal option: " + args[i]);
            } // end of switch


            i++;


        } // end of while
        // take action based on options
        for (Option opt : optsList) {
            // All -rbaseDir options are applied before any test runs, so their position doesn't
            // matter; if there are several, the last one wins. For example, /srv/app gives
            // /srv/app/WEB-INF/classes/org/drools/compiler/integrationTests.
            if (opt.flag.equalsIgnoreCase("-rbaseDir")) {
                pathToRules = opt.opt + pathSep + "WEB-INF" + pathSep + "classes" + pathToPkg;

            }
        }


        System.out.println("current working dir is: " + System.getProperty("user.dir"));
        System.out.println("path to rule files is: " + pathToRules);
        // run each requested test
        for (Option opt : optsList) {
            if (opt.flag.equalsIgnoreCase("-test")) {
                // The value is a simple class name in this package; for example, -test MyTest
                // loads org.drools.compiler.integrationTests.MyTest.
                String testToExecute = pkgName + "." + opt.opt;

                Class<?> clazz = null;
                TestCase tc = null;
                Exception error = null;
                try {
                    clazz = Class.forName(testToExecute);
                    tc = (TestCase) clazz.newInstance();
                } catch (IllegalAccessException e) {
                    error = e;
                } catch (InstantiationException e) {
                    error = e;
                } catch (ClassNotFoundException e) {
                    error = e;
                } finally {
                    // done exits the JVM on any of these reflective failures, so tc is never used
                    // while null below.
                    if (error != null) {
                        done(error);
                    }
                }
                System.out.println("Executing test: " + testToExecute);
                // Only the source file is resolved against pathToRules; the file-system name is a
                // path inside the module.
                String baseRuleFileName = pathToRules + pathSep + tc.getBaseRuleFileName();

                String baseRuleFileNameinKfs = tc.getBaseRuleFileNameinKfs();
                tc.setupDroolsContainer(baseRuleFileName, baseRuleFileNameinKfs, pkgName);
                boolean rulesBuilt = tc.buildRulesAndContainer(pkgName);
                // A failed build skips the test's own processing and moves on to the next test.
                if (rulesBuilt) {
                    tc.processTestCaseSpecificData();
                    tc = null;
                }
            }
        }
        // Exit status is 0 after all tests, even if some failed to build.
        done(null);

        return;
    }

    /**
     * Never returns: it prints the stack trace and exits with status 1 when an exception is given,
     * and exits with 0 otherwise.
     */
    static void done(Exception e) {
        System.out.println("done...");
        if (e != null) {
            e.printStackTrace();
            System.exit(1);
        } else {
            System.exit(0);
        }
    }

}
