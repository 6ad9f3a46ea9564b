// Stand-in for the host app's toast helper, on android.widget.Toast.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class QQToast {
    private final Toast toast;

    private QQToast(Toast toast) {
        this.toast = toast;
    }

    public static QQToast makeText(Context context, CharSequence text, int duration) {
        return new QQToast(Toast.makeText(context, text, duration));
    }

    public static QQToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void show() {
        toast.show();
    }

    /** Shows the toast near the top, yOffset pixels down (e.g. below the title bar). */
    public void show(int yOffset) {
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
