/*
 * Plugin that registers the built-in storage formats at load time. Each of zip, tar and tar.gz is
 * first turned into a storage format by the registry's compression factory under its file
 * extension, then wrapped by the incremental factory. The plain folder format gets the incremental
 * wrapper only.
 */
package aroma1997.backup.corecompressions;

import aroma1997.backup.common.compression.ICompression;
import aroma1997.backup.common.plugin.BackupPlugin;
import aroma1997.backup.common.storageformat.StorageFormatRegistry;
import aroma1997.backup.corecompressions.compression.TarCompression;
import aroma1997.backup.corecompressions.compression.TarGzCompression;
import aroma1997.backup.corecompressions.compression.ZipCompression;

public class CoreCompressionsPlugin extends BackupPlugin {

	@Override
	public void load() {
		registerCompression(new ZipCompression(), "zip");
		registerCompression(new TarCompression(), "tar");
		registerCompression(new TarGzCompression(), "tar.gz");
		// Unlike the archive formats, the folder format skips the compression wrapper and only
		// gets the incremental wrapper.
		StorageFormatRegistry.INSTANCE
				.registerStorageFormat(
						StorageFormatRegistry.INSTANCE.getIncrementalStorageFormat
								.apply(new FolderStorageFormat()));
	}

	/**
	 * Order matters: the compression format is built first and the incremental format wraps it, so
	 * the incremental layer is the outermost one.
	 */
	private void registerCompression(ICompression compression, String extension) {
		StorageFormatRegistry.INSTANCE.registerStorageFormat(
				StorageFormatRegistry.INSTANCE.getIncrementalStorageFormat
						.apply(StorageFormatRegistry.INSTANCE.getCompressionStorageFormat
								.apply(compression, extension)));
	}

	@Override
	public String getName() {
		return "Corecompressions";
	}

}
