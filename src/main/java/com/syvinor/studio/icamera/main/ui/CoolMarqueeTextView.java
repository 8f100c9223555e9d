/*
 * Text view that always reports itself focused, so a marquee ellipsize setting keeps scrolling its
 * text even when another view holds the real focus.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CoolMarqueeTextView extends AppCompatTextView {
    public CoolMarqueeTextView(Context context) {
        super(context);
    }

    /**
     * 必须默认构造函数，否则会出现  ***.class in LayoutInflater
     */
    public CoolMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回true，android才会认为你正在获取焦点，才会滚动文字，否则不会滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
