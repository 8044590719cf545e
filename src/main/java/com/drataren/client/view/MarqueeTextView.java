package com.drataren.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single line of text that scrolls forever. It reports itself focused, so the marquee runs
 * without the view ever taking focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats without limit.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Restarts the scroll from the beginning. TextView also calls this itself whenever a new
     * layout needs the marquee, so it must keep delegating to TextView. Nothing scrolls while the
     * text fits the view or before the view has been laid out; TextView starts it after layout.
     */
    public void startMarquee() {
        stopMarquee();
        super.startMarquee();
    }
}
