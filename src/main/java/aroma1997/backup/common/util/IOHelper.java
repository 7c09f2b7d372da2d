/*
 * Static helpers that pass log output to the shared Environment and move bytes between streams and
 * property files. The log methods fail if no Environment has been constructed yet.
 */
package aroma1997.backup.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class IOHelper {

	public static final int DEFAULT_BLOCK_SIZE = 4096;

	public static void printUserOut(String descr) {
		Environment.getEnv().log(descr);
	}

	public static void printDebugOut(String string) {
		Environment.getEnv().logDebug(string);
	}

	public static void printError(String msg) {
		Environment.getEnv().logError(msg);
	}

	/**
	 * Copies in 4096-byte chunks until read reports no more data; neither stream is closed here,
	 * so the caller owns both.
	 */
	public static void copy(InputStream is, OutputStream os)
			throws IOException {
		byte[] data = new byte[DEFAULT_BLOCK_SIZE];
		int len;
		while ((len = is.read(data)) > 0) {
			os.write(data, 0, len);
		}
	}

	/**
	 * The file stream is closed by try-with-resources even when parsing fails.
	 */
	public static Properties readProperties(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream is = new FileInputStream(file)) {
			properties.load(is);
		}
		return properties;
	}

	public static void writeProperties(Properties properties, File file)
			throws IOException {
		try (OutputStream os = new FileOutputStream(file)) {
			// With a null comment, store writes only its timestamp header line before the entries.
			properties.store(os, null);
		}
	}
}
