/*
 * Starts a Telegram login and packs the request with its token, so one Serializable value carries
 * either that pair or a failure.
 */
package unnamed;

import com.belvetec.ang.handler.BrellaAccountManager;

import java.io.Serializable;

import kotlin.ResultKt;

/** A started Telegram login: its request and its login token, as BackgroundJob case 2 reads them. */
public final class LoginWrapper implements Serializable {
    public final Object loginRequest;
    public final Object token;

    public LoginWrapper(Object loginRequest, Object token) {
        this.loginRequest = loginRequest;
        this.token = token;
    }

    /** Starts a Telegram login for the device: the wrapper, or Result's failure when the request fails. */
    public static Serializable start(String deviceName) {
        try {
            BrellaAccountManager.TelegramLoginRequest request = BrellaApi.startTelegramLogin(deviceName);
            return new LoginWrapper(request, request.getToken());
        } catch (Exception e) {
            // A failure is not a LoginWrapper, so callers check the type before reading
            // loginRequest or token.
            return (Serializable) ResultKt.createFailure(e);
        }
    }
}
