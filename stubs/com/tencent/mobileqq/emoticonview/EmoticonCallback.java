// Stand-in for the host app's emoticon panel callback (the chat screen implements it).
package com.tencent.mobileqq.emoticonview;

public interface EmoticonCallback {
    void onEmoticonClick(EmoticonInfo info);

    /** The panel's delete key: removes the character before the cursor. */
    void backspace();
}
