// Stand-in for the host app's list view.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ListView extends AbsListView {
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rows, header and footer views included. */
    public int getItemCount() {
        return getCount();
    }

    /** Lays the list out so that the bottom of row position sits offset pixels above the list's bottom. */
    public void setSelectionFromBottom(int position, int offset) {
        int rowHeight = 0;
        if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
            View row = getAdapter().getView(position, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = row.getMeasuredHeight();
        }
        setSelectionFromTop(position, getHeight() - getPaddingTop() - offset - rowHeight);
    }
}
