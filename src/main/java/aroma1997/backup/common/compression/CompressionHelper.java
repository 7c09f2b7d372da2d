/*
 * Gives the files a backup covers and the archive paths they use. listFiles finds every regular
 * file under a folder. appendFilename joins path segments with '/' so names read the same on every
 * platform.
 */
package aroma1997.backup.common.compression;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class CompressionHelper {

	public static String appendFilename(String path, String name) {
		// An empty path stands for the root, so joining "" and "a" gives "a", not "/a".
		return path.isEmpty() ? name : path + "/" + name;
	}

	// Every regular file below folder, mapped to its '/'-separated path relative to folder.
	public static Map<File, String> listFiles(File folder) throws IOException {
		// A TreeMap orders entries by File, so archives get a stable file order from run to run.
		Map<File, String> files = new TreeMap<>();
		Path root = folder.toPath();
		try (Stream<Path> paths = Files.walk(root)) {
			paths.filter(Files::isRegularFile).forEach(path -> files.put(path.toFile(),
					root.relativize(path).toString().replace(File.separatorChar, '/')));
		}
		return files;
	}
}
