// Stand-in for the host app's helper that scrolls a list to a row once the list has laid out its data.
package com.tencent.mobileqq.widget;

import com.tencent.widget.ListView;

public class ScrollerRunnable implements Runnable {
    private ListView list;
    private int position;

    public ScrollerRunnable(ListView list) {
        this.list = list;
    }

    /** Brings row position fully into view at the list's bottom, on the list's next turn. */
    public void scrollTo(int position) {
        if (list == null)
            return;
        this.position = position;
        list.removeCallbacks(this);
        list.post(this);
    }

    public void run() {
        if (list != null && position >= 0 && position < list.getCount())
            list.setSelectionFromBottom(position, 0);
    }

    public void release() {
        if (list != null)
            list.removeCallbacks(this);
        list = null;
    }
}
