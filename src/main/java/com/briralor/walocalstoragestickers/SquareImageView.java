/*
 * Forces the view square after the normal measurement pass, taking the side from the dimension
 * that orientation selects.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView kept square: with orientation 0 its width sets the size, with 1 its height.
 */
public class SquareImageView extends AppCompatImageView {
    private int orientation;

    public SquareImageView(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Asks for a new layout pass so that onMeasure runs again with the new orientation.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any value other than 0 takes the height; for example, a view measured 300 by 200 becomes
        // 300 by 300 with orientation 0 and 200 by 200 otherwise.
        int size = orientation == 0 ? getMeasuredWidth() : getMeasuredHeight();
        setMeasuredDimension(size, size);
    }
}
