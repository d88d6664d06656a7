/*
 * Gathers several small, unrelated callback implementations into one class whose instances differ
 * only by an integer kind, and adds a set of static helpers. The instance methods cover a
 * throttled file-count check, a size threshold test, camcorder profile lookups passed straight to
 * the platform, profile-installer logging and no-op scroll callbacks. The static helpers
 * binary-search a sorted newline-separated list, keep a name-keyed cipher suite registry shared
 * through CipherSuite.INSTANCES, turn protocol lists into names and length-prefixed bytes, and
 * build ByteStrings from hex or UTF-8 text. The file-count check shares its counter, timestamp and
 * cached answer through FileCountCache, guarded by that class's lock.
 */
package unnamed;

import android.media.CamcorderProfile;
import android.os.SystemClock;
import android.util.Log;

import com.belvetec.ang.dto.WebDavConfig;

import java.io.EOFException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Each instance implements all seven interfaces; callers use one of the shared KIND constants, and
 * in the shown code the kind only changes what toString returns.
 */
public class AppUtils implements FileDescriptorCheck, CamcorderProfileSource, ExecutorFactory, DiagnosticCallback, ScrollFeedbackListener, ResultCallback, SizeCheck {
    /**
     * Six shared instances with kinds 1 to 6; kind 3 is the only one with its own toString text.
     */
    public static final AppUtils KIND_1 = new AppUtils(1);
    public static final AppUtils KIND_2 = new AppUtils(2);
    public static final AppUtils KIND_3 = new AppUtils(3);
    public static final AppUtils KIND_4 = new AppUtils(4);
    public static final AppUtils KIND_5 = new AppUtils(5);
    public static final AppUtils KIND_6 = new AppUtils(6);
    public final int kind;

    public AppUtils(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean hasRoomForFiles() {
        // The lock makes the counter, timestamp and cached result change together, so two callers
        // cannot both recount or read a half-updated result.
        synchronized (FileCountCache.LOCK) {
            // Re-count the files at most every 30 calls or 30 seconds.
            if (FileCountCache.checkCount++ >= 30 || SystemClock.uptimeMillis() > FileCountCache.lastCheckMillis + 30000) {
                FileCountCache.checkCount = 0;
                FileCountCache.lastCheckMillis = SystemClock.uptimeMillis();
                String[] list = FileCountCache.directory.list();
                // A directory that cannot be listed counts as empty, so the answer becomes true.
                if (list == null) {
                    list = new String[0];
                }
                // Room means fewer than 800 entries: 799 files gives true and 800 gives false.
                FileCountCache.hasRoom = list.length < 800;
            }
            // Between recounts, the last cached answer is returned without reading the directory.
            return FileCountCache.hasRoom;
        }
    }

    @Override
    public boolean hasBothSizesOver100(ImageSize target) {
        // A dimension that is not a PixelSize counts as Integer.MAX_VALUE and so always passes.
        // For example, a width of 50 pixels gives false whatever the height, while a non-pixel
        // width with a height of 200 pixels gives true.
        boolean isPixelWidth = target.width instanceof PixelSize;
        int widthVal = isPixelWidth ? ((PixelSize) target.width).value : Integer.MAX_VALUE;
        return widthVal > 100 && (target.height instanceof PixelSize ? ((PixelSize) target.height).value : Integer.MAX_VALUE) > 100;
    }

    @Override
    public CamcorderProfile getProfile(int cameraId, int quality) {
        // Both profile methods delegate directly to the platform CamcorderProfile, with no
        // caching.
        return CamcorderProfile.get(cameraId, quality);
    }

    @Override
    public boolean hasProfile(int cameraId, int quality) {
        return CamcorderProfile.hasProfile(cameraId, quality);
    }

    @Override
    public Object wrapExecutor(RequestBuilder request) {
        Object executor = request.get(new TypeToken(ExecutorHolder.class, Executor.class));
        // Calling getClass throws NullPointerException when nothing is stored under that key,
        // before the cast and the wrap.
        executor.getClass();
        return BaseSelector.wrap((Executor) executor);
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Both scroll callbacks ignore their arguments and do nothing.
     */
    @Override
    public void onScrollProgress(int type, int primary, int secondary, int progress) {
    }

    @Override
    public void onScrollLimit(int limitType, int itemCount, int viewCount, boolean isLoading) {
    }

    @Override
    public void logResultCode(int resultCode, Object data) {
        // Codes without a case, such as 9, log an empty message.
        String message = "";
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only these three codes log at error level, and they need data to be a Throwable or null,
        // or else the cast throws ClassCastException; all other codes ignore data.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
    }

    // Binary search over newline-separated entries for the one matching the
    // requests joined with '.', starting at the given request index.
    public static final String selectOption(ByteString options, ByteString[] requests, int selectTrieNode) {
        ByteString byteString = ByteStrings.EMPTY;
        // The range [low, high) is in byte offsets, not entry numbers. Options must be sorted, and
        // every entry must end with a newline, since the forward scan stops only at a newline
        // byte.
        int high = options.size();
        int low = 0;
        while (low < high) {
            int lineStart;
            // Steps back from the midpoint to the newline before it, or to -1 at the very start,
            // so that start lands on the first byte of a whole entry.
            for (lineStart = (low + high) / 2; lineStart > -1 && options.getByte(lineStart) != 10; lineStart--) {
            }
            int start = lineStart + 1;
            // Scanning begins one byte past start, so each entry is assumed to hold at least one
            // byte before its newline.
            int scanByteCount = 1;
            int end;
            while (true) {
                end = start + scanByteCount;
                if (options.getByte(end) == 10) {
                    break;
                }
                scanByteCount++;
            }
            int lineLength = end - start;
            int requestIndex = selectTrieNode;
            boolean expectDot = false;
            int requestByteIndex = 0;
            int lineByteIndex = 0;
            int comparison;
            // Compares byte by byte as if the requests from selectTrieNode onward were one string
            // joined with dots; for example, requests [b, c] from index 0 compare as "b.c".
            while (true) {
                int requestByte;
                if (expectDot) {
                    // 46 is the '.' placed between request segments.
                    requestByte = 46;
                    expectDot = false;
                } else {
                    byte segment = requests[requestIndex].getByte(requestByteIndex);
                    byte[] table = ByteArrays.EMPTY;
                    requestByte = segment & 0xff;
                }
                byte segment2 = options.getByte(start + lineByteIndex);
                byte[] table2 = ByteArrays.EMPTY;
                comparison = requestByte - (segment2 & 0xff);
                if (comparison != 0) {
                    break;
                }
                lineByteIndex++;
                requestByteIndex++;
                // Stops when the line runs out or when the last request segment runs out; the
                // remaining-length check below then decides which side is longer.
                if (lineByteIndex == lineLength) {
                    break;
                }
                if (requests[requestIndex].size() != requestByteIndex) {
                    continue;
                }
                if (requestIndex == requests.length - 1) {
                    break;
                }
                requestIndex++;
                // Set to -1 because the increment after the dot comparison brings it to 0, the
                // first byte of the next segment.
                requestByteIndex = -1;
                expectDot = true;
            }
            // A positive difference means the request sorts after this entry, so the search moves
            // above it; a negative one falls through and searches below.
            if (comparison >= 0) {
                if (comparison > 0) {
                    low = end + 1;
                    continue;
                }
                // On an equal prefix, the total bytes left on each side decide the outcome: equal
                // counts are an exact match returned as UTF-8, more request bytes search above,
                // and more line bytes search below.
                int lineBytesLeft = lineLength - lineByteIndex;
                int requestBytesLeft = requests[requestIndex].size() - requestByteIndex;
                requestIndex++;
                int length = requests.length;
                for (; requestIndex < length; requestIndex++) {
                    requestBytesLeft += requests[requestIndex].size();
                }
                if (requestBytesLeft >= lineBytesLeft) {
                    if (requestBytesLeft <= lineBytesLeft) {
                        return options.substring(start, lineLength + start).string(Charsets.UTF_8);
                    }
                    low = end + 1;
                    continue;
                }
            }
            // Excludes this entry and everything after it; at the first entry lineStart is -1,
            // which ends the loop.
            high = lineStart;
        }
        // Returns null when no entry equals the joined request.
        return null;
    }

    public static final CipherSuite register(AppUtils tlsVersion, String javaName) {
        // Creates the suite and stores it under javaName, replacing any earlier entry with that
        // name.
        CipherSuite suite = new CipherSuite(javaName);
        CipherSuite.INSTANCES.put(javaName, suite);
        return suite;
    }

    /**
     * Looks up a suite by name in the shared registry, creating and caching one on a miss so that
     * later lookups return the same instance.
     */
    public synchronized CipherSuite forJavaName(String javaName) {
        // getClass throws NullPointerException for a null name before any lookup.
        javaName.getClass();
        LinkedHashMap linkedHashMap = CipherSuite.INSTANCES;
        CipherSuite suite = (CipherSuite) linkedHashMap.get(javaName);
        if (suite == null) {
            // Fall back to the same suite under the other TLS_/SSL_ prefix.
            suite = (CipherSuite) linkedHashMap.get(StringUtil.startsWith(javaName, "TLS_", false) ? "SSL_".concat(javaName.substring(4))
                    : StringUtil.startsWith(javaName, "SSL_", false) ? "TLS_".concat(javaName.substring(4)) : javaName);
            // If neither form of the name is registered, a new suite is created under the exact
            // name that was asked for.
            if (suite == null) {
                suite = new CipherSuite(javaName);
            }
            // The result is also stored under the requested name. For example, asking for SSL_X
            // when only TLS_X exists returns the TLS_X suite, and later lookups for SSL_X find it
            // directly.
            linkedHashMap.put(javaName, suite);
        }
        return suite;
    }

    /**
     * Returns the javaName of each protocol in order, leaving out HTTP_1_0; list elements must be
     * Protocol, or the casts fail.
     */
    public static ArrayList protocolNames(List protocols) {
        protocols.getClass();
        ArrayList filtered = new ArrayList<>();
        Iterator iterator = protocols.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if ((Protocol) element != Protocol.HTTP_1_0) {
                filtered.add(element);
            }
        }
        ArrayList names = new ArrayList<>(Lists.sizeOf(filtered));
        int size = filtered.size();
        int index = 0;
        while (index < size) {
            Object element = filtered.get(index);
            index++;
            names.add(((Protocol) element).javaName);
        }
        return names;
    }

    /**
     * Serializes the names from protocolNames as a run of length-prefixed UTF-8 strings; for
     * example, ["h2"] becomes the byte 2 followed by 'h' and '2'.
     */
    public static byte[] encodeProtocols(List protocols) throws EOFException {
        protocols.getClass();
        Buffer result = new Buffer();
        ArrayList names = protocolNames(protocols);
        int size = names.size();
        int index = 0;
        while (index < size) {
            String str = (String) names.get(index);
            index++;
            // Each name is preceded by its length in one byte.
            result.writeByte(str.length());
            result.writeUtf8(str);
        }
        // Reads out every buffered byte, leaving the buffer empty.
        return result.readByteArray(result.size);
    }

    public static ByteString hexToBytes(String hex) {
        // Odd-length input cannot form whole bytes, so it is logged and null is returned instead
        // of throwing.
        if (hex.length() % 2 != 0) {
            Logger.warn("Unexpected hex string: " + hex);
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        int i = 0;
        while (i < result.length) {
            int hiIndex = i * 2;
            int hiNibble = AngConfigManager.hexValue(hex.charAt(hiIndex));
            int loNibble = AngConfigManager.hexValue(hex.charAt(hiIndex + 1));
            // The first character of each pair is the high nibble; if hexValue gives 1 and 15 for
            // "1f", the byte is 15 + (1 << 4) = 31.
            result[i] = (byte) (loNibble + (hiNibble << 4));
            i++;
        }
        return new ByteString(result);
    }

    public static ByteString toByteString(String str) {
        str.getClass();
        // Encodes the string as UTF-8 and keeps the source string in utf8 alongside the bytes.
        ByteString byteString = new ByteString(Objects.requireNonNull(str.getBytes(Charsets.UTF_8)));
        byteString.utf8 = str;
        return byteString;
    }

    @Override
    public String toString() {
        // Only kind 3 has its own text, "{}"; every other kind falls back to Object.toString.
        switch (this.kind) {
            case 3:
                return "{}";
        }
        return super.toString();
    }


}
