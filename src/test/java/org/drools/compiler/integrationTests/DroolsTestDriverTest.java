/*
 * Runs the driver both in-process and as a separate JVM, and checks the output for rule counts and
 * fired rules. run needs compiled classes and dependencies under target, and must start from the
 * project root. Argument errors are expected to throw directly, while an unknown test class ends
 * the process with exit code 1.
 */
package org.drools.compiler.integrationTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DroolsTestDriverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the driver as the README does, from the project root. */
    private String run(int exitCode, String... args) throws Exception {
        // The classpath is relative, so the working directory must be the project root.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", "target/classes" + File.pathSeparator + "target/lib/*", DroolsTestDriver.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets exceptions such as ClassNotFoundException appear in the
        // checked text.
        Process driver = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reading to end of stream before waitFor keeps the child from blocking on a full output
        // pipe.
        String out = new String(driver.getInputStream().readAllBytes());
        assertEquals(out, exitCode, driver.waitFor());
        // Expects "done..." even when the exit code is 1.
        assertTrue(out, out.contains("done..."));
        return out;
    }

    private static void assertContains(String out, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in:\n" + out, out.contains(part));
        }
    }

    @Test
    public void argumentErrorsThrow() {
        // A flag with no value, an unknown flag and a bare word each throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DroolsTestDriver.main(new String[] { "-test" }));
        assertThrows(IllegalArgumentException.class, () -> DroolsTestDriver.main(new String[] { "-bogus", "x" }));
        assertThrows(IllegalArgumentException.class, () -> DroolsTestDriver.main(new String[] { "RuleFileTest" }));
    }

    @Test
    public void ruleFileTestRunsBaseAndOwnRules() throws Exception {
        // Expects the package listing, five rules in total, and firings from both the base rules
        // and the test case's own rules.
        assertContains(run(0, "-test", "RuleFileTest"), "org.drools.compiler.integrationTests:\n\tFirst probe of an entity",
                "Rule count:5", "Rule fired: First probe of an entity", "Rule fired: Track rule facts",
                "Rule fired: Entity seen");
    }

    @Test
    public void traceFileTestRunsRulesExtractedFromTheLog() throws Exception {
        assertContains(run(0, "-test", "TraceFileTest"), "Rule count:4", "Rule fired: PM entity",
                "Rule fired: Trace entity seen", "Rule fired: Trace later probe");
    }

    @Test
    public void rbaseDirPointsAtItsWebInfClasses() throws Exception {
        // Rules are looked up under WEB-INF/classes followed by the package path, in
        // AlertRules.drl.
        File dir = new File(tmp.getRoot(), "WEB-INF/classes/org/drools/compiler/integrationTests");
        dir.mkdirs();
        Files.write(new File(dir, "AlertRules.drl").toPath(), ("package org.drools.compiler.integrationTests;\n"
                + "import org.drools.compiler.integrationTests.EntityFacts.Entity;\n"
                + "rule \"Web rule\" when Entity() from entry-point \"currStream\" then end\n").getBytes());
        // With rbaseDir given, only the one rule written here is counted, and it fires from the
        // currStream entry point.
        assertContains(run(0, "-rbaseDir", tmp.getRoot().getPath(), "-test", "RuleFileTest"),
                "Rule count:1", "Rule fired: Web rule");
    }

    @Test
    public void anUnknownTestEndsWithExitOne() throws Exception {
        // ClassNotFoundException is expected in the output, since the driver reports it and exits
        // with 1.
        assertContains(run(1, "-test", "NoSuchTest"), "ClassNotFoundException");
    }
}
