/*
 * Full-screen dialog where the user fills in the sub-field attached to one option of a form field.
 * The creation arguments carry the field, its current value and the option; onCreate reads them
 * back, and onViewCreated builds the list, passes all three to the presenter, then sets the
 * validate button's state. The presenter pushes the title and options back through the view
 * methods and reports each item change, which refreshes that row and re-checks the validate
 * button. The back key, validate and close all end in presenter calls, and the presenter closes
 * the dialog through finishScreen.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration;

import java.util.List;

public class BalthazarFormSubFieldDialogFragment extends MvpDialogFragment<BalthazarFormSubFieldMvp.IPresenter> implements BalthazarFormSubFieldMvp.IView {

    public static final String TAG = "BalthazarFormSubFieldDialogFragment";
    /**
     * Bundle keys for the three arguments; newInstance and onCreate must use the same keys.
     */
    private static final String FORM_FIELD_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment.formField";
    private static final String FORM_FIELD_VALUE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment.formFieldValue";
    private static final String FORM_FIELD_OPTION_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment.formFieldOption";

    @BindView(R.id.form_subfield_title_textview)
    TextView titleTextView;
    @BindView(R.id.form_subfield_options_recyclerview)
    RecyclerView optionsRecyclerView;
    @BindView(R.id.form_subfield_validate_button)
    View validateButton;

    private BalthazarFormSubFieldAdapter adapter;
    private Unbinder unbinder;
    private FormField formField;
    private FormFieldValue formFieldValue;
    private FormFieldOption formFieldOption;

    /**
     * formFieldValue may be null; onCreate checks only that the field and the option keys are
     * present.
     */
    public static BalthazarFormSubFieldDialogFragment newInstance(@NonNull FormField formField, FormFieldValue formFieldValue, @NonNull FormFieldOption formFieldOption) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FORM_FIELD_BUNDLE_KEY, formField);
        bundle.putParcelable(FORM_FIELD_VALUE_BUNDLE_KEY, formFieldValue);
        bundle.putParcelable(FORM_FIELD_OPTION_BUNDLE_KEY, formFieldOption);

        BalthazarFormSubFieldDialogFragment fragment = new BalthazarFormSubFieldDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Fails at once when created without these arguments, since the rest of the lifecycle uses
        // the field and the option directly.
        if (bundle == null || !bundle.containsKey(FORM_FIELD_BUNDLE_KEY) || !bundle.containsKey(FORM_FIELD_OPTION_BUNDLE_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a form field and a form field option.");
        }
        this.formField = bundle.getParcelable(FORM_FIELD_BUNDLE_KEY);
        this.formFieldValue = bundle.getParcelable(FORM_FIELD_VALUE_BUNDLE_KEY);
        this.formFieldOption = bundle.getParcelable(FORM_FIELD_OPTION_BUNDLE_KEY);
        // No frame, so the layout draws the whole dialog; onStart then stretches the window in
        // both directions.
        this.setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; onCreateView binds them again if a new view is created.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected BalthazarFormSubFieldMvp.IPresenter createPresenter() {
        return new BalthazarFormSubFieldPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the default dialog cancel does not run: the presenter is
                // told first, then the dialog closes even if instance state has already been
                // saved.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    presenter.onCancel();
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, for example when the fragment is not shown as a dialog.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // MATCH_PARENT on both axes makes the dialog fill its window, and the fade style
            // animates it in and out.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.DialogAnimationFade);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_subfield, container, false);
        // The unbinder is kept so onDestroyView can release these views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundColor(Color.WHITE);
        // setOptionsList uses adapter, so the list is set up before the presenter gets the form
        // data; the button state is computed last, once the presenter holds that data.
        setupRecyclerView();
        this.presenter.setFormInfos(formField, formFieldValue, formFieldOption);
        setUpValidateButton();
    }

    @Override
    public void setSubFieldTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setOptionsList(List<BalthazarFormSubFieldOptionItem> options) {
        adapter.setItemList(options);
    }

    @Override
    public void notifyItemChanged(BalthazarFormSubFieldOptionItem item) {
        this.adapter.notifyItemChanged(item);
        // Any change in selection can change whether validating is allowed, so the button is
        // re-checked on every item change.
        setUpValidateButton();
    }

    @Override
    public void finishScreen() {
        this.dismissAllowingStateLoss();
    }

    private void setUpValidateButton() {
        // The button is disabled only when nothing is selected and the sub-field is required; an
        // optional sub-field with nothing selected can still be validated.
        if (!this.presenter.hasSelectedItems() && subFieldRequired(formFieldOption)) {
            validateButton.setEnabled(false);
        } else {
            validateButton.setEnabled(true);
        }
    }

    private boolean subFieldRequired(@NonNull FormFieldOption formFieldOption) {
        // Returns true as soon as any validation entry is marked required; a missing sub-field or
        // validation list means not required. For validations [optional, required] the loop
        // returns true on the second entry.
        if (formFieldOption.subField() != null && formFieldOption.subField().validation() != null) {
            List<FormFieldValidation> subFieldValidations = formFieldOption.subField().validation();
            if (subFieldValidations != null) {
                for (FormFieldValidation validation : subFieldValidations) {
                    if (validation.isRequired()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @OnClick(R.id.form_subfield_validate_button)
    public void onValidateButtonClicked() {
        this.presenter.onValidateButtonClicked();
    }

    /**
     * Close goes through the same presenter call as validate, not through onCancel as the back key
     * does.
     */
    @OnClick(com.jaldevan.bonsplans.R.id.btn_close)
    public void onCloseButtonClicked() {
        this.presenter.onValidateButtonClicked();
    }

    private void setupRecyclerView() {
        // The adapter gets the presenter so each row can report taps straight to it.
        adapter = new BalthazarFormSubFieldAdapter(this.presenter);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        optionsRecyclerView.setAdapter(adapter);
        optionsRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey_light), false, false));
    }
}
