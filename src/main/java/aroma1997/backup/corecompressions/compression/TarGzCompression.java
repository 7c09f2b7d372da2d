/*
 * Gzip-compressed tar, made by putting a GZIP stream between the tar format and the underlying
 * stream in both directions.
 */
package aroma1997.backup.corecompressions.compression;

import aroma1997.backup.common.compression.ICompression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TarGzCompression implements ICompression {

	private ICompression parent = new TarCompression();

	@Override
	public void compress(OutputStream target,
			Collection<Map.Entry<File, String>> files, int compression)
			throws IOException {
		// The level reaches TarCompression, which ignores it, so GZIP always runs at its default
		// level.
		parent.compress(new GZIPOutputStream(target), files, compression);
	}

	@Override
	public void decompress(InputStream source, Function<String, File> target)
			throws IOException {
		// The GZIP header is read when the stream is constructed, so input that is not gzip fails
		// here before any entry is read.
		parent.decompress(new GZIPInputStream(source), target);
	}

}
