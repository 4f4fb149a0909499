/*
 * Extends the base setup with the test case's own rule file, then inserts entities, fires all
 * rules, prints every entity and disposes the session. Three entities go through the currStream
 * entry point and the other two straight into the session, so rules bound to that entry point see
 * only the first three.
 */
package org.drools.compiler.integrationTests;

import org.drools.compiler.integrationTests.EntityFacts.Entity;
import org.drools.compiler.integrationTests.EntityFacts.LastEntity;
import org.drools.compiler.integrationTests.EntityFacts.PMEntity;
import org.drools.compiler.integrationTests.EntityFacts.RuleFactPair;

/**
 * Adds the test case's own rules from a plain DRL file to the base rules, then runs entities
 * through them.
 */
public class RuleFileTest extends TestCase {

	boolean plainFile = true;

	@Override
	void setupDroolsContainer(String baseRuleFileName, String baseRuleFileNameinKfs, String pkgName) {
		super.setupDroolsContainer(baseRuleFileName, baseRuleFileNameinKfs, pkgName);
		// plainFile picks the plain DRL name or the trace-derived one, and it is also passed on so
		// setupInitialRuleFile knows which kind it reads.
		String srcRuleFile = plainFile ? getTestCaseSpecificRuleFileName() : getTestCaseSpecificTraceRuleFileName();
		setupInitialRuleFile(DroolsTestDriver.pathToRules + DroolsTestDriver.pathSep + srcRuleFile,
				getTestCaseSpecificRuleFileNameinKfs(), plainFile);
	}

	@Override
	void processTestCaseSpecificData() {
		Entity[] entities = { new Entity(1, 100), new Entity(1, 200), new Entity(2, 100),
				new PMEntity(3, 100), new LastEntity(4, 100) };
		// Indexes 0 to 2 include two entities with id 1 at timestamps 100 and 200.
		for (int i = 0; i < 3; i++) {
			container.currStream.insert(entities[i]);
		}
		container.kSession.insert(entities[3]);
		container.kSession.insert(entities[4]);
		// Pairs entities[0] with the rule name "Track rule facts", so the tracked count and rule
		// set show up in that entity's printout.
		container.kSession.insert(new RuleFactPair("Track rule facts", entities[0]));
		System.out.println("Rules fired: " + container.kSession.fireAllRules());
		for (Entity entity : entities) {
			System.out.println(entity);
		}
		// The session is disposed only after the entities are printed, and it is not used again.
		container.kSession.dispose();
	}
}
