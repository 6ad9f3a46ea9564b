// Stand-in for the host app's dialog helper, on android.app.AlertDialog.
package com.tencent.mobileqq.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    /** A dialog builder for the caller to fill; type is the host's dialog style (one style here). */
    public static AlertDialog.Builder createCustomDialog(Context context, int type) {
        return new AlertDialog.Builder(context);
    }

    /** A dialog with an OK button (okListener) and, when cancelListener is given, a Cancel button. */
    public static AlertDialog createCustomDialog(Context context, int type, String title, String message,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder b = createCustomDialog(context, type).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener);
        if (cancelListener != null)
            b.setNegativeButton(android.R.string.cancel, cancelListener);
        return b.create();
    }
}
