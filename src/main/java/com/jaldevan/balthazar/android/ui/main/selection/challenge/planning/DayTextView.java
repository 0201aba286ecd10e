/*
 * A square, centered day label that switches between two color states on each tap and reports the
 * new state to an optional listener. init runs from every constructor, sizing the view, applying
 * the font and colors, and registering the view as its own click listener. setIsSelected changes
 * only the look and the stored flag, while onClick toggles through it and then notifies, so code
 * that selects a day programmatically must record that selection itself.
 */
package com.jaldevan.balthazar.android.ui.main.selection.challenge.planning;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.UIUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class DayTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Width and height in dp, converted to pixels in init, so the view is always square.
     */
    private static final int SIZE_DP = 75;
    /**
     * Backs isButtonSelected; it starts false, and only setIsSelected changes it.
     */
    private boolean selected;
    private int colorTextSelected;
    private int colorTextUnselected;
    private int bgColorSelected;
    private int bgColorUnselected;
    private SelectionListener selectionListener;

    public DayTextView(Context context) {
        super(context);
        init();
    }

    public DayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int size = UIUtils.dpToPx(getContext(), SIZE_DP);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        CalligraphyUtils.applyFontToTextView(getContext(), this, getResources().getString(R.string.fontAvenirMedium));

        colorTextSelected = Color.WHITE;
        colorTextUnselected = Color.parseColor("#a7a7a7");

        bgColorSelected = Color.parseColor("#44cdbb");
        bgColorUnselected = Color.parseColor("#ecebeb");
        setTextColor(colorTextUnselected);
        // The unselected background stays as this drawable with no color filter until
        // setIsSelected is first called.
        setBackgroundResource(R.drawable.grey_radius_8dp);
        setOnClickListener(this);
    }

    public void setIsSelected(boolean selected) {
        if (selected) {
            setTextColor(colorTextSelected);
            // PorterDuff SRC makes the background draw in the given color instead of its own.
            getBackground().setColorFilter(bgColorSelected, PorterDuff.Mode.SRC);
        } else {
            setTextColor(colorTextUnselected);
            getBackground().setColorFilter(bgColorUnselected, PorterDuff.Mode.SRC);
        }
        // The flag is stored after the colors change, so onClick reads the new value when it
        // notifies.
        this.selected = selected;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(View v) {
        setIsSelected(!selected);
        if(selectionListener != null) {
            // The listener gets the state after the toggle, e.g. true on the first tap of an
            // unselected day.
            selectionListener.onSelectionStateChanged(selected);
        }
    }

    public boolean isButtonSelected() {
        return selected;
    }

    public interface SelectionListener {
        void onSelectionStateChanged(boolean selected);
    }
}
