// Stand-in for the host app's list with an over-scroll header: pulling down at the top reveals the header view above the rows.
package com.tencent.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XListView extends ListView {
    private View header;
    private OverScrollViewListener overScrollListener;
    private ValueAnimator springBack;
    private float lastY;
    private boolean pulling;
    private int headerState; // 0 hidden, 1 partly shown, 2 wholly shown

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(OverScrollViewListener listener) {
        overScrollListener = listener;
    }

    public void setOverScrollHeader(View view) {
        if (view == null)
            hideOverScrollHeader();
        header = view;
        invalidate();
    }

    public View getOverScrollHeaderView() {
        return header;
    }

    public void hideOverScrollHeader() {
        if (springBack != null)
            springBack.cancel();
        moveHeader(0);
    }

    public void springBackOverScrollHeader() {
        if (springBack != null)
            springBack.cancel();
        springBack = ValueAnimator.ofInt(getScrollY(), 0).setDuration(200);
        springBack.addUpdateListener(a -> moveHeader((Integer) a.getAnimatedValue()));
        springBack.start();
    }

    private int headerHeight() {
        if (header == null || getWidth() == 0)
            return 0;
        if (header.isLayoutRequested() || header.getWidth() != getWidth()) {
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        }
        return header.getHeight();
    }

    private void moveHeader(int scrollY) {
        scrollTo(0, scrollY);
        int h = headerHeight();
        int state = scrollY == 0 ? 0 : (h > 0 && -scrollY >= h ? 2 : 1);
        if (state == headerState)
            return;
        headerState = state;
        if (overScrollListener == null || header == null)
            return;
        if (state == 0)
            overScrollListener.onViewHidden(0, header, this);
        else if (state == 1)
            overScrollListener.onViewPartiallyVisible(0, header, this);
        else
            overScrollListener.onViewBecameVisible(0, header, this);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int h = headerHeight();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pulling = false;
        } else if (action == MotionEvent.ACTION_MOVE && h > 0) {
            float dy = ev.getY() - lastY;
            lastY = ev.getY();
            if (!pulling && dy > 0 && atTop()) {
                pulling = true;
                if (springBack != null)
                    springBack.cancel();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (pulling) {
                moveHeader(Math.max(-2 * h, Math.min(0, getScrollY() - (int) (dy / 2))));
                return true;
            }
        } else if (pulling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pulling = false;
            if (headerState == 2 && overScrollListener != null
                    && overScrollListener.onViewCompleteVisibleAndReleased(0, header, this))
                moveHeader(-headerHeight());
            else
                springBackOverScrollHeader();
            if (scrollListener != null)
                scrollListener.onScrollStateChanged(this, 0);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = headerHeight();
        if (h > 0 && getScrollY() < 0 && header.getVisibility() == VISIBLE) {
            canvas.save();
            canvas.translate(0, -h);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
