// Stand-in for the host app's listener of a list's over-scroll header (which 0 = the header).
package com.tencent.widget;

import android.view.View;

public interface OverScrollViewListener {
    /** Pulled down far enough to show the whole view. */
    void onViewBecameVisible(int which, View view, ListView list);

    /** Released while wholly shown; true keeps the view shown (e.g. while loading), false springs it back. */
    boolean onViewCompleteVisibleAndReleased(int which, View view, ListView list);

    void onViewHidden(int which, View view, ListView list);

    void onViewPartiallyVisible(int which, View view, ListView list);
}
