/*
 * Runs the system ping command as a child process and captures its output, plus the time until the
 * last reply-style line, then extracts an address from that text. getUrlHost turns a URL into the
 * host to ping, ping builds the command without a TTL option, and parseIpFromPing reads the
 * returned output. Each call blocks the calling thread until the process ends.
 */
package com.didichuxing.upgrade.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 支持ping，可以支持ttl
 */
public class Ping {
	/**
	 * ping
	 * @param count ping的次数
	 * @param timeout 超时时间
	 * @param host host is the domain or ip address
	 * @return 执行ping命令的结果，结果中包含ip 信息
	 */
	public static String ping(int count, int timeout, String host) {
		 return pingWithTtl(count, timeout, -1, host);
	}

	private static String pingWithTtl(int count, int timeout, int ttl, String host) {
		Runtime runtime = null;
		Process process = null;
		String result = "";
		String line;
		BufferedReader reader = null;
		String COMMAND;

		// A negative ttl leaves out the -t option; the public ping method always passes -1.
		if (ttl < 0) {
			COMMAND = String.format("ping -c %d -w %d %s", count, timeout, host);
		} else {
			COMMAND = String.format("ping -c %d -w %d -t %d %s", count, timeout, ttl, host);
		}
		long t1 = System.nanoTime();
		float elapsedTime = 0;
		try {
			runtime = Runtime.getRuntime();
			if (runtime != null) {
				process = runtime.exec(COMMAND);
			}

			if (process != null) {
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));

				while ((line = reader.readLine()) != null) {
					result = result + line + "\n";
					// Each line containing "From" or "from" resets elapsedTime. The reported value
					// is therefore the milliseconds from start to the last such line, or 0 if none
					// appeared.
					if (line.contains("From") || line.contains("from")) {
						elapsedTime = (float) (System.nanoTime() - t1) / 1000000;
					}
				}

				result = result + " elapsedTime: " + elapsedTime;
			}
		} catch (Throwable e) {
			// Any failure, including a missing ping binary, appends the exception message to
			// whatever output was already read.
			result = result + e.getMessage();

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				try {
					process.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String getUrlHost(String newUrl){
		String host = "";
		try {
			URL url = new URL(newUrl);
			host = url.getHost();
		} catch (Exception e) {
			Logger.error("UpgradeSDK_Ping", "getUrlHost Error");
		}
		// Returns an empty string for a malformed URL.
		return host;
	}
	/**
	 * 从ping 的输出中获取ip 信息
	 * @param pingResult 执行ping 命令的输出
	 * @return 字符串形式的ip
	 */
	public static String parseIpFromPing(String pingResult) {
		// Stays "*" when parsing throws partway, for example when the expected closing character
		// is absent.
		String result = "*";
		try {
			if (pingResult == null || pingResult.length() <1 ) {
				return "";
			}

			if (pingResult.contains("From")) {
				// The +5 skips "From" and the space after it.
				result = pingResult.substring(pingResult.indexOf("From") + 5);
				if (result.contains("(")) {
					// In the parenthesised form, the text between the first "(" and ")" after the
					// marker is taken.
					result = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
				} else {
					// Otherwise the rest of that line is cut at the first ":" or else at the first
					// space. For example, "64 bytes from host: icmp_seq=1" gives "host".
					result = result.substring(0, result.indexOf("\n"));
					if (result.contains(":")) {
						result = result.substring(0, result.indexOf(":"));
					} else {
						result = result.substring(0, result.indexOf(" "));
					}
				}
			} else if (pingResult.contains("from")) {
				result = pingResult.substring(pingResult.indexOf("from") + 5);
				if (result.contains("(")) {
					result = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
				} else {
					result = result.substring(0, result.indexOf("\n"));
					if (result.contains(":")) {
						result = result.substring(0, result.indexOf(":"));
					} else {
						result = result.substring(0, result.indexOf(" "));
					}
				}
			} else if (pingResult.contains("PING")) {
				// With no reply line, the address is taken from the parentheses of the header
				// line.
				result = extractIpInParens(pingResult);
			} else {
				result="*";
			}
		} catch (Exception e) {
			Logger.error("UpgradeSDK_Ping", "parseIpFromPing error");
		}
		return result;
	}

	/**
	 * 命令执行的输出如下：PING host (ip): 56 data bytes
	 * 例如：PING host... (0.0.0.0)...
	 * 在括号里抽取ip信息
	 */
	private static String extractIpInParens(String line) {
		if (line != null && line.contains("PING")) {
			int start = line.indexOf("(");
			int end = line.indexOf(")");
			// Returns the text only when ")" comes after "("; otherwise returns empty.
			if (start > -1 && end > start && end <= line.length()) {
				return line.substring(start + 1, end);
			}
		}
		return "";
	}
}
