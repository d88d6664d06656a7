/*
 * Base activity that runs an action only when a runtime permission is held, and asks the user
 * first when it is not. onCreate registers the result launchers and creates both permission
 * requesters. requestPermission and the helpers built on it must therefore be called after
 * onCreate, because before that permissionRequester is null and the call throws.
 */
package unnamed;

import android.os.Bundle;

public abstract class PermissionActivity extends BaseActivity {
    public RequestBuilder launchers;
    public PermissionRequester permissionRequester;
    public PermissionRequester secondaryRequester;

    public PermissionActivity() {
    }

    public static void pickFile(PermissionActivity permissionActivity, ResultHandler handler) {
        permissionActivity.requestPermission(PermissionType.READ_STORAGE, new FileChooserAction(permissionActivity, "*/*", handler, 1));
    }

    public final void requestCameraPermission(ResultHandler handler) {
        requestPermission(PermissionType.CAMERA, new DeferredAction(3, this, handler));
    }

    public final void requestPermission(PermissionType permission, Action callback) {
        PermissionRequester requester = this.permissionRequester;
        if (requester == null) {
            Strings.throwUninitialized("permissionRequester");
            throw null;
        }
        String permissionName = permission.getPermission();
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so a granted permission runs the
        // callback at once on the calling thread, with no prompt.
        if (CompatBase.checkSelfPermission((PermissionActivity) requester.activity, permissionName) == 0) {
            callback.invoke();
            return;
        }
        // The requester keeps only one pending callback. Starting another request before the
        // result arrives replaces the stored callback.
        requester.pendingRequest = new PermissionCallback(callback, requester, permission, 0);
        ResultLauncher launcher = (ResultLauncher) requester.launcher;
        launcher.launch(permissionName);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.activity = this;
        requestBuilder.launcher = registerForResult(new ResultCallback(requestBuilder, 0), new ResultContract(3));
        requestBuilder.secondaryLauncher = registerForResult(new ResultCallback(requestBuilder, 1), new ResultContract(0));
        this.launchers = requestBuilder;
        this.permissionRequester = new PermissionRequester(this, 24);
        this.secondaryRequester = new PermissionRequester(this, 27);
    }
}
