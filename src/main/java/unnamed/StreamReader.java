package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an input stream, at most limit bytes.
 */
public class StreamReader {
	public int limit;
	private final InputStream in;
	private int count;

	public StreamReader(InputStream in) {
		this.in = in;
	}

	/**
	 * @return the number of bytes read, or -1 at the end or the limit
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		len = Math.min(len, limit - count);
		int n = len <= 0 ? -1 : in.read(b, off, len);
		if (n > 0) {
			count += n;
		}
		return n;
	}
}
