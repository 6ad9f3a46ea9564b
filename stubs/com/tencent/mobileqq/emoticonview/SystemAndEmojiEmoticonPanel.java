// Stand-in for the host app's emoticon panel: a grid of a few emoji and a delete key that call back the EmoticonCallback.
package com.tencent.mobileqq.emoticonview;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

public class SystemAndEmojiEmoticonPanel extends GridLayout {
    private static final String[] EMOJI = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDE21",
            "\uD83D\uDC4D", "\uD83D\uDE4F", "\uD83C\uDF89", "\u2764", "\uD83C\uDF39", "\uD83D\uDE34" };
    private EmoticonCallback callback;

    public SystemAndEmojiEmoticonPanel(Context context, EmoticonCallback callback) {
        super(context);
        this.callback = callback;
        setColumnCount(6);
        for (String s : EMOJI)
            addKey(s).setOnClickListener(v -> {
                if (this.callback != null)
                    this.callback.onEmoticonClick(new EmoticonInfo(s));
            });
        addKey("\u232B").setOnClickListener(v -> {
            if (this.callback != null)
                this.callback.backspace();
        });
    }

    private TextView addKey(String s) {
        TextView key = new TextView(getContext());
        key.setText(s);
        key.setTextSize(26);
        key.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        key.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        lp.width = 0;
        addView(key, lp);
        return key;
    }

    public void destroy() {
        callback = null;
        removeAllViews();
    }
}
