// Stand-in for the host app's settings row: a text and a switch.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class FormSwitchItem extends LinearLayout {
    private final TextView text;
    private final Switch checkSwitch;

    public FormSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(3 * pad);
        text = new TextView(context);
        text.setTextSize(16);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkSwitch = new Switch(context);
        addView(checkSwitch);
    }

    public void setText(CharSequence s) {
        text.setText(s);
    }

    public void setChecked(boolean checked) {
        checkSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return checkSwitch.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkSwitch.setOnCheckedChangeListener(listener);
    }
}
