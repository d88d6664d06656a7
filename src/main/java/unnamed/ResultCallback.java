/*
 * Activity-result callback that forwards a URI to a one-shot handler stored on the RequestBuilder,
 * with kind choosing which handler is used. Kind 0 takes an ActivityOutcome and delivers its data
 * URI; any other kind takes a bare Uri. In both cases the handler field is cleared after delivery.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public final class ResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final RequestBuilder owner;

    public ResultCallback(RequestBuilder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int kind = this.kind;
        RequestBuilder owner = this.owner;
        switch (kind) {
            case 0: {
                ActivityOutcome result = (ActivityOutcome) obj;
                Intent intent = result.data;
                Uri uri = null;
                if (intent != null) {
                    uri = intent.getData();
                }
                // Only result code -1 (RESULT_OK) with a non-null data URI counts as success; a
                // cancelled result or a missing intent delivers null.
                if (result.resultCode == -1 && uri != null) {
                    UriResultHandler dir = (UriResultHandler) owner.pickCallback;
                    if (dir != null) {
                        dir.deliver(uri);
                    }
                } else {
                    UriResultHandler dir = (UriResultHandler) owner.pickCallback;
                    if (dir != null) {
                        dir.deliver(null);
                    }
                }
                owner.pickCallback = null;
                break;
            }

            default: {
                // The Uri may be null and is passed on unchanged.
                Uri uri = (Uri) obj;
                UriCallback callback = (UriCallback) owner.uriCallback;
                if (callback != null) {
                    callback.deliver(uri);
                }
                owner.uriCallback = null;
                break;
            }
        }
    }
}
