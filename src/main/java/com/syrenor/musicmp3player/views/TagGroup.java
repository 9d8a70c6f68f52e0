package com.syrenor.musicmp3player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its tags out left to right in rows, starting a new row when the next tag does not fit.
 */
public class TagGroup extends ViewGroup {

    private final int mSpacing;
    private int mBrightColor;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Text colour of the tags added after this call.
     */
    public void setBrightColor(int color) {
        mBrightColor = color;
    }

    public void setCustomTag(TagView tag) {
        tag.setTextColor(mBrightColor);
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = placeChildren(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * Measures (or, with layout set, positions) the tags in rows within width; returns the
     * height they take, padding included.
     */
    private int placeChildren(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            if (!layout)
                child.measure(MeasureSpec.makeMeasureSpec(right - getPaddingLeft(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout)
                child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }

    /**
     * One tag: a label of at most the given number of lines.
     */
    public class TagView extends TextView {

        public TagView(Context context, int lines, String text) {
            super(context);
            setMaxLines(lines);
            setGravity(Gravity.CENTER);
            setPadding(mSpacing, mSpacing / 2, mSpacing, mSpacing / 2);
            setText(text);
        }
    }
}
