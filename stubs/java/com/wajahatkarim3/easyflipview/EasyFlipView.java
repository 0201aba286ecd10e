/*
 * Stand-in for EasyFlipView (com.wajahatkarim3.easyflipview, not served here), written for this
 * build with the members the app calls: a FrameLayout whose first child is the back side and second
 * the front side; a flip shows the other side and then tells the listener, as the animation's end does.
 */
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState {
        FRONT_SIDE, BACK_SIDE
    }

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private FlipState flipState = FlipState.FRONT_SIDE;
    private OnFlipAnimationListener onFlipListener;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("EasyFlipView can host only two direct children!");
        }
        showSide();
    }

    private void showSide() {
        View back = getChildAt(0);
        View front = getChildAt(1);
        if (back != null && front != null) {
            boolean frontShown = flipState == FlipState.FRONT_SIDE;
            front.setVisibility(frontShown ? VISIBLE : INVISIBLE);
            back.setVisibility(frontShown ? INVISIBLE : VISIBLE);
        }
    }

    public void flipTheView() {
        flipState = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        showSide();
        final FlipState newSide = flipState;
        post(() -> {
            if (onFlipListener != null) {
                onFlipListener.onViewFlipCompleted(this, newSide);
            }
        });
    }

    /**
     * withAnimation is ignored here: the sides switch at once, unlike EasyFlipView, which animates
     * the flip when it is true.
     */
    public void flipTheView(boolean withAnimation) {
        flipTheView();
    }

    public boolean isFrontSide() {
        return flipState == FlipState.FRONT_SIDE;
    }

    public boolean isBackSide() {
        return flipState == FlipState.BACK_SIDE;
    }

    public void setOnFlipListener(OnFlipAnimationListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }
}
