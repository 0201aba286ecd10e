package com.jaldevan.balthazar.android.ui.profile;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;

/**
 * One line of the profile's information section: a field's label above its value.
 */
public class UserProfileFieldView extends LinearLayout {

    private final TextView txtLabel;
    private final TextView txtValue;

    public UserProfileFieldView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        txtLabel = new TextView(context);
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txtLabel.setTextColor(ContextCompat.getColor(context, R.color.colorGrey));
        addView(txtLabel);

        txtValue = new TextView(context);
        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(txtValue);
    }

    public void setLabel(String label) {
        txtLabel.setText(label);
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }
}
