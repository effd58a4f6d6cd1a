/*
 * Encodes three input bytes at a time into four alphabet characters, pads the last group with '=',
 * and returns the text as bytes.
 */
package util;

/**
 * Base64 encoder (RFC 2045 alphabet), used where android.util.Base64 is not available.
 */
public class Base64 {
	private static final char[] CA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * With lineSep, a "\r\n" follows every 76 characters except at the end.
	 */
	public static byte[] encodeToByte(byte[] src, boolean lineSep) {
		StringBuilder out = new StringBuilder();
		int line = 0;
		for (int i = 0; i < src.length; i += 3) {
			// A 1-byte tail gives two characters and "=="; a 2-byte tail gives three characters
			// and "=".
			int b = (src[i] & 0xff) << 16;
			b |= i + 1 < src.length ? (src[i + 1] & 0xff) << 8 : 0;
			b |= i + 2 < src.length ? (src[i + 2] & 0xff) : 0;
			out.append(CA[(b >>> 18) & 0x3f]).append(CA[(b >>> 12) & 0x3f]);
			out.append(i + 1 < src.length ? CA[(b >>> 6) & 0x3f] : '=');
			out.append(i + 2 < src.length ? CA[b & 0x3f] : '=');
			line += 4;
			// line grows by 4 per group, so a break comes after every 19 groups, that is every 57
			// input bytes.
			if (lineSep && line == 76 && i + 3 < src.length) {
				out.append("\r\n");
				line = 0;
			}
		}
		return out.toString().getBytes();
	}
}
