package unnamed;

/**
 * A list of records, and the readers of a record's big-endian shorts.
 */
public class ByteUtil {
	public int count;
	byte[][] records = new byte[8][];

	public void add(byte[] record) {
		if (count == records.length) {
			byte[][] grown = new byte[count * 2][];
			System.arraycopy(records, 0, grown, 0, count);
			records = grown;
		}
		records[count++] = record;
	}

	/**
	 * @return the short at off + 2 * n
	 */
	public static int readIndex(byte[] rec, int off, int n) {
		off += 2 * n;
		return (short) (((rec[off] & 0xFF) << 8) | (rec[off + 1] & 0xFF));
	}

	public static int readHorizontal(byte[] rec, int off) {
		return readIndex(rec, off, 0);
	}

	public static int readVertical(byte[] rec, int off) {
		return readIndex(rec, off, 1);
	}

	static void write(byte[] rec, int off, int value) {
		rec[off] = (byte) (value >> 8);
		rec[off + 1] = (byte) value;
	}
}
