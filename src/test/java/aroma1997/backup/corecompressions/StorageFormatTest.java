/*
 * Tests storage formats on real temporary files. The folder and zip formats from the registry must
 * store only changed files in an incremental backup, yet restore the full current tree. The folder
 * format must refuse existing targets, return null for non-backups and stop restoring once nothing
 * more is expected.
 */
package aroma1997.backup.corecompressions;

import static aroma1997.backup.corecompressions.compression.CompressionTest.tree;
import static aroma1997.backup.corecompressions.compression.CompressionTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import aroma1997.backup.common.compression.CompressionHelper;
import aroma1997.backup.common.storageformat.IBackupInfo;
import aroma1997.backup.common.storageformat.IBackupRestoreInfo;
import aroma1997.backup.common.storageformat.IStorageFormat;
import aroma1997.backup.common.storageformat.StorageFormatRegistry;
import aroma1997.backup.corecompressions.compression.ZipCompression;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageFormatTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A restore target inside folder that counts down from expected on each file it hands out,
	 * like the one EventListener uses.
	 */
	private static IBackupRestoreInfo into(File folder, int expected) {
		int[] left = { expected };
		return new IBackupRestoreInfo() {
			@Override
			public File getTargetLocation(String path) {
				left[0]--;
				return new File(folder, path);
			}

			@Override
			public int getExpectedRestoreFiles() {
				return left[0];
			}
		};
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void incrementalBackupHoldsChangesAndRestoresCurrentTree() throws IOException {
		// Fills the shared registry, whose sorted keys the next lines check.
		new CoreCompressionsPlugin().load();
		Map<String, IStorageFormat<?>> formats = StorageFormatRegistry.INSTANCE.getStorageFormats();
		assertEquals("[folder, tar, tar.gz, zip]", formats.keySet().toString());
		for (String name : Arrays.asList("folder", "zip")) {
			IStorageFormat format = formats.get(name);
			File world = tmp.newFolder();
			write(new File(world, "same"), "same");
			write(new File(world, "sub/changed"), "old");
			write(new File(world, "deleted"), "deleted");
			Map<File, String> files = CompressionHelper.listFiles(world);
			IBackupInfo full = format.createBackup(null, new File(world + "-full"), files, 9,
					files::size);
			write(new File(world, "sub/changed"), "new");
			// Rewriting alone may keep the same lastModified where timestamps are coarse. Setting
			// it to 0 makes the change visible to the incremental check.
			new File(world, "sub/changed").setLastModified(0);
			write(new File(world, "added"), "added");
			// deleted is then missing from the new index, so the restore must not bring it back
			// from full.
			new File(world, "deleted").delete();
			files = CompressionHelper.listFiles(world);
			IBackupInfo inc = format.createBackup(full, new File(world + "-inc"), files, 9,
					files::size);

			File held = inc.getFile();
			// A zip backup is one archive and must be unpacked to list what it holds; a folder
			// backup is listed directly.
			if (name.equals("zip")) {
				File unzipped = tmp.newFolder();
				new ZipCompression().decompress(new FileInputStream(held),
						path -> new File(unzipped, path));
				held = unzipped;
			}
			// Only the two files new or changed since full are stored; same is left to the parent.
			assertEquals("[added, sub/changed]", tree(held).keySet().toString());

			File restored = tmp.newFolder();
			// Read back from disk so that the restore uses the written index and parent link, not
			// the in-memory Info.
			inc = format.getBackupInfo(inc.getFile().getPath());
			// The count is the whole tree (same, sub/changed and added, so 3), which drives the
			// walk on to full to fetch same.
			format.restoreBackup(inc, into(restored, inc.getStats().getFileCount()));
			// The result must match the current world: the new text of sub/changed, added present,
			// deleted absent.
			assertEquals(tree(world), tree(restored));
		}
	}

	@Test
	public void folderFormatRefusesExistingTargetsAndStopsWhenNothingIsExpected()
			throws IOException {
		FolderStorageFormat format = new FolderStorageFormat();
		File world = tmp.newFolder();
		write(new File(world, "a"), "a");
		write(new File(world, "b"), "b");
		File backup = new File(tmp.getRoot(), "backup");
		Map<File, String> files = CompressionHelper.listFiles(world);
		format.createBackup(null, backup, files, 0, files::size);
		try {
			format.createBackup(null, backup, files, 0, files::size);
			fail();
		} catch (FileAlreadyExistsException expected) {
		}
		// A plain world folder and a missing path are not backups, so both give null.
		assertNull(format.getBackupInfo(world.getPath()));
		assertNull(format.getBackupInfo(new File(tmp.getRoot(), "none").getPath()));

		File restored = tmp.newFolder();
		// With only 1 expected, the folder format stops after one of the two files, so exactly one
		// is restored.
		format.restoreBackup(format.getBackupInfo(backup.getPath()), into(restored, 1));
		assertEquals(1, restored.list().length);
	}
}
