// Stand-in for the callback interface of the v2ray/xray core (libv2ray), a native Android library that is not served.
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long status, String message);
}
