/*
 * Reads a rule file fully into memory, and prints heap usage with the change since the previous
 * report.
 */
package org.drools.compiler.integrationTests;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;

public class TestCaseUtils {
    
	/**
	 * Returns null when the file is missing or a read fails, and otherwise returns exactly
	 * File.length() bytes.
	 */
	static byte[] getRuleBytes(String myRuleFile) {
		byte[] ruleBytes = null;
		FileInputStream is = null;
		System.out.println("Reading: " + myRuleFile);
		File tmpRuleFile = new File(myRuleFile);
		try {
			is = new FileInputStream(tmpRuleFile);
			int offset = 0;
			int numRead = 0;
			int len = (int) tmpRuleFile.length();
			ruleBytes = new byte[len];
			// A single read may return fewer bytes than asked, so the loop continues until len
			// bytes are read or end of file; bytes never read stay zero.
			while (offset < len
					&& (numRead = is.read(ruleBytes, offset, len - offset)) != -1) {
				offset += numRead;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ruleBytes = null;
			return (ruleBytes);
		} catch (IOException e) {
			e.printStackTrace();
			ruleBytes = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return (ruleBytes);

	}

	/**
	 * Shared across all calls, so each delta is measured from the previous report; on the first
	 * call the delta equals used.
	 */
	static long prevUsed = 0;

	public static void getMemUsage(String callTag, boolean runGc) {
		// The divisor is 1, so every printed figure is in bytes.
		long MB = 1;
		if (runGc == true) {
			// save some memory
			try {
				// gc is only a request, so it is called twice with short pauses to make used
				// closer to live data.
				System.gc();
				Thread.sleep(1);
				Thread.yield();
				System.gc();
				Thread.yield();
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}

		// get current data
		Runtime rt = Runtime.getRuntime();
		long tot = rt.totalMemory() / MB;
		long max = rt.maxMemory() / MB;
		long free = rt.freeMemory() / MB;
		// For example, a total of 256 and free of 64 gives used of 192.
		long used = tot - free;
		long delta = used - prevUsed;
		prevUsed = used;
		// get up time
		long upTime = ManagementFactory.getRuntimeMXBean().getUptime();
		System.out.println(callTag + "- delta: " + delta + " -  Current Used: "
				+ used + " Total: " + tot + " Free: " + free + " Max: " + max
				+ " UpTime: " + upTime);
	}

}
