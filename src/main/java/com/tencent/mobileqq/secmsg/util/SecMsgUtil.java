package com.tencent.mobileqq.secmsg.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.tencent.mobileqq.secmsg.R;

import java.util.concurrent.atomic.AtomicLong;

public class SecMsgUtil {

    private static final int[] PAPER_COLORS = {R.color.sec_msg_skin1, R.color.sec_msg_skin2, R.color.sec_msg_skin3};
    /**
     * Seeded with the clock, so the numbers keep rising across restarts as long as the clock does
     * not go back.
     */
    private static final AtomicLong seq = new AtomicLong(System.currentTimeMillis());

    /** A positive sequence number, unique and increasing within the process. */
    public static long generateSeq() {
        return seq.incrementAndGet();
    }

    public static int dpToPx(float dp, Resources res) {
        // Adding 0.5 before truncating rounds to nearest: 1 dp at density 1.5 is 1.5, giving 2 px
        // rather than 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()) + 0.5F);
    }

    /** The paper colour of paperId 1..3 (another id takes paper 1); a row (201) gets rounded corners, a chat background (202) none. */
    public static Drawable getPaperDrawable(Resources res, long paperId, int type, boolean isCreator) {
        // The range is checked on the long before casting, so a large paperId cannot wrap into a
        // valid index.
        int index = (paperId >= 1 && paperId <= PAPER_COLORS.length) ? (int) paperId - 1 : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(res.getColor(PAPER_COLORS[index]));
        if (type == 201) {
            drawable.setCornerRadius(dpToPx(6F, res));
        }
        return drawable;
    }

    /** The tag of the list row that holds the view. */
    public static Object getViewTag(View view) {
        // Stops at the child of a ListView, or at the topmost view when no ListView lies above.
        while (view != null && view.getParent() instanceof View && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view != null ? view.getTag() : null;
    }

    public static int getPrefMode() {
        // MODE_MULTI_PROCESS exists only from API 11; older releases get MODE_PRIVATE.
        return Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }
}
