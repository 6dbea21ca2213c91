package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for a permission library that no registry serves: what a check hands its result to.
 */
public interface PermissionHandler {
    /** Every permission is granted. */
    void onGranted();

    /** These permissions are not granted. */
    void onDenied(Context context, ArrayList<String> rejected);
}
