/*
 * Guesses a byte array's text encoding in a single pass that tracks whether it can still be UTF-8,
 * ISO-8859-1 or Shift JIS/EUC-JP. It then picks among the candidates that survive, using counts
 * gathered along the way. A character set hint, when present, wins outright, and the platform
 * default charset serves as both a bias toward SJIS and the final fallback.
 */
package app.imaging;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.DecodeHintType;

public final class CharacterSetGuesser {

	private static final String defaultCharset = Charset.defaultCharset().name();
	/**
	 * Computed once at class load. When the platform default is Shift_JIS or EUC-JP, bytes that
	 * stay valid for Shift JIS are reported as SJIS even without katakana or double-byte runs.
	 */
	private static final boolean isShiftJisOrEucJp = "Shift_JIS".equalsIgnoreCase(defaultCharset) || "EUC-JP".equalsIgnoreCase(defaultCharset);

	/**
	 * Make a best guess about the likely encoding of the provided bytes.
	 */
	public static String guessEncoding(byte[] bytes, Map<DecodeHintType,?> hints) {
		if (hints != null) {
			DecodeHintType characterSetHint = DecodeHintType.CHARACTER_SET;
			if (hints.containsKey(characterSetHint)) {
				return hints.get(characterSetHint).toString();
			}
		}

		int length = bytes.length;

		// Work through the bytes and look for illegal UTF-8 sequences
		boolean maybeUTF8 = true;
		int utf8bytes = 0;
		int twoByteUTF8 = 0;
		int threeByteUTF8 = 0;
		int fourByteUTF8 = 0;
		boolean maybeLatin1 = true;
		int latin1Chars = 0;
		boolean maybeShiftJISOrEUCJP = true;
		int katakanaChars = 0;
		int katakanaRun = 0;
		int maxKatakanaRun = 0;
		int sjisBytes = 0;
		int doubleBytes = 0;
		int maxDoubleBytes = 0;
		// Does it start with a BOM?
		boolean utf8bom = bytes.length > 3 &&
								bytes[0] == (byte) 0xEF &&
								bytes[1] == (byte) 0xBB &&
								bytes[2] == (byte) 0xBF;

		// The loop stops early once all three candidates have been ruled out.
		for (int i = 0; i < length && (maybeLatin1 || maybeShiftJISOrEUCJP || maybeUTF8); i++) {

			int value = bytes[i] & 0xFF;

			// UTF-8 stuff
			if (maybeUTF8) {
				// utf8bytes counts the continuation bytes still owed. A lead byte of 110xxxxx owes
				// one, 1110xxxx owes two and 11110xxx owes three, while 11111xxx or a 10xxxxxx
				// lead rules UTF-8 out. For example, C3 A9 sets utf8bytes and twoByteUTF8 to 1,
				// and A9 then pays the debt.
				if (utf8bytes > 0) {
					if ((value & 0x80) == 0) {
						maybeUTF8 = false;
					} else {
						utf8bytes--;
					}
				} else if ((value & 0x80) != 0) {
					if ((value & 0x40) == 0) {
						maybeUTF8 = false;
					} else {
						utf8bytes++;
						if ((value & 0x20) == 0) {
							twoByteUTF8++;
						} else {
							utf8bytes++;
							if ((value & 0x10) == 0) {
								threeByteUTF8++;
							} else {
								utf8bytes++;
								if ((value & 0x08) == 0) {
									fourByteUTF8++;
								} else {
									maybeUTF8 = false;
								}
							}
						}
					}
				}
			}

			// ISO-8859-1 stuff
			if (maybeLatin1) {
				// Bytes 0x80 to 0x9F rule out Latin-1. latin1Chars counts 0xA0 to 0xBF plus 0xD7
				// and 0xF7, and is used below as a sign that SJIS is more likely.
				if (value > 0x7F && value < 0xA0) {
					maybeLatin1 = false;
				} else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
					latin1Chars++;
				}
			}

			// Shift JIS stuff
			if (maybeShiftJISOrEUCJP) {
				// After a lead byte, the trail byte must lie between 0x40 and 0xFC, excluding
				// 0x7F. Bytes 0xA1 to 0xDF are single-byte katakana, other high bytes start a
				// double-byte character, and each kind of run resets the other's counter.
				if (sjisBytes > 0) {
					if (!(value >= 0x40 && value != 0x7F && value <= 0xFC)) {
						maybeShiftJISOrEUCJP = false;
					} else {
						sjisBytes--;
					}
				} else {
					if (value == 0x80 || value == 0xA0 || value > 0xEF) {
						maybeShiftJISOrEUCJP = false;
					} else if (value > 0xA0 && value < 0xE0) {
						katakanaChars++;
						katakanaRun++;
						if (katakanaRun > maxKatakanaRun) {
							maxKatakanaRun = katakanaRun;
						}
						doubleBytes = 0;
					} else if (value > 0x7F) {
						sjisBytes++;
						doubleBytes++;
						if (doubleBytes > maxDoubleBytes) {
							maxDoubleBytes = doubleBytes;
						}
						katakanaRun = 0;
					} else {
						doubleBytes = 0;
						katakanaRun = 0;
					}
				}
			}

		}

		// A sequence cut off at the end of the input rules that encoding out.
		if (maybeUTF8 && utf8bytes > 0) {
			maybeUTF8 = false;
		}

		if (maybeShiftJISOrEUCJP && sjisBytes > 0) {
			maybeShiftJISOrEUCJP = false;
		}

		if ((maybeUTF8 && (utf8bom || twoByteUTF8 + threeByteUTF8 + fourByteUTF8 > 0))) {
			return "UTF8";
		} else if (maybeShiftJISOrEUCJP && (isShiftJisOrEucJp || maxKatakanaRun >= 3 || maxDoubleBytes >= 3)) {
			return "SJIS";
		} else if (maybeLatin1 && maybeShiftJISOrEUCJP) {
			// When both are still possible, SJIS is chosen if exactly two katakana form one run,
			// or if latin1Chars is at least a tenth of the length; for example, 3 such bytes in 30
			// gives 30 >= 30.
			return (maxKatakanaRun == 2 && katakanaChars == 2) || latin1Chars * 10 >= length ? "SJIS" : "ISO8859_1";
		} else if (maybeLatin1) {
			return "ISO8859_1";
		} else if (maybeShiftJISOrEUCJP) {
			return "SJIS";
		} else if (maybeUTF8) {
			return "UTF8";
		}

		return defaultCharset;
	}

}
