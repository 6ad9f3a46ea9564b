// Stand-in for the host app's rich-text builder: its factory for the chat input's editable text.
package com.tencent.mobileqq.text;

import android.text.Editable;

public class QQTextBuilder {
    public static final Editable.Factory EDITABLE_FACTORY = Editable.Factory.getInstance();
}
