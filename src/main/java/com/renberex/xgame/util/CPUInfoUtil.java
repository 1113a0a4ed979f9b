package com.renberex.xgame.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU's highest clock from the kernel's files.
 */
public class CPUInfoUtil {
	/**
	 * The highest cpuinfo_max_freq of all cores in kHz; -1 where the kernel has no cpufreq files.
	 */
	public static int getCPUMaxFreqKHz() {
		int maxFreq = -1;
		File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
		for (File cpu : cpus == null ? new File[0] : cpus) {
			if (!cpu.getName().matches("cpu[0-9]+")) {
				continue;
			}
			try (BufferedReader reader = new BufferedReader(new FileReader(new File(cpu, "cpufreq/cpuinfo_max_freq")))) {
				maxFreq = Math.max(maxFreq, Integer.parseInt(reader.readLine().trim()));
			} catch (IOException | RuntimeException e) {
			}
		}
		return maxFreq;
	}
}
