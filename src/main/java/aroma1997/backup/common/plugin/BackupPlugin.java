/*
 * Base of a plugin: a name plus a load step that subclasses supply.
 */
package aroma1997.backup.common.plugin;

public abstract class BackupPlugin {

	public abstract void load();

	public abstract String getName();
}
