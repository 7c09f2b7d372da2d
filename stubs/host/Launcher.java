// Stand-in for the host: the game and the backup mod, which set up the Environment and run the mods.
package host;

import aroma1997.backup.common.compression.CompressionHelper;
import aroma1997.backup.common.storageformat.IBackupInfo;
import aroma1997.backup.common.storageformat.IStorageFormat;
import aroma1997.backup.common.storageformat.StorageFormatRegistry;
import aroma1997.backup.common.util.Environment;
import aroma1997.backup.corecompressions.CoreCompressionsPlugin;
import aroma1997.backup.recovery.AromaBackupRecovery;

import java.io.File;
import java.util.Map;

import net.minecraft.client.gui.GuiWorldSelection;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

// Run in the game folder.
public class Launcher extends Environment {

	public static void main(String[] args) throws Exception {
		if (Environment.getEnv() == null) {
			new Launcher();
			new CoreCompressionsPlugin().load();
		}
		if (args.length >= 4 && args[0].equals("backup")) {
			backup(args);
		} else if (args.length == 1 && args[0].equals("play")) {
			// Calls the mod's preInit and init directly and posts one GuiOpenEvent for the world
			// selection screen, whereas in the game FML calls these handlers during mod loading
			// and Minecraft posts GuiOpenEvent each time a screen opens.
			AromaBackupRecovery mod = new AromaBackupRecovery();
			mod.preInit(new FMLPreInitializationEvent());
			mod.init(new FMLInitializationEvent());
			MinecraftForge.EVENT_BUS.post(new GuiOpenEvent(new GuiWorldSelection(null)));
		} else {
			System.err.println("Usage: backup WORLD FORMAT NAME [PARENT] | play");
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void backup(String[] args) throws Exception {
		IStorageFormat format = StorageFormatRegistry.INSTANCE.getStorageFormats().get(args[2]);
		if (format == null) {
			throw new IllegalArgumentException("Unknown format " + args[2]);
		}
		Map<File, String> files = CompressionHelper.listFiles(new File("saves", args[1]));
		IBackupInfo parent = args.length > 4 ? format.getBackupInfo(args[4]) : null;
		IBackupInfo backup = format.createBackup(parent,
				new File(getEnv().getBackupDir(), args[1] + "/" + args[3]), files,
				getEnv().getCompressionRate(), files::size);
		System.out.println("Backed up to " + backup.getFile());
	}

	@Override
	public File getMCDir() {
		return new File(".");
	}

	@Override
	public void log(String message) {
		System.out.println(message);
	}

	@Override
	public void logError(String message) {
		System.err.println(message);
	}

	@Override
	public File getBackupDir() {
		return new File("backups");
	}

	@Override
	public int getCompressionRate() {
		return 6;
	}

	@Override
	public EnvironmentType getEnvType() {
		return EnvironmentType.MINECRAFT;
	}
}
