package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * String, byte and resource helpers.
 */
public final class StringUtil {
	public static boolean hasFlag(int flags, int flag) {
		return (flags & flag) == flag;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * @return the text followed by its argument
	 */
	public static String format(String text, String arg) {
		return text + arg;
	}

	/**
	 * @return the number in s, or -1 when s holds none
	 */
	public static int parseId(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Turns %XX escapes, the bytes of UTF-8 text, back into their characters.
	 */
	public static String unescape(String s) {
		if (s == null || s.indexOf('%') < 0) {
			return s;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = toBytes(new char[] {c});
				out.write(b, 0, b.length);
			}
		}
		byte[] b = out.toByteArray();
		StringBuffer sb = new StringBuffer();
		decodeInto(b, 0, b.length, sb);
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * Splits s at each separator, keeping empty fields, the last one too.
	 */
	public static String[] split(String s, String sep) {
		Vector parts = new Vector();
		int start = 0, i;
		while ((i = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, i));
			start = i + sep.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * @return the UTF-8 bytes of the characters
	 */
	public static byte[] toBytes(char[] chars) {
		try {
			return new String(chars).getBytes("UTF-8");
		} catch (Exception e) {
			return new String(chars).getBytes();
		}
	}

	/**
	 * Reads len bytes, or everything when len is -1, in blocks of bufSize.
	 */
	public static byte[] readBytes(StreamReader reader, int len, int bufSize) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[bufSize];
		int n;
		while ((len < 0 || out.size() < len)
				&& (n = reader.read(buf, 0, len < 0 ? bufSize : Math.min(bufSize, len - out.size()))) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		StreamReader reader = new StreamReader(in);
		reader.limit = Integer.MAX_VALUE;
		byte[] b = readBytes(reader, -1, 1024);
		in.close();
		return b;
	}

	/**
	 * Appends the UTF-8 text in bytes off to off + len to sb.
	 */
	public static void decodeInto(byte[] bytes, int off, int len, StringBuffer sb) {
		try {
			sb.append(new String(bytes, off, len, "UTF-8"));
		} catch (Exception e) {
			sb.append(new String(bytes, off, len));
		}
	}

	/**
	 * @param name a resource name such as "ext:li:26", read from /li/26.png
	 * @return its bytes, or null when there is none
	 */
	public static byte[] resourceBytes(String name) {
		String path = "/" + name.substring(name.indexOf(':') + 1).replace(':', '/') + ".png";
		try {
			return readAll(StringUtil.class.getResourceAsStream(path));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Cuts s so that it fits in width, measured in font or else in the style's name font.
	 */
	public static String fit(String s, int width, Style style, Font font) {
		Font f = font != null ? font : Resources.fonts[style.nameFont & 0xFF];
		int n = s.length();
		while (n > 0 && f.substringWidth(s, 0, n) > width) {
			n--;
		}
		return s.substring(0, n);
	}

	public static int colorOf(Style style) {
		return style.color;
	}
}
