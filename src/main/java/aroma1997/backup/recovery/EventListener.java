/*
 * Restores broken worlds when the world-selection screen opens. The listener registers itself on
 * the Forge bus when it is constructed. For each folder under saves that has no level.dat, it
 * picks the newest backup that any registered format recognises in the backup folder of the same
 * name. It then restores that backup into the world.
 */
package aroma1997.backup.recovery;

import aroma1997.backup.common.storageformat.IBackupInfo;
import aroma1997.backup.common.storageformat.IBackupRestoreInfo;
import aroma1997.backup.common.storageformat.IStorageFormat;
import aroma1997.backup.common.storageformat.StorageFormatRegistry;
import aroma1997.backup.common.util.Environment;
import aroma1997.backup.common.util.IOHelper;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.gui.GuiWorldSelection;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class EventListener {

	public EventListener() {
		MinecraftForge.EVENT_BUS.register(this);
	}

	// Each world that has lost its level.dat is restored from its newest backup.
	@SubscribeEvent
	public void onGuiOpen(GuiOpenEvent event) {
		// Other screens are ignored, so this check runs each time a world-selection screen opens.
		if (!(event.getGui() instanceof GuiWorldSelection)) {
			return;
		}
		File[] worlds = new File(Environment.getEnv().getMCDir(), "saves")
				.listFiles(File::isDirectory);
		// listFiles gives null when saves is missing or unreadable, which counts as no worlds.
		for (File world : worlds == null ? new File[0] : worlds) {
			if (!new File(world, "level.dat").exists()) {
				recover(world);
			}
		}
	}

	/**
	 * Raw types let the format found at run time take the info it produced, which the wildcard
	 * types here cannot express.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void recover(File world) {
		File[] backups = new File(Environment.getEnv().getBackupDir(),
				world.getName()).listFiles();
		try {
			IStorageFormat format = null;
			IBackupInfo newest = null;
			// Side files such as .info and .index are offered too; the compression-backed formats
			// return null for them.
			for (File backup : backups == null ? new File[0] : backups) {
				for (IStorageFormat<?> candidate : StorageFormatRegistry.INSTANCE
						.getStorageFormats().values()) {
					IBackupInfo info = candidate.getBackupInfo(backup.getPath());
					// The strict > keeps the first backup found when two share a modification
					// time.
					if (info != null && (newest == null || backup.lastModified()
							> newest.getFile().lastModified())) {
						format = candidate;
						newest = info;
					}
				}
			}
			if (newest == null) {
				IOHelper.printError("No backup to recover " + world + " from.");
				return;
			}
			// A one-element array lets the anonymous class count down a captured local. For an
			// incremental backup the count is the full tree, so the parent walk stops once every
			// file is placed.
			int[] expected = { newest.getStats().getFileCount() };
			format.restoreBackup(newest, new IBackupRestoreInfo() {
				@Override
				public File getTargetLocation(String path) {
					// Counts each file handed out and resolves its path against the world folder.
					expected[0]--;
					return new File(world, path);
				}

				@Override
				public int getExpectedRestoreFiles() {
					return expected[0];
				}
			});
			IOHelper.printUserOut("Recovered " + world + " from " + newest.getFile());
		} catch (IOException e) {
			IOHelper.printError("Could not recover " + world + ": " + e);
		}
	}
}
