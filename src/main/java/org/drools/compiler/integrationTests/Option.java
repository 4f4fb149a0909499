/*
 * Pairs a command-line flag with its option value in two mutable package-private fields.
 */
package org.drools.compiler.integrationTests;

class Option
	{
		Option(String flag, String opt)
		{
			this.flag = flag;
			this.opt = opt;
		}

		String flag;
		String opt;
	}
