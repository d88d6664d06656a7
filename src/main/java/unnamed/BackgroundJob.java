/*
 * Runs one of four coroutine bodies, chosen by the stage field: copying a server config's full
 * content to the clipboard (0), saving a profile item (1), finishing a login outcome on the
 * activity (2) and downloading an update APK into the cache directory (3 or any other value). Each
 * constructor fixes the stage and stores its inputs in payload, data and target. create rebuilds
 * an instance from those fields with a new continuation, and for stages 0 and 1 it also puts the
 * receiver value into target. invoke always goes through create before invokeSuspend, so each run
 * works on a fresh copy. Only the download stage returns a value, the File or null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import android.text.TextUtils;

import com.belvetec.ang.dto.ConfigResult;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.BrellaAccountManager;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BackgroundJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * payload, data and target hold inputs whose types depend on stage. target is not final
     * because create fills it after construction for stages 0 and 1.
     */
    public final Object payload;
    public final Object data;
    public final int stage;
    public Object target;

    /**
     * Builds the download job. The url goes into data and the context into target. The expected
     * checksum goes into payload and may be null or empty, which skips the checksum check.
     */
    public BackgroundJob(String url, Context context, String checksum, Continuation continuation) {
        super(2, continuation);
        this.stage = 3;
        this.data = url;
        this.target = context;
        this.payload = checksum;
    }

    /**
     * Used by create for stages 0 and 1. target stays null here and is set by the caller
     * afterwards.
     */
    public BackgroundJob(Object payload, Object data, Continuation continuation, int stage) {
        super(2, continuation);
        this.stage = stage;
        this.payload = payload;
        this.data = data;
    }

    /**
     * Builds the login job. payload is the login outcome, either a LoginWrapper or a
     * Result.Failure, and data is the callback.
     */
    public BackgroundJob(MainActivity activity, Serializable serializable, AuthCallback callback, Continuation continuation) {
        super(2, continuation);
        this.stage = 2;
        this.target = activity;
        this.payload = serializable;
        this.data = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // For stages 0 and 1 the value passed in is the coroutine's receiver, a scope or a
        // ProfileStore, and it is kept in target for invokeSuspend to use.
        switch (this.stage) {
            case 0: {
                BackgroundJob job = new BackgroundJob((GroupServerFragment) payload, (String) data, continuation, 0);
                job.target = value;
                return job;
            }
            case 1: {
                BackgroundJob job = new BackgroundJob((ProfileItem) payload, (Long) data, continuation, 1);
                job.target = value;
                return job;
            }
            case 2:
                return new BackgroundJob((MainActivity) target, (Serializable) payload, (AuthCallback) data, continuation);
            default:
                // Any stage other than 0, 1 and 2 is rebuilt as a download job, so an unexpected
                // stage value takes the download path.
                return new BackgroundJob((String) data, (Context) target, (String) payload, continuation);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Only the default branch passes on invokeSuspend's return value, so a caller of the
        // download job gets the File or null. The other stages discard it and return Unit.
        switch (this.stage) {
            case 0:
                ((BackgroundJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((BackgroundJob) create((ProfileStore) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((BackgroundJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                return ((BackgroundJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.stage) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) target;
                // throwOnFailure rethrows if the resumed result carries an exception, before any
                // work starts.
                ResultKt.throwOnFailure(result);
                GroupServerFragment groupserverfragment = (GroupServerFragment) payload;
                MainActivity mainactivity = (MainActivity) groupserverfragment.requireActivity();
                String guid = (String) data;
                // status stays 0 only when the content was fetched and copied. A false status from
                // getFullContent, or any exception, sets it to -1.
                int status = 0;
                try {
                    ConfigResult configresult = ConfigManager.getFullContent(mainactivity, guid);
                    if (configresult.getStatus()) {
                        ClipboardUtil.copyToClipboard(mainactivity, configresult.getContent());
                    } else {
                        status = -1;
                    }
                } catch (Exception e) {
                    Log.e("com.netcat.vpn", "Failed to share full content to clipboard", e);
                    status = -1;
                }
                // The outcome is handed to CoroutineLambda, launched in the same scope on the main
                // dispatcher, so its work with the fragment runs on the main thread.
                CoroutineLambda lambda = new CoroutineLambda(status, groupserverfragment, null);
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, lambda);
                return Unit.INSTANCE;
            }
            case 1:
                // Saves the item together with the Long held in data, using the store received as
                // the receiver.
                ResultKt.throwOnFailure(result);
                ((ProfileStore) target).save((ProfileItem) payload, (Long) data);
                return Unit.INSTANCE;
            case 2: {
                ResultKt.throwOnFailure(result);
                MainActivity mainactivity = (MainActivity) this.target;
                // The loading indicator is shown first. The failure branch hides it again with
                // hideProgress, but the success branch does not hide it here.
                mainactivity.showLoading();
                Serializable response = (Serializable) this.payload;
                // A Result.Failure payload marks a failed request through its exception. Any other
                // payload is cast to LoginWrapper below, and another type would throw a
                // ClassCastException.
                Object error = response instanceof Result.Failure ? ((Result.Failure) response).exception : null;

                if (error == null) {
                    LoginWrapper wrapper = (LoginWrapper) response;
                    BrellaAccountManager.TelegramLoginRequest request =
                            (BrellaAccountManager.TelegramLoginRequest) wrapper.loginRequest;
                    String token = (String) wrapper.token;
                    AuthCallback callback = (AuthCallback) this.data;

                    // Create callback task
                    TelegramLoginTask task = new TelegramLoginTask(
                            mainactivity,
                            request,
                            callback,
                            token,
                            0
                    );

                    // With a token the activity runs the task, otherwise it runs at once
                    if (token != null && !TextUtils.isEmpty(token)) {
                        mainactivity.runLoginTask(new ActionRunnable(
                                8,
                                mainactivity,
                                task
                        ));
                    } else {
                        // Without a token, the task runs synchronously on the thread running this
                        // coroutine.
                        task.run();
                    }

                } else {
                    // Show error message
                    mainactivity.hideProgress();
                    CloseUtil.toast(mainactivity, com.netcat.vpn.R.string.brella_account_code_failed);
                }

                return Unit.INSTANCE;
            }
            default: {
                // url must not be null, because toLowerCase would throw a NullPointerException.
                // The outer catch turns that into a logged failure and a null result.
                String checksum = (String) this.payload;
                String url = (String) this.data;

                ResultKt.throwOnFailure(result);
                try {
                    // SECURITY: Refuse to download APKs over plaintext HTTP
                    Locale locale = Locale.US;
                    String lowercaseUrl = url.toLowerCase(locale);
                    if (!StringsKt.startsWith(lowercaseUrl, "https://", false)) {
                        Log.e("com.netcat.vpn", "Refusing non-HTTPS APK download: " + url);
                        return null;
                    }

                    HttpURLConnection connection = HttpUtil.openConnection(
                            url,
                            HttpUtil.getUserAgent(),
                            10000,
                            10000,
                            true
                    );
                    // A null connection becomes an exception, which the outer catch logs as a
                    // failed start before the method ends with null.
                    if (connection == null) {
                        throw new IllegalStateException("Failed to create connection");
                    }

                    try {
                        // The target is always update.apk in the cache directory, and
                        // FileOutputStream truncates an existing file, so each download replaces
                        // the previous one.
                        File apkFile = new File(((Context) this.target).getCacheDir(), "update.apk");
                        Log.i("com.netcat.vpn", "Downloading APK to: " + apkFile.getAbsolutePath());

                        FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                        try {
                            InputStream inputStream = connection.getInputStream();
                            try {
                                // If copying fails, each stream is closed through closeFinally
                                // with the original error attached, and that error is then
                                // rethrown.
                                ByteStreamsKt.copyTo(inputStream, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                            } catch (Throwable t) {
                                try {
                                    throw t;
                                } catch (Throwable ex) {
                                    CloseableKt.closeFinally(inputStream, t);
                                    throw ex;
                                }
                            }
                            // On success the streams are closed explicitly, input first and output
                            // second.
                            inputStream.close();
                        } catch (Throwable t) {
                            try {
                                throw t;
                            } catch (Throwable ex) {
                                CloseableKt.closeFinally(fileOutputStream, t);
                                throw ex;
                            }
                        }
                        fileOutputStream.close();

                        // SECURITY: Validate the downloaded bytes are a genuine APK/ZIP archive
                        if (!ApkUtils.isValidArchive(apkFile)) {
                            Log.e("com.netcat.vpn", "Downloaded update is not a valid APK/ZIP archive");
                            apkFile.delete();
                            return null;
                        }
                        // The checksum check is optional. On a mismatch the file is deleted, so a
                        // rejected download does not stay in the cache as update.apk.
                        if (checksum != null && !TextUtils.isEmpty(checksum)) {
                            if (!ApkUtils.verifyChecksum(apkFile, checksum)) {
                                Log.e("com.netcat.vpn", "Downloaded APK checksum mismatch");
                                apkFile.delete();
                                return null;
                            }
                        }

                        Log.i("com.netcat.vpn", "APK download completed");
                        return apkFile;
                    } catch (Exception ex) {
                        // Exceptions after the connection opened end here with null, including I/O
                        // errors rethrown from the copy.
                        Log.e("com.netcat.vpn", "Failed to download APK: " + ex.getMessage());
                        return null;
                    } finally {
                        // disconnect runs on every exit from the inner block, including the early
                        // returns after a failed archive or checksum check. Its own errors are
                        // only logged.
                        try {
                            connection.disconnect();
                        } catch (Exception ex) {
                            Log.e("com.netcat.vpn", "Error closing connection: " + ex.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    Log.e("com.netcat.vpn", "Failed to initiate download: " + ex.getMessage());
                }

                // This line is reached only after the outer catch handled an exception; every
                // other path has already returned.
                return null;
            }
        }
    }
}
