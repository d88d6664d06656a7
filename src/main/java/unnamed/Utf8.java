/*
 * Holds a process-wide UTF-8 codec chosen once at class load, and computes how many bytes a Java
 * string takes in UTF-8 without encoding it.
 */
package unnamed;

public abstract class Utf8 {
    public static final Utf8Codec encoderFactory;

    static {
        Utf8Codec initialEncoder;
        // The codec built with 1 is used only when buffer access and array access are both
        // available and the platform is not restricted; otherwise the one built with 0 is used.
        if (UnsafeSupport.hasBufferAccess &&
                UnsafeSupport.hasArrayAccess &&
                !PlatformCheck.isRestricted()) {
            initialEncoder = new Utf8CodecImpl(1);
        } else {
            initialEncoder = new Utf8CodecImpl(0);
        }
        encoderFactory = initialEncoder;
    }

    /**
     * Starts from the UTF-16 length and skips the leading ASCII run. It adds one per char from
     * 0x80 to 0x7FF, and from the first char at 0x800 or above, two per such char; a surrogate
     * pair adds two for the pair. For example, "aé€" gives 3 + 1 + 2 = 6.
     */
    public static int encodedLength(String sequence) {
        int utf16Length = sequence.length();
        int generalLength = 0;
        int i = 0;
        while (i < utf16Length && sequence.charAt(i) < 0x80) {
            i++;
        }

        int utf8Length = utf16Length;
        while (i < utf16Length) {
            char c = sequence.charAt(i);
            if (c < 0x800) {
                // Adds one byte for characters above 0x7f
                utf8Length += ((127 - c) >>> 31);
            } else {
                int length = sequence.length();
                for (; i < length; i++) {
                    char ch = sequence.charAt(i);
                    if (ch < 0x800) {
                        generalLength += ((127 - ch) >>> 31);
                    } else {
                        generalLength += 2;
                        // A surrogate must begin a valid pair. A lone or reversed surrogate throws
                        // UnpairedSurrogateException, and a valid pair skips its low half.
                        if ('\ud800' <= ch && ch <= '\udfff') {
                            int cp = Character.codePointAt(sequence, i);
                            if (cp < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                                throw new UnpairedSurrogateException(i, length);
                            }
                            i++;
                        }
                    }
                }
                utf8Length += generalLength;
                break;
            }
            i++;
        }

        // A total that wrapped past Integer.MAX_VALUE ends up below the UTF-16 length, so this
        // catches the overflow and reports the true value by adding 2^32.
        if (utf8Length < utf16Length) {
            throw new IllegalArgumentException(
                    "UTF-8 length does not fit in int: " + (utf8Length + (1L << 32)));
        }
        return utf8Length;
    }
}
