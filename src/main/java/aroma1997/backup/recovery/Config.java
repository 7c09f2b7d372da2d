/*
 * Reads from config/aromabackuprecovery.properties, relative to the working folder, whether the
 * recovery helper runs.
 */
package aroma1997.backup.recovery;

import aroma1997.backup.common.util.IOHelper;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class Config {

	public static final Config INSTANCE = new Config();

	public boolean recoveryHelperEnabled = true;

	// Writes the defaults when the file is missing.
	public void load() {
		File file = new File("config/aromabackuprecovery.properties");
		try {
			if (!file.exists()) {
				Properties defaults = new Properties();
				defaults.setProperty("recoveryHelperEnabled",
						String.valueOf(recoveryHelperEnabled));
				file.getParentFile().mkdirs();
				IOHelper.writeProperties(defaults, file);
			}
			// parseBoolean gives false for a missing key or any text other than "true" in any
			// case, so only an explicit true enables the helper.
			recoveryHelperEnabled = Boolean.parseBoolean(IOHelper
					.readProperties(file).getProperty("recoveryHelperEnabled"));
		} catch (IOException e) {
			// On failure the field keeps its current value, true unless changed earlier.
			IOHelper.printError("Could not load " + file + ": " + e);
		}
	}
}
