/*
 * Base for driver-run tests. setupDroolsContainer must run before the other container calls,
 * because they use the container it creates; subclasses override the file names and
 * processTestCaseSpecificData.
 */
package org.drools.compiler.integrationTests;

public abstract class TestCase {
	
	DroolsContainer container = null;
	

	String getBaseRuleFileName() {
		return "AlertRules.drl";
	}

	String getBaseRuleFileNameinKfs() {
		return "src/main/resources/baseRules.drl";
	}

	String getTestCaseSpecificTraceRuleFileName() {
		return "traceRulesEngine.log";
	}

	String getTestCaseSpecificRuleFileName() {
		return "someFile.drl";
	}

	String getTestCaseSpecificRuleFileNameinKfs() {
		return "src/main/resources/tcRules.drl";
	}
	/**
	 * Does nothing by default, so a test without overrides only builds the rules.
	 */
	void processTestCaseSpecificData(){
		
	}
	
	void setupDroolsContainer(String baseRuleFileName, String baseRuleFileNameinKfs, String pkgName) {
		container = new DroolsContainer();
		// pkgName becomes the group id of the module's release id.
		container.initializeKfs(baseRuleFileName, baseRuleFileNameinKfs, pkgName);

	}

	/**
	 * plainFile chooses raw rule bytes or rules extracted from a trace log; call it after setup
	 * and before the build so the rules are compiled.
	 */
	void setupInitialRuleFile(String srcRuleFile, String tcRuleFileinKfs, boolean plainFile) {
		if (plainFile) {
			container.readTestCaseSpecificRulesFromRegularFile(srcRuleFile, tcRuleFileinKfs);
		} else {
			container.readTestCaseSpecificRulesFromTraceFile(srcRuleFile, tcRuleFileinKfs);
		}
	}
		
	boolean buildRulesAndContainer(String pkgName) {
		return container.buildRulesAndContainer(pkgName);
	}


}
