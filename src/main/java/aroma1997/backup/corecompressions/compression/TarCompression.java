/*
 * Tar archive support for the storage layer, built on jtar. compress walks each given file or
 * folder into tar entries named by its relative path. decompress reads the entries back and asks a
 * caller-supplied function where each should go.
 */
package aroma1997.backup.corecompressions.compression;

import aroma1997.backup.common.compression.CompressionHelper;
import aroma1997.backup.common.compression.ICompression;
import aroma1997.backup.common.util.IOHelper;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import org.kamranzafar.jtar.TarOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

public class TarCompression implements ICompression {

	/**
	 * A plain file is written under the entry name path. Directories recurse through
	 * addFolderToTar.
	 */
	public void addFileToTar(String path, File file, TarOutputStream tar)
			throws IOException {
		if (file.isDirectory()) {
			addFolderToTar(path, file, tar);
		} else {
			try (FileInputStream in = new FileInputStream(file)) {
				tar.putNextEntry(new TarEntry(file, path));
				IOHelper.copy(in, tar);
			}
		}
	}

	/**
	 * Each child's entry name is the folder path plus the child's name, so the archive mirrors the
	 * disk layout; folders get no entry of their own, so empty ones are not stored.
	 */
	public void addFolderToTar(String path, File folder, TarOutputStream tar)
			throws IOException {
		for (File file : folder.listFiles()) {
			addFileToTar(
					CompressionHelper.appendFilename(path, file.getName()),
					file,
					tar);
		}
	}

	/**
	 * The compression level is not used, since tar itself does not compress.
	 */
	@Override
	public void compress(OutputStream fos,
			Collection<Map.Entry<File, String>> files, int compression)
			throws IOException {
		// The tar stream is closed by try-with-resources once every entry is written or one fails.
		try (TarOutputStream tar = new TarOutputStream(fos)) {
			for (Map.Entry<File, String> entry : files) {
				if (entry.getKey().isFile()) {
					addFileToTar(entry.getValue(), entry.getKey(), tar);
				} else {
					addFolderToTar(entry.getValue(), entry.getKey(), tar);
				}
			}
		}
	}

	@Override
	public void decompress(InputStream is, Function<String, File> location)
			throws IOException {
		try (TarInputStream tar = new TarInputStream(is)) {
			TarEntry entry;
			while ((entry = tar.getNextEntry()) != null) {
				// Names that are absolute or climb above the extraction root are skipped rather
				// than failing the whole archive.
				if (!isRelativeInside(entry.getName())) {
					continue;
				}
				File target = location.apply(entry.getName());
				// A null location means the caller does not want this entry.
				if (target == null) {
					continue;
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target.toPath());
				} else {
					Files.createDirectories(target.getParentFile().toPath());
					try (FileOutputStream fos = new FileOutputStream(target)) {
						// Reading from the tar stream stops at the end of the current entry's
						// data, so only this entry's bytes go to the file.
						IOHelper.copy(tar, fos);
					}
				}
			}
		}
	}

	/**
	 * Normalizing first catches hidden climbs: "a/../../b" becomes "../b" and is rejected, while
	 * "a/./b" becomes "a/b" and is accepted. A name the platform cannot parse as a path also
	 * counts as outside.
	 */
	private static boolean isRelativeInside(String name) {
		try {
			Path path = Paths.get(name).normalize();
			return path.getRoot() == null && !path.isAbsolute()
					&& !path.startsWith("..");
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
