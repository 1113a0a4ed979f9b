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
	 * The highest cpuinfo_max_freq of all cores in kHz; where the kernel has no cpufreq files, the
	 * highest "cpu MHz" of /proc/cpuinfo; -1 when neither can be read.
	 */
	public static int getCPUMaxFreqKHz() {
		int maxFreq = -1;
		for (int i = 0; i < getNumberOfCPUCores(); i++) {
			String value = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
			if (value != null) {
				try {
					maxFreq = Math.max(maxFreq, Integer.parseInt(value.trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		if (maxFreq == -1) {
			maxFreq = readCpuInfoMHz();
		}
		return maxFreq;
	}

	private static int getNumberOfCPUCores() {
		File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
		int count = 0;
		if (cpus != null) {
			for (File cpu : cpus) {
				if (cpu.getName().matches("cpu[0-9]+")) {
					count++;
				}
			}
		}
		return count > 0 ? count : Runtime.getRuntime().availableProcessors();
	}

	private static int readCpuInfoMHz() {
		int maxFreq = -1;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("cpu MHz")) {
					int colon = line.indexOf(':');
					try {
						maxFreq = Math.max(maxFreq, (int) (Float.parseFloat(line.substring(colon + 1).trim()) * 1000));
					} catch (NumberFormatException e) {
					}
				}
			}
		} catch (IOException e) {
		} finally {
			close(reader);
		}
		return maxFreq;
	}

	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			close(reader);
		}
	}

	private static void close(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
