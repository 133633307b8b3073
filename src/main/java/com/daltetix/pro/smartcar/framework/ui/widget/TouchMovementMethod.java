/*
 * Tracks the ClickSpan under a finger from down to up. Down marks the span pressed and selects its
 * text, and a move off it undoes that. Up or cancel clears the mark before LinkMovementMethod does
 * its own handling, which fires the click on up.
 */
package com.daltetix.pro.smartcar.framework.ui.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按住ClickSpan时显示其按下颜色，手指移出该段文字即恢复；其余（抬起时的点击、滚动）交给LinkMovementMethod。
 */
public class TouchMovementMethod extends LinkMovementMethod {

    /**
     * Set only on ACTION_DOWN and cleared on each later path, so it holds at most one span from
     * the current gesture.
     */
    private ClickSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
                widget.invalidate();
                // The down event is consumed without reaching the superclass; the click still
                // comes from the up event below.
                return true;
            }
            return super.onTouchEvent(widget, buffer, event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            ClickSpan touchedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
                widget.invalidate();
            }
            return super.onTouchEvent(widget, buffer, event);
        } else {
            // Up, cancel and any other action land here. The pressed colour is dropped before
            // super handles the event, and the selection only after.
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                widget.invalidate();
            }
            mPressedSpan = null;
            boolean handled = super.onTouchEvent(widget, buffer, event);
            Selection.removeSelection(buffer);
            return handled;
        }
    }

    private ClickSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Maps the touch into layout coordinates: an x of 120 with 20 px of left padding and no
        // scroll gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal snaps to the nearest character, so a touch past either end of the
        // line is ruled out first.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);

        ClickSpan[] spans = buffer.getSpans(off, off, ClickSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
