/*
 * Zip archive support using the JDK zip streams. compress writes each given file or folder as
 * deflated entries at the requested level. decompress extracts entries through a caller-supplied
 * name-to-file function, skipping names that would leave the extraction root.
 */
package aroma1997.backup.corecompressions.compression;

import aroma1997.backup.common.compression.CompressionHelper;
import aroma1997.backup.common.compression.ICompression;
import aroma1997.backup.common.util.IOHelper;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompression implements ICompression {

	@Override
	public void compress(OutputStream fos,
			Collection<Map.Entry<File, String>> files, int compression)
			throws IOException {
		ZipOutputStream zip = new ZipOutputStream(fos);
		// Deflater levels are 0 to 9, or -1 for the default; other values throw
		// IllegalArgumentException.
		zip.setLevel(compression);
		for (Map.Entry<File, String> entry : files) {
			if (entry.getKey().isFile()) {
				addFileToZip(entry.getValue(), entry.getKey(), zip);
			} else {
				addFolderToZip(entry.getValue(), entry.getKey(), zip);
			}
		}
		zip.flush();
		// Closing writes the zip central directory, without which the archive cannot be read back,
		// and also closes fos.
		zip.close();
	}

	public void addFileToZip(String path, File file, ZipOutputStream zip)
			throws IOException {
		if (file.isDirectory()) {
			addFolderToZip(path, file, zip);
		} else {
			try (FileInputStream in = new FileInputStream(file)) {
				// Starting a new entry closes the previous one, so entries need no explicit
				// closeEntry between files.
				zip.putNextEntry(new ZipEntry(path));
				IOHelper.copy(in, zip);
			}
		}
	}

	/**
	 * Folders get no entry of their own, so empty folders are left out of the archive.
	 */
	public void addFolderToZip(String path, File folder, ZipOutputStream zip)
			throws IOException {
		for (File file : folder.listFiles()) {
			addFileToZip(
					CompressionHelper.appendFilename(path, file.getName()),
					file,
					zip);
		}
	}

	@Override
	public void decompress(InputStream is, Function<String, File> location)
			throws IOException {
		try (ZipInputStream zip = new ZipInputStream(is)) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Entry names such as "../x" or absolute paths are skipped so extraction stays
				// under the caller's root.
				if (!isRelativeInside(entry.getName())) {
					continue;
				}
				File target = location.apply(entry.getName());
				if (target == null) {
					continue;
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target.toPath());
				} else {
					Files.createDirectories(target.getParentFile().toPath());
					try (FileOutputStream fos = new FileOutputStream(target)) {
						// Reading stops at the end of the current entry, so each file gets exactly
						// its own bytes.
						IOHelper.copy(zip, fos);
						fos.flush();
					}
				}
			}
		}
	}

	/**
	 * For example, "a/../../b" normalizes to "../b" and is rejected, while "a/./b" becomes "a/b"
	 * and is accepted; an unparsable name also counts as outside.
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
