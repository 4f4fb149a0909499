/*
 * Checks the container setup, the FactTracker accumulate and the first-probe bookkeeping, all
 * in-process. Each test writes its DRL to a temporary file, points a bare TestCase's setup at it
 * and builds the rules. The container's session is then used directly.
 */
package org.drools.compiler.integrationTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.drools.compiler.integrationTests.EntityFacts.Entity;
import org.drools.compiler.integrationTests.EntityFacts.RuleFactPair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.rule.FactHandle;

public class DroolsContainerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An empty anonymous subclass gives a plain TestCase whose container the tests reach directly.
     */
    private final TestCase tc = new TestCase() {
    };

    /**
     * Writes the DRL to rules.drl in the temporary folder and builds from it. The result is false
     * when the text does not compile or its package differs from pkgName.
     */
    private boolean build(String drl) throws Exception {
        File ruleFile = tmp.newFile("rules.drl");
        Files.write(ruleFile.toPath(), drl.getBytes());
        tc.setupDroolsContainer(ruleFile.getPath(), tc.getBaseRuleFileNameinKfs(), DroolsTestDriver.pkgName);
        return tc.buildRulesAndContainer(DroolsTestDriver.pkgName);
    }

    @Test
    public void rulesOfThePackageBuildAndFire() throws Exception {
        assertTrue(build("package org.drools.compiler.integrationTests;\n"
                + "rule \"seen\" when String() then end\n"));
        tc.container.kSession.insert("x");
        assertEquals(1, tc.container.kSession.fireAllRules());
    }

    @Test
    public void rulesThatDoNotBuildOrHaveNoSuchPackageGiveFalse() throws Exception {
        assertFalse(build("package org.drools.compiler.integrationTests;\nrule \"broken\" when String( then end\n"));
        // TemporaryFolder.newFile throws when rules.drl already exists, so the folder is emptied
        // and recreated before the second build.
        tmp.delete();
        tmp.create();
        assertFalse(build("package other.pkg;\nrule \"elsewhere\" when String() then end\n"));
    }

    @Test
    public void trackFactsCountsPairsAndUndoesThemOnDelete() throws Exception {
        assertTrue(build("package org.drools.compiler.integrationTests;\n"
                + "import org.drools.compiler.integrationTests.EntityFacts.RuleFactPair;\n"
                + "import accumulate org.drools.compiler.integrationTests.FactTracker trackFacts;\n"
                + "rule \"track\" when accumulate( $p : RuleFactPair(), $r : trackFacts($p) )\n"
                + "then System.out.println(\"tracked \" + $r); end\n"));
        KieSession session = tc.container.kSession;
        Entity entity = new Entity(1, 100);
        // The entity is referenced only through the pair, so every count change comes from the
        // accumulate.
        FactHandle pair = session.insert(new RuleFactPair("track", entity));
        session.fireAllRules();
        assertEquals(1, entity.getReferenceCount());
        assertEquals(Collections.singleton("track"), entity.getReferencingRules());
        // Deleting the pair takes it out of the accumulate, which reverses both the count and the
        // rule set.
        session.delete(pair);
        session.fireAllRules();
        assertEquals(0, entity.getReferenceCount());
        assertTrue(entity.getReferencingRules().isEmpty());
    }

    @Test
    public void aProbeIsFirstUntilALaterOneFollowsAStoredTimestamp() {
        // Before anything is stored, id 4711 at 100 counts as first. After 100 is stored, 101 is
        // not first, while 100 still is. The stored timestamp is reached from the static check, so
        // it is shared state.
        assertTrue(RulesManagerHelper.isFirstProbe(4711, 100));
        new RulesManagerHelper().addToTopEntity(4711, 100L);
        assertFalse(RulesManagerHelper.isFirstProbe(4711, 101));
        assertTrue(RulesManagerHelper.isFirstProbe(4711, 100));
    }
}
