/*
 * Colours a span of text by a pressed flag and lets its click through at most once per second.
 */
package com.daltetix.pro.smartcar.framework.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字：平时用normalColor，按下时用pressedColor（需配合TouchMovementMethod），
 * 无下划线。1秒内的重复点击只响应第一次，由onMultiClick处理。
 */
public abstract class ClickSpan extends ClickableSpan {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private final int normalColor;
    private final int pressedColor;
    private boolean pressed;
    private long lastClickTime;

    public ClickSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    /**
     * This only changes the flag; the text shows the change after the view is redrawn.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        long currentTime = System.currentTimeMillis();
        // Ignored clicks don't move lastClickTime. For clicks at 5000, 5600 and 6000 ms, only the
        // ones at 5000 and 6000 fire.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(widget);
        }
    }

    public abstract void onMultiClick(View v);
}
