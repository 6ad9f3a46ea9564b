// Stand-in for the host app's list adapter base that loads friends' faces for its rows.
package com.tencent.mobileqq.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class FacePreloadBaseAdapter extends BaseAdapter {
    /** A row's holder: whose face it shows, and where. */
    public static class ViewHolder {
        public String receiverUin;
        public ImageView headImage;
    }
}
