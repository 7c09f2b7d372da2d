/*
 * A shared table of storage formats keyed by identifier. It also has factories for the
 * package-private compression-backed and incremental formats, which code outside this package can
 * build only through them.
 */
package aroma1997.backup.common.storageformat;

import aroma1997.backup.common.compression.ICompression;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;

public class StorageFormatRegistry {

	public static final StorageFormatRegistry INSTANCE = new StorageFormatRegistry();

	// A compression and its file extension to a format that stores each backup as one archive.
	public final BiFunction<ICompression, String, IStorageFormat<?>> getCompressionStorageFormat = CompressionStorageFormat::new;

	// A format to one whose backups hold only the files changed since their parent.
	public final Function<IStorageFormat<?>, IStorageFormat<?>> getIncrementalStorageFormat = IncrementalStorageFormat::new;

	/**
	 * TreeMap keeps identifiers sorted; the test relies on the order "[folder, tar, tar.gz, zip]".
	 */
	private final Map<String, IStorageFormat<?>> storageFormats = new TreeMap<>();

	public void registerStorageFormat(IStorageFormat<?> format) {
		// An identifier already present is replaced. This matters because an incremental format
		// reuses its wrapped format's identifier.
		storageFormats.put(format.getFormatIdentifier(), format);
	}

	public Map<String, IStorageFormat<?>> getStorageFormats() {
		// A read-only view that still reflects later registrations.
		return Collections.unmodifiableMap(storageFormats);
	}
}
