/*
 * Full-screen dialog in which the user picks one option, or several up to a cap, from a list,
 * optionally narrowed by a search field. newInstance packs every setting into the fragment
 * arguments, and onCreate reads them back. onViewCreated builds the adapter before passing the
 * options to the presenter, because the IView methods then fill that adapter and show or hide the
 * search field. Text typed in the search field drives the adapter's filter, and an adapter
 * observer updates the empty-state text. A single choice posts an OnSelectListOptionSelectedEvent
 * on EventBus at the first tap and closes; multiple choice posts the collected list when the
 * validate button is pressed.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BalthazarFormSelectListPickerDialogFragment extends MvpDialogFragment<BalthazarFormSelectListPickerMvp.IPresenter> implements BalthazarFormSelectListPickerMvp.IView {

    public static final String TAG = BalthazarFormSelectListPickerDialogFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String OPTIONS_TO_DISPLAY_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.optionsToDisplay";
    private static final String IS_AUTO_COMPLETE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.autocomplete";
    private static final String AUTO_COMPLETE_MIN_CHAR_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.autcompleteMinCharacters";
    private static final String MULTIPLE_CHOICE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.multipleChoice";
    private static final String MAX_CHOICES_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.maxChoices";
    private static final String ALREADY_SELECTED_OPTIONS = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.preselectedOptions";
    private static final String PLACEHOLDER_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.placeholder";
    private List<FormFieldOption> optionsToDisplay;
    private int autocompleteMinCharacters;
    private boolean autocomplete;
    private boolean isMultipleChoice;
    private int maxChoicesCount;
    /**
     * Null when newInstance got no preselection. In multiple-choice mode the adapter adopts this
     * very list as its live selection, so toggling options changes it.
     */
    private List<FormFieldOption> preSelectedOptionsList;
    private BalthazarFormSelectListPickerAdapter adapter;

    private String placeholder;
    private Unbinder unbinder;

    @BindView(com.jaldevan.balthazar.android.R.id.form_select_list_picker_recycler_view)
    RecyclerView optionsRecyclerView;
    @BindView(com.jaldevan.balthazar.android.R.id.form_select_list_picker_search_edittext)
    EditText searchEditText;
    @BindView(com.jaldevan.balthazar.android.R.id.txt_empty)
    TextView txtEmpty;
    @BindView(R.id.btn_validate)
    View btnValidate;
    @BindView(R.id.list_progressbar)
    View progressBar;

    /**
     * optionsToDisplay must not be null, since copying it into an ArrayList throws on null; the
     * copy is needed because Bundle stores parcelables as an ArrayList.
     */
    public static DialogFragment newInstance(List<FormFieldOption> optionsToDisplay, boolean autocomplete, int autocompleteMinCharacters, String placeholder, boolean multipleChoice, int maxChoices, List<FormFieldOption> preSelectedOptions) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(OPTIONS_TO_DISPLAY_BUNDLE_KEY, new ArrayList<>(optionsToDisplay));
        bundle.putBoolean(IS_AUTO_COMPLETE_BUNDLE_KEY, autocomplete);
        bundle.putInt(AUTO_COMPLETE_MIN_CHAR_BUNDLE_KEY, autocompleteMinCharacters);
        bundle.putString(PLACEHOLDER_BUNDLE_KEY, placeholder);
        bundle.putBoolean(MULTIPLE_CHOICE_BUNDLE_KEY, multipleChoice);
        bundle.putInt(MAX_CHOICES_BUNDLE_KEY, maxChoices);
        // When no preselection is stored, getParcelableArrayList in onCreate returns null for this
        // key.
        if (preSelectedOptions != null)
            bundle.putParcelableArrayList(ALREADY_SELECTED_OPTIONS, new ArrayList<>(preSelectedOptions));

        BalthazarFormSelectListPickerDialogFragment fragment = new BalthazarFormSelectListPickerDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Creating the fragment without newInstance, or without options, fails right away here.
        if (arguments == null || !arguments.containsKey(OPTIONS_TO_DISPLAY_BUNDLE_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a list of options.");
        } else {
            optionsToDisplay = arguments.getParcelableArrayList(OPTIONS_TO_DISPLAY_BUNDLE_KEY);
            autocomplete = arguments.getBoolean(IS_AUTO_COMPLETE_BUNDLE_KEY, false);
            autocompleteMinCharacters = arguments.getInt(AUTO_COMPLETE_MIN_CHAR_BUNDLE_KEY, 0);
            placeholder = arguments.getString(PLACEHOLDER_BUNDLE_KEY, "");
            isMultipleChoice = arguments.getBoolean(MULTIPLE_CHOICE_BUNDLE_KEY, false);
            // With no stored value, the cap defaults to one choice.
            maxChoicesCount = arguments.getInt(MAX_CHOICES_BUNDLE_KEY, 1);
            preSelectedOptionsList = arguments.getParcelableArrayList(ALREADY_SELECTED_OPTIONS);
        }
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder exists only between onCreateView and here. Unbinding clears the bound
        // views, which is why later callbacks null-check searchEditText, txtEmpty and progressBar.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected BalthazarFormSelectListPickerMvp.IPresenter createPresenter() {
        return new BalthazarFormSelectListPickerPresenter();
    }

    // The root onCreateDialog override that allows us called the Dialog:requestWindowFeature().
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Allows the dialog to show without the title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width and height of the Dialog. If values are not set they will wrap the content.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            // MATCH_PARENT on both axes makes the dialog fill the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Set animation window
            window.setWindowAnimations(com.jaldevan.balthazar.android.R.style.DialogAnimationFade);
        }
    }

    /**
     * Life cycle methods
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_form_select_list_picker, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), com.jaldevan.balthazar.android.R.color.colorApp));


        setupToolbar(view);

        // The adapter must exist before the presenter is given the options below, since
        // setItemList writes straight into it.
        setupRecyclerView();

        if (isMultipleChoice) {
            btnValidate.setVisibility(View.VISIBLE);
            // The button stays disabled until refreshValidateButton sees at least one selected
            // option.
            btnValidate.setEnabled(false);
            btnValidate.setOnClickListener(v -> onValidateButtonClicked());
        }

        presenter.setOptionsToDisplay(optionsToDisplay, isMultipleChoice);
        presenter.setAutocomplete(autocomplete);
    }

    /**
     * IView methods
     */
    @Override
    public void setItemList(List<FormFieldOption> list) {
        // The spinner is hidden only for a non-empty list, so an empty result keeps it visible as
        // a loading state.
        if (list != null && !list.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        }
        if (isMultipleChoice) {
            // Passing the preselected list on every call re-adopts the same selection object; if
            // it is null, the adapter keeps its current selection.
            adapter.setItemList(list, preSelectedOptionsList);
            refreshValidateButton();
            checkMaxChoices();
        } else {
            adapter.setItemList(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishScreen() {
        if (searchEditText != null) {
            // Make sure the keyboard doesn't stay visible after leaving the screen
            UIUtils.closeKeyboard(searchEditText);
        }
        // dismissAllowingStateLoss also works after the activity state has been saved, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void displayAutocompleteEditText() {
        searchEditText.setHint(placeholder);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.addTextChangedListener(new SearchTextWatcher(adapter));

        // Focus the searchEditText input field to display the keyboard
        searchEditText.post(() -> {
            if (searchEditText != null) {
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                // Refresh the list with all the options by default
                searchEditText.setText("");
            }
        });
    }

    @Override
    public void hideAutocompleteEditText() {
        searchEditText.setVisibility(View.GONE);
    }

    @Override
    public void onOptionSelected(FormFieldOption option, int optionPosition, boolean selected) {
        // The adapter's selection is updated before the row is rebound so the holder sees the new
        // state.
        adapter.onOptionSelected(option, selected);
        adapter.notifyItemChanged(optionPosition);
        if (!isMultipleChoice) {
            // Single choice ends here: the event carries the one option, and the dialog closes.
            EventBus.getDefault().post(new OnSelectListOptionSelectedEvent(option));
            finishScreen();
        } else {
            refreshValidateButton();
        }

        // Runs after the selection changes so the cap check counts the option just toggled.
        checkMaxChoices();
    }

    private void checkMaxChoices() {
        // With a cap of 3, the third selection disables further choices and deselecting one
        // (leaving 2) re-enables them; a cap of 0 or less, or single choice, never disables.
        if (isMultipleChoice && maxChoicesCount > 0 && adapter != null && adapter.getSelectedOptions() != null && adapter.getSelectedOptions().size() >= maxChoicesCount) {
            adapter.disableOptionsMaxReached();
        } else if (adapter != null) {
            adapter.enableAll();
        }
    }

    private void refreshValidateButton() {
        btnValidate.setEnabled(adapter.getSelectedOptions() != null && !adapter.getSelectedOptions().isEmpty());
    }

    private void onValidateButtonClicked() {
        // The event carries the adapter's own selection list, not a copy.
        EventBus.getDefault().post(new OnSelectListOptionSelectedEvent(adapter.getSelectedOptions()));
        finishScreen();
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(com.jaldevan.balthazar.android.R.id.form_select_list_picker_toolbar);
        toolbar.setBackgroundColor(AppThemeManager.INSTANCE.getLighterMainColor());
        toolbar.setNavigationIcon(com.jaldevan.balthazar.android.R.drawable.ic_arrow_back_white_24dp);
        // Going back closes without posting any event, so the caller receives no selection.
        toolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void setupRecyclerView() {
        // The adapter gets the minimum search length and the cap so filtering and row disabling
        // follow the same settings as the dialog.
        adapter = new BalthazarFormSelectListPickerAdapter(presenter, autocompleteMinCharacters, maxChoicesCount);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        optionsRecyclerView.setAdapter(adapter);
        optionsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), com.jaldevan.balthazar.android.R.drawable.divider_grey_light, false, true));

        if (optionsToDisplay == null || optionsToDisplay.isEmpty()) {
            // The spinner shows until a non-empty list reaches setItemList or setOptionsList.
            progressBar.setVisibility(View.VISIBLE);
        }

        // onChanged fires for notifyDataSetChanged calls, including those from filter results, but
        // not for the notifyItemChanged used when one row is toggled.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Update the empty state text
                if (txtEmpty != null && autocomplete) {
                    // The empty state appears only when the last filter pass found nothing and no
                    // loading spinner is showing; with the spinner visible, the text is left
                    // unchanged.
                    if (adapter.getResultsCount() == 0 && progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                        // Distinguishes "type more characters" (query shorter than the minimum, or
                        // empty) from "no match" for a long enough query.
                        if (adapter.isNotEnoughCharactersForFiltering()) {
                            if (!TextUtils.isEmpty(placeholder)) {
                                txtEmpty.setText(getString(com.jaldevan.balthazar.android.R.string.profilingScreen_list_autocomplete_start_text) + " :\n" + placeholder);
                            } else {
                                txtEmpty.setText(getString(com.jaldevan.balthazar.android.R.string.profilingScreen_list_autocomplete_start_text));
                            }
                        } else {
                            txtEmpty.setText(getString(com.jaldevan.balthazar.android.R.string.profilingScreen_list_autocomplete_noresult_text));
                        }
                        txtEmpty.setVisibility(View.VISIBLE);
                    } else {
                        txtEmpty.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setOptionsList(List<FormFieldOption> optionsToDisplay) {
        try {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            // refreshItemList rebuilds the filter snapshot, then clearing the search text reruns
            // the filter so the shown rows follow the same search rules.
            adapter.refreshItemList(optionsToDisplay);
            adapter.notifyDataSetChanged();
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        } catch (Exception e) {
            // Any exception is only logged, for example when the adapter does not exist yet
            // because the view was never created.
            Timber.e("Could not refresh options list after creating dialog");
        }
    }

    /**
     * Inner classes
     */
    private static class SearchTextWatcher implements TextWatcher {

        /**
         * Held weakly so the watcher attached to the EditText does not keep the adapter alive on
         * its own.
         */
        private final WeakReference<Filterable> adapterWeak;

        public SearchTextWatcher(Filterable adapter) {
            this.adapterWeak = new WeakReference<>(adapter);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Filterable adapter = this.adapterWeak.get();
            if (adapter != null) {
                // Each edit starts an asynchronous filter request; Filter drops earlier requests
                // that have not run yet, so only the latest text is applied.
                adapter.getFilter().filter(editable);
            }
        }
    }
}
