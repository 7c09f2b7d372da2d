/*
 * Abstract host environment that subclasses fill in with the game and backup directories, logging
 * and a compression rate. The first subclass instance constructed becomes the shared instance that
 * getEnv returns, and getEnv gives null until then.
 */
package aroma1997.backup.common.util;

import java.io.File;

public abstract class Environment {

	/**
	 * Set once when the class loads, from whether the INDEV system property exists at all; its
	 * value is ignored.
	 */
	public static final boolean INDEV = System.getProperty("INDEV") != null;

	public abstract File getMCDir();

	public abstract void log(String message);

	public void logDebug(String message) {
		if (INDEV) {
			log("[DEBUG] " + message);
		}
	}

	public abstract void logError(String message);

	public abstract File getBackupDir();

	public abstract int getCompressionRate();

	private static Environment instance;

	public static Environment getEnv() {
		return instance;
	}

	/**
	 * The instance is never reset, so a second construction throws IllegalStateException and
	 * getEnv keeps returning the first one.
	 */
	protected Environment() {
		if (instance != null) {
			throw new IllegalStateException();
		}
		instance = this;
	}

	public File getTmpDir(String subfolder) {
		// For subfolder "x" this resolves to tmp/abackup-x under the game directory, creating
		// missing parents.
		File tmp = new File(getMCDir(), "tmp/abackup-" + subfolder);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
		return tmp;
	}

	public abstract EnvironmentType getEnvType();

	public enum EnvironmentType {
		MINECRAFT, STANDALONE;
	}
}
