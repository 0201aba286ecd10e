package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaldevan.balthazar.android.R;

/**
 * Used to resize views such that one dimension is proportional to the other
 * using set ratio.
 */
public class RatioImageView extends BlendedImageView {
    /**
     * Values of -1, or anything not positive, mean the ratio is off; a positive width:height ratio
     * wins over height:width.
     */
    private float mWidthHeightRatio = -1;
    private float mHeightWidthRatio = -1;

    public RatioImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs =
                    getContext().obtainStyledAttributes(attrs, R.styleable.RatioView);
            // When an attribute is absent, the -1 default is kept.
            mWidthHeightRatio = styledAttrs.getFloat(R.styleable.RatioView_widthHeightRatio, mWidthHeightRatio);
            mHeightWidthRatio = styledAttrs.getFloat(R.styleable.RatioView_heightWidthRatio, mHeightWidthRatio);
            styledAttrs.recycle();
        }
    }

    /**
     * @param mWidthHeightRatio The new width:height ratio for this View
     */
    public void setWidthHeightRatio(float mWidthHeightRatio) {
        this.mWidthHeightRatio = mWidthHeightRatio;

        //so new measures take effect immediately
        requestLayout();
    }

    public void setHeightWidthRatio(float mHeightWidthRatio) {
        this.mHeightWidthRatio = mHeightWidthRatio;

        //so new measures take effect immediately
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height is set to width × ratio, e.g. a width of 300px with a ratio of 0.5 gives an exact
        // height of 150px. A width spec of UNSPECIFIED with size 0 yields a height of 0.
        if (mWidthHeightRatio > 0) {
                /*
                 * Set the height exactly from the measured width and the ratio
                 */
            int newMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * mWidthHeightRatio), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newMeasureSpec);
        } else if (mHeightWidthRatio > 0) {
            /*
             * Set the width exactly from the measured height and the ratio
             */
            int newMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * mHeightWidthRatio), MeasureSpec.EXACTLY);
            super.onMeasure(newMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
