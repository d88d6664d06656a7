package unnamed;

import javax.net.ssl.SSLSocket;

/**
 * Check a socket with isSupported before create; create may throw NoSuchMethodException.
 */
public interface SocketAdapterFactory {

    boolean isSupported(SSLSocket sslSocket);

    okhttp3.internal.platform.android.SocketAdapter create(SSLSocket sslSocket) throws NoSuchMethodException;
}
