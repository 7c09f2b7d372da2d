/*
 * Runs host.Launcher end to end. It backs up two worlds and breaks one by deleting its level.dat.
 * It then checks that recovery does nothing while config disables it and, once enabled, restores
 * only the broken world.
 */
package aroma1997.backup.recovery;

import static aroma1997.backup.corecompressions.compression.CompressionTest.tree;
import static aroma1997.backup.corecompressions.compression.CompressionTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import host.Launcher;

public class RecoveryTest {

	@Test
	public void restoresWorldsThatLostTheirLevelDatWhenEnabled() throws Exception {
		// The test works in the current folder, so saves, backups and config from earlier runs are
		// cleared first.
		for (String folder : new String[] { "saves", "backups", "config" }) {
			FileUtils.deleteDirectory(new File(folder));
		}
		File broken = new File("saves/broken");
		write(new File(broken, "level.dat"), "level");
		write(new File(broken, "region/r.mca"), "region");
		File fine = new File("saves/fine");
		write(new File(fine, "level.dat"), "fine");
		Launcher.main(new String[] { "backup", "broken", "tar.gz", "full" });
		Launcher.main(new String[] { "backup", "fine", "zip", "full" });
		// This snapshot, taken before the deletion, is the tree expected back.
		Map<String, String> backedUp = tree(broken);
		new File(broken, "level.dat").delete();
		// fine still has a level.dat, so its changed content must survive the recovery.
		write(new File(fine, "level.dat"), "changed");

		write(new File("config/aromabackuprecovery.properties"), "recoveryHelperEnabled=false");
		Launcher.main(new String[] { "play" });
		assertFalse(new File(broken, "level.dat").exists());

		write(new File("config/aromabackuprecovery.properties"), "recoveryHelperEnabled=true");
		Launcher.main(new String[] { "play" });
		assertEquals(backedUp, tree(broken));
		assertEquals("{level.dat=changed}", tree(fine).toString());
	}
}
