/*
 * Runs RuleFileTest unchanged, except that the instance initializer turns plainFile off so the
 * trace-derived rule file is used.
 */
package org.drools.compiler.integrationTests;

/**
 * Like RuleFileTest, but the test case's own rules are extracted from a trace log.
 */
public class TraceFileTest extends RuleFileTest {
	{
		plainFile = false;
	}
}
