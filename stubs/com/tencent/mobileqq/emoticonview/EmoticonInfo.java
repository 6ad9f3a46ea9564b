// Stand-in for the host app's emoticon entry: here an emoji text.
package com.tencent.mobileqq.emoticonview;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

public class EmoticonInfo {
    public final String text;

    public EmoticonInfo(String text) {
        this.text = text;
    }

    /** Puts the emoticon's text into the input in place of its selection (app and session are the host's, unused). */
    public void send(Object app, Context context, EditText input, Object session) {
        Editable e = input.getText();
        int a = Math.max(0, input.getSelectionStart()), b = Math.max(0, input.getSelectionEnd());
        e.replace(Math.min(a, b), Math.max(a, b), text);
    }
}
