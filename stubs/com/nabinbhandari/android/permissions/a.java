package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for a permission library that no registry serves: what a check hands its result to.
 */
public interface a {
    /** Every permission is granted. */
    void a();

    /** These permissions are not granted. */
    void b(Context context, ArrayList<String> rejected);
}
