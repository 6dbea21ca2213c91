package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for a permission library that no registry serves: checks the permissions and hands the
 * result to the handler. It asks for none.
 */
public class Permissions {
    public static void check(Context context, String[] permissions, String rationale, Object options, PermissionHandler handler) {
        ArrayList<String> rejected = new ArrayList<>();
        for (String permission : permissions) {
            // Rationale and options are ignored, whereas the library would request the rejected
            // permissions and show the rationale.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                rejected.add(permission);
            }
        }
        if (rejected.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, rejected);
        }
    }
}
