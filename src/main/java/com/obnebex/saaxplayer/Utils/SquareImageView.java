package com.obnebex.saaxplayer.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Measures as a square using the smaller of the two specs
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthMeasureSpec <= heightMeasureSpec) {
            // Height is measured with the width spec here, so any extra vertical allowance is
            // ignored.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // Width takes the height spec here, so extra horizontal room is left unused.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
