/*
 * Keeps at most one blocking progress dialog across the app: loadDialog dismisses any dialog still
 * showing before it shows a new, non-cancelable one, and removeDialog does nothing when none is
 * shown.
 */
package com.mivivan.sdk.Util;

import android.content.Context;

/**
 * SDK的加载提示框
 */
public class ProgressDialog {
    private static android.app.ProgressDialog dialog = null;

    public static void loadDialog(Context context, String message) {
        removeDialog();
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void removeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
