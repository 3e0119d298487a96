/*
 * Checks each permission through ContextCompat and stops at the first one not granted.
 */
package com.obvelin.learnenglish.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionUtil {
    /** True when every permission in the list is granted. */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        // An empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
