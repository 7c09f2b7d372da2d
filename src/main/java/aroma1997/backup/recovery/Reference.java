/*
 * Holds the version string as a constant.
 */
package aroma1997.backup.recovery;

public class Reference {

	public static final String VERSION = "1.0.0";
}
