// Stand-in for the host app's chat root layout that switches the bottom panel: 0 none, 1 the soft keyboard, 2 and up a panel view that the callback creates.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class XPanelContainer extends RelativeLayout {
    public interface PanelCallback {
        View createPanelView(int panel);

        void onPanelChanged(int oldPanel, int newPanel);
    }

    private static final int PANEL_HEIGHT_DP = 220;
    private final SparseArray<View> panels = new SparseArray<>();
    private final int basePaddingBottom;
    private PanelCallback callback;
    private EditText input;
    private int current;

    public XPanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingBottom = getPaddingBottom();
        setClipToPadding(false);
    }

    public void setOnPanelChangeListener(PanelCallback callback) {
        this.callback = callback;
    }

    /** The field that the keyboard (panel 1) types into; a tap on it brings the keyboard back. */
    public void bindInput(EditText input) {
        this.input = input;
        input.setOnClickListener(v -> showPanel(1));
    }

    public int getCurrentPanel() {
        return current;
    }

    /** Shows panel 0 (none), 1 (keyboard) or a created panel at the bottom; the other children keep the space above it. */
    public void showPanel(int panel) {
        if (panel == current)
            return;
        int old = current;
        current = panel;
        View view = panels.get(panel);
        if (view == null && panel > 1 && callback != null && (view = callback.createPanelView(panel)) != null) {
            int h = (int) (PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = -h; // sits in the bottom padding below the other children
            addView(view, lp);
            panels.put(panel, view);
        }
        for (int i = 0; i < panels.size(); i++)
            panels.valueAt(i).setVisibility(panels.keyAt(i) == panel ? VISIBLE : GONE);
        int panelHeight = panel > 1 && view != null ? view.getLayoutParams().height : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + panelHeight);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (panel == 1 && input != null) {
            input.requestFocus();
            imm.showSoftInput(input, 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (callback != null)
            callback.onPanelChanged(old, panel);
    }
}
