/*
 * A list view that only passes its context and layout attributes through to XListView.
 */
package com.tencent.mobileqq.secmsg.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.widget.XListView;

/** The session list (layout qvip_sec_msg_main). */
public class FloatActionListView extends XListView {
    public FloatActionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
