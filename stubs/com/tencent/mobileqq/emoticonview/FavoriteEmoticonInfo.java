// Stand-in for the host app's favourite (saved) emoticon entry.
package com.tencent.mobileqq.emoticonview;

import android.content.Context;

public class FavoriteEmoticonInfo extends EmoticonInfo {
    public FavoriteEmoticonInfo(String text) {
        super(text);
    }

    /** A tap on a favourite goes to the callback as an ordinary emoticon click (app is the host's, unused). */
    public void handleClick(Context context, Object app, EmoticonCallback callback) {
        if (callback != null)
            callback.onEmoticonClick(this);
    }
}
