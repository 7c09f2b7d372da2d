/*
 * Round-trips files through the zip, tar and tar.gz compressions. It checks nested folders, names
 * that escape the output folder, absolute names and entries the target declines. write and tree
 * are helpers shared with other tests.
 */
package aroma1997.backup.corecompressions.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import aroma1997.backup.common.compression.CompressionHelper;
import aroma1997.backup.common.compression.ICompression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static void write(File file, String text) throws IOException {
		// Creates missing parent folders so that nested paths such as sub/c can be written
		// directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	/**
	 * Maps each relative path to its text, so two folders compare equal only when they have the
	 * same files with the same contents.
	 */
	public static Map<String, String> tree(File folder) throws IOException {
		Map<String, String> tree = new TreeMap<>();
		for (Map.Entry<File, String> entry : CompressionHelper.listFiles(folder).entrySet()) {
			tree.put(entry.getValue(), new String(Files.readAllBytes(entry.getKey().toPath())));
		}
		return tree;
	}

	@Test
	public void roundTripsAndSkipsEntriesAboveOrUnwanted() throws IOException {
		File file = tmp.newFile();
		write(file, "file");
		File folder = tmp.newFolder();
		write(new File(folder, "b"), "folder b");
		write(new File(folder, "sub/c"), "folder sub c");
		for (ICompression compression : Arrays.asList(new ZipCompression(), new TarCompression(),
				new TarGzCompression())) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// A folder entry, a name climbing out with ../ and a name to be declined are mixed in
			// with a plain file.
			compression.compress(bytes, Arrays.asList(new SimpleEntry<>(file, "a"),
					new SimpleEntry<>(folder, "dir"), new SimpleEntry<>(file, "../x"),
					new SimpleEntry<>(file, "skipped")), 9);
			File out = tmp.newFolder();
			// Declines skipped by returning null. The other names map under out, so ../x would
			// land in tmp's root.
			compression.decompress(new ByteArrayInputStream(bytes.toByteArray()),
					name -> name.equals("skipped") ? null : new File(out, name));
			assertEquals("{a=file, dir/b=folder b, dir/sub/c=folder sub c}",
					tree(out).toString());
			// The absence of x in tmp's root shows that the escaping entry was dropped rather than
			// written.
			assertFalse(new File(tmp.getRoot(), "x").exists());
		}
	}

	@Test
	public void skipsAbsoluteEntries() throws IOException {
		File file = tmp.newFile();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Zip is handed the name /x as it is.
		new ZipCompression().compress(zip,
				Collections.singletonList(new SimpleEntry<>(file, "/x")), 9);
		// jtar strips a leading '/' from the name it is given, but not from setName.
		ByteArrayOutputStream tar = new ByteArrayOutputStream();
		try (TarOutputStream out = new TarOutputStream(tar)) {
			TarEntry entry = new TarEntry(file, "x");
			entry.setName("/x");
			out.putNextEntry(entry);
		}
		File out = tmp.newFolder();
		new ZipCompression().decompress(new ByteArrayInputStream(zip.toByteArray()),
				name -> new File(out, name));
		new TarCompression().decompress(new ByteArrayInputStream(tar.toByteArray()),
				name -> new File(out, name));
		// Both absolute entries were skipped, so nothing was written into out.
		assertEquals(0, out.list().length);
	}
}
