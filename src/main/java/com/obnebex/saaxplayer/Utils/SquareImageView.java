package com.obnebex.saaxplayer.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Measures as a square using the spec of the smaller side. An unspecified side (the
    // scrolling one of a list or grid) bounds nothing, so the other side's spec is used.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);
        if (width <= height) {
            // Height is measured with the width spec here, so any extra vertical allowance is
            // ignored.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // Width takes the height spec here, so extra horizontal room is left unused.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
