/*
 * Packs files into one archive stream and unpacks it again. The tests show that the names given to
 * compress come back to decompress's target, and that a folder entry brings its whole tree under
 * its name.
 */
package aroma1997.backup.common.compression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

public interface ICompression {

	/**
	 * compression is the level passed through from the caller; the tests use 9.
	 */
	void compress(OutputStream target,
			Collection<Map.Entry<File, String>> files, int compression)
			throws IOException;

	// Each entry goes to the file that target gives for its name; null skips it.
	void decompress(InputStream source, Function<String, File> target)
			throws IOException;
}
