/*
 * Row holder for the select-list picker that shows an option's title and sets up the row's click
 * behaviour. The two-argument update only sets the title. The five-argument update also sets the
 * check mark and then, depending on the selection limit, either greys the row and makes a tap show
 * a toast, or lets a tap toggle the row and report the new state to the presenter. Enabled and
 * disabled text colours are bound from resources alongside the title view.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class BalthazarFormSelectListPickerViewHolder extends BaseListViewHolder<FormFieldOption> {

    @BindView(R.id.item_form_select_list_picker_title_textview)
    TextView titleTextView;
    @BindColor(R.color.warm_grey)
    int colorEnabled;
    @BindColor(R.color.greyish_4)
    int colorDisabled;

    private final BalthazarFormSelectListPickerMvp.IPresenter presenter;

    private BalthazarFormSelectListPickerViewHolder(View itemView, BalthazarFormSelectListPickerMvp.IPresenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    static BalthazarFormSelectListPickerViewHolder newInstance(Context context, ViewGroup parent, BalthazarFormSelectListPickerMvp.IPresenter presenter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching to parent, because RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.item_view_form_field_autocomplete, parent, false);
        return new BalthazarFormSelectListPickerViewHolder(view, presenter);
    }

    @Override
    public void update(int position, FormFieldOption option) {
        // A null option leaves the previous title in place, which matters because holders are
        // reused.
        if (option != null) {
            titleTextView.setText(option.title());
        }
    }

    /**
     * The click listener and text colour are replaced on every call, so a recycled row never keeps
     * the behaviour of the option it showed before.
     */
    public void update(int position, FormFieldOption item, boolean isChecked, boolean maxChoicesReached, int maxChoicesLimit) {
        update(position, item);
        ((CheckedTextView) titleTextView).setChecked(isChecked);
        // Only unchecked rows are locked once the limit is reached; checked rows stay clickable so
        // they can still be deselected. With maxChoicesLimit 3 and three options checked, tapping
        // a fourth row shows the toast with 3 in its message.
        if (!isChecked && maxChoicesReached) {
            itemView.setOnClickListener(v -> Toast.makeText(itemView.getContext(), itemView.getContext()
                    .getString(R.string.profilingScreen_options_maxNumberReached, maxChoicesLimit), Toast.LENGTH_SHORT).show());
            titleTextView.setTextColor(colorDisabled);
        } else {
            itemView.setOnClickListener(v -> {
                if (itemView instanceof CheckedTextView) {
                    ((CheckedTextView) itemView).setChecked(!((CheckedTextView) itemView).isChecked());
                    presenter.onOptionSelected(item, position, ((CheckedTextView) itemView).isChecked());
                }
            });
            titleTextView.setTextColor(colorEnabled);
        }
    }
}
