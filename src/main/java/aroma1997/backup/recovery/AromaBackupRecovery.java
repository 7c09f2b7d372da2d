/*
 * A client-only Forge mod hooks pre-initialization to attach its metadata under the AromaBackup
 * parent and load Config, then hooks initialization to create an EventListener when the recovery
 * helper is enabled and to delete a leftover ./tmp directory.
 */
package aroma1997.backup.recovery;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkCheckHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.commons.io.FileUtils;

@Mod(modid = "aromabackuprecovery", name = "AromaBackupRecovery", dependencies = "required-after:aromabackup;required-after:aroma1997core", acceptedMinecraftVersions =
        "[1.12]")
public class AromaBackupRecovery {

    @Mod.EventHandler
    @SideOnly(Side.CLIENT)
    public void preInit(final FMLPreInitializationEvent event) {
        event.getModMetadata().parent = "AromaBackup";
        event.getModMetadata().version = Reference.VERSION;
        // Config must load here, before init reads recoveryHelperEnabled.
        Config.INSTANCE.load();
    }

    @Mod.EventHandler
    @SideOnly(Side.CLIENT)
    public void init(final FMLInitializationEvent event) {
        if (Config.INSTANCE.recoveryHelperEnabled) {
            new EventListener();
        }
        // Cleanup tmp directory
        File tmp = new File("./tmp");
        if (tmp.exists()) {
            try {
                FileUtils.deleteDirectory(tmp);
            } catch (IOException e) {
                // A failed deletion is only printed, and initialization goes on.
                e.printStackTrace();
            }
        }
    }

    @NetworkCheckHandler
    public boolean checkModLists(final Map<String, String> modList, final Side side) {
        // Returning true accepts any remote mod list from either side, so a peer without this mod
        // can still connect.
        return true;
    }
}
