/*
 * Requests Android runtime permissions after checking and filtering the array. A null or empty
 * entry logs an error and cancels the whole request. Below API 33, POST_NOTIFICATIONS is dropped,
 * since that permission was added in API 33.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionRequestHelper extends androidx.core.content.ContextCompat {

    public static void requestPermissionsSafely(Activity activity, String[] permissions, int requestCode) {
        HashSet<Integer> excludedPermissionIndexes = new HashSet<>();
        for (int i = 0; i < permissions.length; i++) {
            // TextUtils.isEmpty is true for both null and an empty string, so this one check
            // rejects either.
            if (TextUtils.isEmpty(permissions[i])) {
                android.util.Log.e("PermissionRequestHelper", "Permission request for permissions " + Arrays.toString(permissions)
                        + " must not contain null or empty values");
                return;
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                excludedPermissionIndexes.add(i);
            }
        }
        int excludedCount = excludedPermissionIndexes.size();
        // For example, three permissions with one excluded give a new array of length two. With
        // none excluded, the caller's array is passed unchanged.
        String[] effectivePermissions = (excludedCount > 0) ? new String[permissions.length - excludedCount] : permissions;
        if (excludedCount > 0) {
            // When every entry was excluded, the method returns without calling
            // requestPermissions.
            if (excludedCount == permissions.length) {
                return;
            }
            int index = 0;
            for (int i2 = 0; i2 < permissions.length; i2++) {
                if (!excludedPermissionIndexes.contains(i2)) {
                    effectivePermissions[index] = permissions[i2];
                    index++;
                }
            }
        }
        activity.requestPermissions(effectivePermissions, requestCode);
    }
}
