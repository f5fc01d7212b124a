/*
 * A ClickableSpan that stores its string in the clicked view's tag and then calls the listener
 * with a fixed tag constant. It also draws its text in a fixed colour with no underline, and can
 * apply a set text size.
 */
package com.app.util.string;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpanOnClickListener extends ClickableSpan {
    public static final String AT_LINK_LISTENER_TAG = "atLinkListener";
    private final ILinkOnClickListener listener;
    private String string;
    /**
     * The value -1 keeps the paint's existing size; any other value replaces it in
     * updateDrawState.
     */
    private float textSize = -1;

    public LinkSpanOnClickListener(ILinkOnClickListener listener, String string, float textSize) {
        this.listener = listener;
        this.string = string;
        this.textSize = textSize;
    }

    @Override
    public void onClick(View view) {
        // The tag is set before the callback so the listener can read the span's string with
        // view.getTag().
        view.setTag(string);
        listener.onLinkClick(view, AT_LINK_LISTENER_TAG);
    }

    @Override
    public void updateDrawState(TextPaint ds) {// 重写父类绘制样式
        if (textSize != -1) {
        	ds.setTextSize(textSize);
        }
        ds.setColor(Color.parseColor("#f9687f")); //设置文字颜色
        ds.setUnderlineText(false); //不显示下划线
        ds.bgColor = Color.TRANSPARENT;
    }
}
