/*
 * Reads hardware figures from Linux pseudo-files: the first core's highest frequency as text,
 * total memory from /proc/meminfo, and the count of numbered cpu entries under
 * /sys/devices/system/cpu. Caught read failures are logged and turned into an empty string or 0.
 */
package app.logs;

import app.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class LogStatInfo {

	static public String getCpuMaxFreq() {
		String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
		String line = "";
		try (FileReader fr = new FileReader(path);
			 BufferedReader localBufferedReader = new BufferedReader(fr)) {
			// Only the first line is kept, trimmed; on a caught failure the method returns an
			// empty string.
			line = localBufferedReader.readLine().trim();
		} catch (FileNotFoundException e) {
			Logger2.trace("LogStatInfo", "FileNotFoundException");
		} catch (IOException e) {
			Logger2.trace("LogStatInfo", "IOException");
		}
		return line;
	}

	static public int getMemTotal()
	{
		String path = "/proc/meminfo";
		String firstLine = null;
		int totalMemorySize = 0;
		try (FileReader fileReader = new FileReader(path);
			 BufferedReader bufferedReader = new BufferedReader(fileReader, 8192))
		{
			while (true)
			{
				firstLine = bufferedReader.readLine();
				if (firstLine != null )
				{
					if ( firstLine.startsWith("MemTotal") )
					{
						break;
					}
				}
				else
				{
					break;
				}
			}
			// A null line means the file ended before any MemTotal line, so the result is 0.
			if (firstLine == null) {
				return 0;
			}
			firstLine = firstLine.trim();
			// keep only the digits of the MemTotal line
			String mem = "";
			for (int i = 0; i < firstLine.length(); i++)
			{
				if ((firstLine.charAt(i) >= '0') && (firstLine.charAt(i) <= '9')) {
					mem = mem + firstLine.charAt(i);
				}
			}
			// A line such as "MemTotal:  3809536 kB" leaves "3809536", parsed as 3809536.
			totalMemorySize = Integer.parseInt(mem);
		} catch (FileNotFoundException e) {
			Logger2.trace("LogStatInfo", "FileNotFoundException");
		} catch (IOException e) {
			Logger2.trace("LogStatInfo", "IOException");
		}
		return totalMemorySize ;
	}

	public static boolean isNumeric(String str) {
		// The pattern also matches an empty string, which is why getCpuCoreCount checks the length
		// first.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	static public int getCpuCoreCount()
	{
		int cpuCoreNum = 0;
		File cpuDir = new File("/sys/devices/system/cpu");
		File[] cpuFiles = cpuDir.listFiles();
		for (File cpuFile : cpuFiles) {
			String cpuFileName = cpuFile.getName();
			// Entries such as cpu0 to cpu7 are counted, while cpufreq and cpuidle fail the digit
			// test and are skipped.
			if (cpuFileName.startsWith("cpu")) {
				String s = cpuFileName.substring(3);
				if (s.length() > 0 && isNumeric(s)) {
					int num = Integer.parseInt(s);
					if (num >= 0) {
						cpuCoreNum++;
					}
				}
			}
		}
		return cpuCoreNum;
	}
}
