// Stand-in for the host app's list base class: an android ListView whose scroll listener is told about this class.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AbsListView extends android.widget.ListView {
    public interface OnScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected OnScrollListener scrollListener;

    public AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        scrollListener = listener;
        super.setOnScrollListener(listener == null ? null : new android.widget.AbsListView.OnScrollListener() {
            public void onScrollStateChanged(android.widget.AbsListView view, int state) {
                listener.onScrollStateChanged(AbsListView.this, state);
            }

            public void onScroll(android.widget.AbsListView view, int first, int count, int total) {
                listener.onScroll(AbsListView.this, first, count, total);
            }
        });
    }
}
