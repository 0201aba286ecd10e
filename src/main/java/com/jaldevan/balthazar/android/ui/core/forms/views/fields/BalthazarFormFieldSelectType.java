/*
 * Shows the options of a form select field as tappable cards in a one- or two-column grid, and
 * turns the tapped cards into a single- or multiple-select form value. Setters such as
 * setGridMode, setFormViewType, setTintIconEnabled and setNbDisplayMax are read while cards are
 * built, so they need to run before setOptions, which inflates one card per option, tags it with
 * the option value and may hide the tail behind a show-more card. Taps go through onClick to
 * selectView, which keeps selectedViewList and the card styles in step; getValue then rebuilds the
 * value from the selected tags and the per-option subfield map. For fields that fetch their
 * options, attaching the view asks optionsFetchListener to load them, the result comes back
 * through onSuccess or onError, and setValue parks a value that matches no card until options
 * arrive.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.model.form.FormSubField;
import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormType;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueMultipleSelect;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSelect;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSingleSelect;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Acts as the field view, as the click listener of every option card and as the callback that
 * receives fetched options. All children are option cards, except for a trailing show-more view
 * while the list is collapsed.
 */
public class BalthazarFormFieldSelectType extends GridLayout implements BalthazarFormFieldView, View.OnClickListener, NetworkCallback<List<FormFieldOption>> {

    /**
     * Field model read for isFetchApiCall and memberValue, given the fetched options, and handed
     * to the listeners. It must be set before the view is attached whenever a fetch listener is
     * present, because doFetchOptions reads it without a null check.
     */
    private FormField formField;
    
    /**
     * Taken once from the theme main color in initView. A later theme change does not reach
     * unselected icons, while applySelectedStyle reads the main color again on every call.
     */
    @ColorInt
    private int unselectedIconTintColor;
    /**
     * Grey tint for cards disabled because the maximum number of choices is reached.
     */
    @ColorInt
    private int disabledIconTintColor;

    /**
     * White, drawn over the main-color background of a selected card.
     */
    @ColorInt
    private int selectedIconTintColor;

    /**
     * Read from the option text style; disabled cards use it as well.
     */
    @ColorInt
    private int unselectedTextColor;
    @ColorInt
    private int selectedTextColor;


    /**
     * Kept so that onSuccess can rebuild the cards from fetched options with the same media list
     * that was given to setOptions.
     */
    private List<MediaWithFile> medialList = new ArrayList<>();
    /**
     * Read on every selection; changing it does not trim cards that are already selected.
     */
    private boolean multipleChoice;
    /**
     * Selected cards in the order they were selected. In single choice it holds at most one card.
     * Lookups use indexOf on views, so a card is matched as that exact view.
     */
    private List<View> selectedViewList = new ArrayList<>();
    private OnValueChangedListener onValueChangedListener;
    /**
     * LEAD_SPONSOR hides every option icon.
     */
    private FormType formViewType;
    /**
     * Picks the two-column grid and the grid variants of the card and show-more layouts.
     */
    private boolean gridMode = false;
    /**
     * Icon size in pixels, applied to each card's ImageView and used as the Picasso resize target.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Maps an option value, which is the card tag, to its selected subfield values. Entries stay
     * after a card is deselected; getValue only reads the entries of selected cards.
     */
    private Map<String, List<String>> optionSubFieldValues = new HashMap<>();
    /**
     * Maps a media id to a local file that exists. setOptions adds entries before it builds the
     * cards, so icons can be looked up while the cards are inflated.
     */
    private Map<String, File> optionMedias = new HashMap<>();
    private boolean tintIconEnabled = true;

    /**
     * First validation with a max above zero, or null. With null there is no cap on the number of
     * choices.
     */
    private FormFieldValidation maxValidation = null;

    /**
     * Number of cards shown while collapsed. Zero or less means every option is shown.
     */
    private int nbDisplayMax = 0;
    /**
     * COLLAPSED shows only the first nbDisplayMax cards plus a show-more view; EXPANDED shows them
     * all.
     */
    private enum MODE {
        COLLAPSED,
        EXPANDED
    }

    /**
     * Becomes EXPANDED only through setNbDisplayMax with a value of zero or less. expandWith
     * reveals the cards but leaves this unchanged.
     */
    private MODE mode = MODE.COLLAPSED;
    /**
     * True while the show-more view is the last child. setUnselectedViewEnabled uses it to skip
     * that child.
     */
    private boolean hasShowMore = false;

    private static final int GRID_MODE_COLUMNS_COUNT = 2;

    /**
     * Asked to load the options of a fetch-type field, and told when the user cancels the retry
     * dialog.
     */
    private OnFieldFetchApiCallFocusedListener optionsFetchListener;
    /**
     * Value that matched no card when it was set, replayed once onSuccess has built the fetched
     * cards.
     */
    private FormFieldValue pendingMemberFieldValue;

    /**
     * Each constructor calls initView, so the colors are ready before any card is styled.
     */
    public BalthazarFormFieldSelectType(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormFieldSelectType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormFieldSelectType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Linear search for the first subfield option whose value equals subfieldValue. Returns its
     * title, or "" when the list is null or nothing matches. For example, with options (s, Small)
     * and (l, Large), "l" gives "Large" and "x" gives "".
     */
    private static String getSubfieldTitle(List<FormSubFieldOption> subFieldOptionList, @NonNull String subfieldValue) {
        if (subFieldOptionList != null) {
            FormSubFieldOption formSubFieldOption;
            for (int i = 0, size = subFieldOptionList.size(); i < size; i++) {
                formSubFieldOption = subFieldOptionList.get(i);
                if (subfieldValue.equals(formSubFieldOption.value())) {
                    return formSubFieldOption.title();
                }
            }
        }
        return "";
    }

    /**
     * Sets the unselected, selected and disabled colors once per view. The style methods read them
     * for every card.
     */
    private void initView(Context context) {
        // Aligns cells by the bounds of their child views.
        setAlignmentMode(GridLayout.ALIGN_BOUNDS);

        //initial color set
        this.unselectedIconTintColor = AppThemeManager.INSTANCE.getMainColor();
        this.unselectedTextColor = UIUtils.getTextColorFromStyle(getContext(), R.style.FormField_OptionText);

        this.selectedIconTintColor = ContextCompat.getColor(getContext(),R.color.colorWhite);
        this.selectedTextColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
        this.disabledIconTintColor = ContextCompat.getColor(getContext(), R.color.colorGrey);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }

    /**
     * Uses the same dimension for icon width and height, so the icons are square.
     */
    public void setOptions(List<FormFieldOption> optionList, List<MediaWithFile> mediaList) {
        int iconSize = getContext().getResources().getDimensionPixelOffset(R.dimen.form_field_select_image_size);
        setOptions(optionList, mediaList, iconSize, iconSize);
    }

    /**
     * Builds one option card for the current gridMode, attaches it to this grid and tags it with
     * the option value. onClick, setValue and refreshView find cards by that tag later.
     */
    private void addOptionView(@NonNull FormFieldOption option, int visibility) {
        int layoutResId = R.layout.view_form_field_select_option;
        if(gridMode)layoutResId = R.layout.view_form_field_select_option_for_grid;
        // Inflated with this grid as parent only to resolve layout params; addView attaches it at
        // the end.
        View child = LayoutInflater.from(getContext()).inflate(layoutResId, BalthazarFormFieldSelectType.this, false);
        ImageView optionImageView = getOptionImageView(child);
        TextView optionTextView = getOptionTextView(child);
        //remove eventual Master suffix
        String optionTitle = Domain.removeMasterSuffix(option.title());
        optionTextView.setText(optionTitle);
        // A card whose title is empty after the suffix is stripped shows no text, only its icon.
        optionTextView.setVisibility(TextUtils.isEmpty(optionTitle) ? View.GONE : View.VISIBLE);
        // The icon is shown only when the form is not LEAD_SPONSOR and the option has icon media.
        // In every other case the ImageView is hidden.
        if(formViewType != FormType.LEAD_SPONSOR && option.iconMedia() != null) {
            optionImageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imageViewLayoutParams = optionImageView.getLayoutParams();
            // Layout params can be missing on the inflated ImageView; then LinearLayout params of
            // the icon size are created.
            if (imageViewLayoutParams == null) {
                //create them from scratch!
                imageViewLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            }
            imageViewLayoutParams.width = iconWidth;
            imageViewLayoutParams.height = iconHeight;
            optionImageView.setLayoutParams(imageViewLayoutParams);
            ContentChild iconMediaChild = option.iconMedia();

            // The image loads only when the media id has a file in optionMedias. Without one, the
            // ImageView stays visible and empty.
            if (iconMediaChild != null && !TextUtils.isEmpty(iconMediaChild.id()) && optionMedias.containsKey(iconMediaChild.id())) {
                Picasso.get().load(optionMedias.get(iconMediaChild.id())).centerInside().resize(iconWidth, iconHeight).into(optionImageView);
            }
        }
        else{
            optionImageView.setVisibility(View.GONE);
        }
        // Every card starts in the unselected style; selection is applied afterwards by
        // selectView.
        applyUnselectedStyle(child);
        child.setOnClickListener(BalthazarFormFieldSelectType.this);
        // The tag is the key shared by the selection, the subfield map and the value returned by
        // getValue.
        child.setTag(option.value());
        child.setVisibility(visibility);
        addView(child);
    }

    /**
     * Adds a show-more view as the last child. Its button reveals the hidden cards starting at
     * visibleCount, the number of cards shown while collapsed.
     */
    private void addShowMoreView(int visibleCount){
        hasShowMore = true;
        int layoutResId = R.layout.view_form_field_select_show_more;
        if(gridMode)layoutResId = R.layout.view_form_field_select_show_more_span_2col;
        View showMore = LayoutInflater.from(getContext()).inflate(layoutResId, BalthazarFormFieldSelectType.this, false);
        View button = showMore.findViewById(R.id.show_more_button);
        button.setOnClickListener(v->expandWith(visibleCount));
        addView(showMore);

    }

    /**
     * Removes the last child, which is taken to be the show-more view, then shows every card from
     * visibleCount onward. For example, 7 options with visibleCount 3 give cards 0 to 6 plus
     * show-more at 7; show-more is removed and cards 3 to 6 become visible.
     */
    private void expandWith(int visibleCount){
        if(getChildCount() > 0){
            removeViewAt(getChildCount()-1);
        }
        hasShowMore = false;
        if(getChildCount() > visibleCount){
            for(int i = visibleCount; i < getChildCount(); i++){
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the cards for optionList and appends them to any existing children; nothing here
     * removes earlier cards. mediaList must be non-null whenever optionList is, because it is
     * iterated without a check.
     */
    public void setOptions(List<FormFieldOption> optionList, List<MediaWithFile> mediaList, int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        medialList = mediaList;
        if (optionList != null) {
            int optionsCount = optionList.size();
            //expand display if there is not enough items
            setNbDisplayMax(Math.min(nbDisplayMax, optionsCount));
            // Example: with nbDisplayMax 5 and 3 options the maximum becomes 3, so all 3 cards
            // show and no show-more view is added. With the default of 0 the mode becomes EXPANDED
            // and every card shows. With an empty list the maximum also becomes 0.
            int targetCount;
            if(mode == MODE.EXPANDED){
                targetCount = optionsCount;
            }
            else{
                targetCount = nbDisplayMax;
            }

            setColumnCount(gridMode?GRID_MODE_COLUMNS_COUNT:1);
            // Integer division; for example, 5 options in grid mode give 2 rows.
            setRowCount(optionsCount/getColumnCount());

            // Runs before the cards are built, because addOptionView looks icons up in
            // optionMedias. Media that has no id or no existing file is skipped.
            for (int i = 0; i < mediaList.size(); i++) {
                MediaWithFile media = mediaList.get(i);
                if (media.media() != null && !TextUtils.isEmpty(media.media().id()) && media.mediaFile() != null && media.mediaFile().exists()) {
                    optionMedias.put(media.media().id(), media.mediaFile());
                }
            }

            // Cards past targetCount are added as GONE, so expandWith can reveal them later
            // without inflating them again.
            for (int i = 0; i < optionsCount; i++) {
                FormFieldOption option = optionList.get(i);
                addOptionView(option, i<targetCount?View.VISIBLE:View.GONE);
            }

            //display "show more" button
            if(targetCount<optionsCount){
                // Passes targetCount, so the reveal starts at the first hidden card.
                addShowMoreView(targetCount);
            }
        }
        // Stores the list on the field model for fetch-type fields, even when it is null.
        if(this.formField != null && this.formField.isFetchApiCall()){
            formField.setFetchedOptions(optionList);
        }


    }

    /**
     * Finds the card tagged optionValue, stores its subfield values and refreshes its summary.
     * When the field is required and no subfield values are given, the card goes through
     * selectView, which in multiple choice deselects a card that is already selected. The listener
     * is not notified and the max-choices check is not run. optionValue must be non-null.
     */
    public void setSelectedSubFieldValues(String optionValue,
                                          List<String> selectedSubFieldValues,
                                          boolean isRequired) {
        for (int i = 0, nbChild = getChildCount(); i < nbChild; i++) {
            View optionView = getChildAt(i);
            if (optionValue.equals(optionView.getTag())) {
                refreshViewWithValue(optionView, selectedSubFieldValues);
                if(isRequired
                        && (null == selectedSubFieldValues || selectedSubFieldValues.size() == 0)) {
                    selectView(optionView);
                }
                break;
            }
        }
    }

    /**
     * Returns null when nothing is selected. In single choice the subfield values are empty when
     * none are stored.
     */
    @Override
    public FormFieldValue getValue() {
        if (null != selectedViewList && selectedViewList.size() > 0) {
            if (multipleChoice) {
                // The values follow the selection order. Only options with at least one subfield
                // value get an entry in the subfield map.
                List<String> values = new ArrayList<>();
                Map<String, List<String>> selectedSubFieldValues = new HashMap<>();
                for (int i = 0, selectedViewListSize = selectedViewList.size(); i < selectedViewListSize; i++) {
                    String currentOptionValue = (String)selectedViewList.get(i).getTag();
                    values.add(currentOptionValue);
                    List<String> subFieldValues = optionSubFieldValues.get(currentOptionValue);
                    if (null != subFieldValues && subFieldValues.size() > 0) {
                        selectedSubFieldValues.put(currentOptionValue, subFieldValues);
                    }
                }
                return FormFieldValueMultipleSelect.create(values, selectedSubFieldValues);
            }
            else {
                // In single choice the one selected card is the value; its subfield list falls
                // back to an empty list.
                List<String> subFieldValues = optionSubFieldValues.get((String)selectedViewList.get(0).getTag());
                return FormFieldValueSingleSelect.create((String)selectedViewList.get(0).getTag(),
                        subFieldValues != null ? subFieldValues : new ArrayList<>());
            }
        }
        return null;
    }

    @Override
    public void setValue(FormFieldValue formFieldValue) {
        // First tries the given value against the cards. For a field that does not fetch its
        // options, a miss falls back to the field's memberValue, and that counts as found even if
        // it matches no card. A value that is still unmatched is parked for onSuccess.
        boolean found = doSetValue(formFieldValue);
        if (!found && formField != null && !formField.isFetchApiCall()){
            //check if we have a memberValue and use it
            if(formField.memberValue()!=null){
                doSetValue(formField.memberValue());
                //member field is set
                found = true;
            }

        }
        if(!found && formFieldValue != null){
            //keep the value pending until matching options are loaded
            //this happens either when options are not loaded or there is no matching options
            pendingMemberFieldValue = formFieldValue;
        }
    }

    /**
     * A String value selects the card with that tag. A List value selects every card whose tag it
     * contains, or only the first in single choice. For example, with tags a, b and c and the
     * value [a, c], multiple choice selects a and c and single choice selects a. In multiple
     * choice a card that is already selected is toggled off. Returns whether any card matched.
     */
    private boolean doSetValue(FormFieldValue formFieldValue) {
        boolean found = false;
        if (formFieldValue != null) {
            int nbChild;
            if (formFieldValue.value() instanceof String) {
                String optionValue = (String) formFieldValue.value();
                for (int i = 0, nbChild1 = getChildCount(); i < nbChild1; i++) {
                    View optionView = getChildAt(i);
                    if (optionValue.equals(optionView.getTag())) {
                        if (formFieldValue instanceof FormFieldValueSelect) {
                            this.refreshViewWithValue(optionView, (FormFieldValueSelect) formFieldValue);
                        }
                        selectView(optionView);
                        found = true;
                        break;
                    }
                }
            }
            else {
                if (formFieldValue.value() instanceof List) {
                    nbChild = getChildCount();
                    List valuesList = (List) formFieldValue.value();
                    for (int i = 0; i < nbChild; i++) {
                        View optionView = getChildAt(i);
                        String currentOptionValue = (String)optionView.getTag();
                        if (valuesList.contains(currentOptionValue)) {
                            if (formFieldValue instanceof FormFieldValueSelect) {
                                this.refreshViewWithValue(optionView, (FormFieldValueSelect) formFieldValue);
                            }
                            selectView(optionView);
                            found = true;
                            if (!multipleChoice) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs even for a null value, so cards are disabled or enabled again to match the current
        // selection.
        checkMaxChoices();
        return found;
    }

    @Override
    public void setErrorState(boolean isInError, String errorMessage) {
    }

    @Override
    public void onClick(View v) {

        // Only a card that is a direct child of this grid is handled. The show-more button has its
        // own listener.
        if (!v.getParent().equals(BalthazarFormFieldSelectType.this)) {
            return;
        }

        // The value is read after the toggle, so the listener sees the new selection.
        boolean viewWasSelected = selectView(v);
        if (null != this.onValueChangedListener) {
            //Send select value changed to listener
            FormFieldValue formFieldValue = this.getValue();
            this.onValueChangedListener.onValueChanged(BalthazarFormFieldSelectType.this, formFieldValue);
            //Send focus change to listener
            this.onValueChangedListener.onFocusChanged(BalthazarFormFieldSelectType.this, false);
            // The extended listener hears only selections, not deselections. Before it is called,
            // the card's subfield summary is refreshed and the full field model is attached to the
            // value.
            if(viewWasSelected) {
                if(this.onValueChangedListener instanceof  OnSelectValueChangedListener) {
                    refreshView(v);
                    if (formFieldValue instanceof FormFieldValueSelect) {
                        ((FormFieldValueSelect) formFieldValue).setFormFieldFull(this.formField);
                    }
                    ((OnSelectValueChangedListener) this.onValueChangedListener).onSelectOptionSelected(BalthazarFormFieldSelectType.this, formFieldValue, (String) v.getTag());
                }
            }
        }
        // Runs whether or not a listener is set, so the disabled state always follows the count.
        // Example: with max 2, selecting a second card disables the others; deselecting one of
        // them enables them again.
        checkMaxChoices();
    }

    /**
     * Disable unselected options if enough selected (max)
     */
    private void checkMaxChoices(){
        // Has no effect in single choice or without a max validation. At or above the max, the
        // unselected cards are disabled.
        if(!multipleChoice || maxValidation == null)return;
        if(selectedViewList.size()<maxValidation.max()){
            setUnselectedViewEnabled(true);
        }
        else{
            setUnselectedViewEnabled(false);
        }

    }

    /**
     * Restyles only the unselected cards whose enabled state differs, so repeated calls change
     * nothing. Hidden cards are included as well.
     */
    private void setUnselectedViewEnabled(boolean isEnabled){
        int count = getChildCount();
        //do not process last element as it only a "show more" button
        if(hasShowMore && mode == MODE.COLLAPSED)count--;
        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            if(selectedViewList.indexOf(child) < 0 && child.isEnabled() != isEnabled){
                if(!isEnabled)applyDisabledStyle(child);
                else applyUnselectedStyle(child);
                child.setEnabled(isEnabled);
            }

        }
    }



    /**
     * Needs to be set before any selection, because selectView and doSetValue read it.
     */
    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }
    /**
     * Zero or less switches to EXPANDED for good; a positive value never switches back to
     * COLLAPSED. setOptions calls it again with the value capped at the option count.
     */
    public void setNbDisplayMax(int nbDisplayMax){
        this.nbDisplayMax = nbDisplayMax;
        if(this.nbDisplayMax<=0){
            mode = MODE.EXPANDED;
        }
    }

    /**
     * Keeps the first validation with a max above zero and ignores the ones after it. A null,
     * empty or max-less list leaves any earlier maxValidation in place.
     */
    public void setValidationList(List<FormFieldValidation> validationList){
        if(validationList==null ||validationList.size()==0)return;
        for(FormFieldValidation validation:validationList){
            if(validation.max()>0){
                maxValidation = validation;
                break;
            }
        }

    }

    /**
     * In single choice the previous card is unstyled and cleared first, so tapping the selected
     * card selects it again and returns true. In multiple choice a selected card is removed and
     * false is returned. Otherwise the card is added and styled as selected, and true is returned.
     */
    private boolean selectView(View newSelectedView) {
        if (!multipleChoice) {
            if(null != selectedViewList && selectedViewList.size() > 0) {
                this.applyUnselectedStyle(selectedViewList.get(0));
                this.selectedViewList.clear();
            }
        }

        int indexOfNewSelectedView = this.selectedViewList.indexOf(newSelectedView);
        //If already selected deselect it
        if(multipleChoice && indexOfNewSelectedView >= 0) {
            this.selectedViewList.remove(indexOfNewSelectedView);
            this.applyUnselectedStyle(newSelectedView);
            return false;
        }
        else {
            this.selectedViewList.add(newSelectedView);
            //Apply selected style
            this.applySelectedStyle(newSelectedView);
            return true;
        }
    }

    /**
     * Same as the unselected style but with the grey tint and 0.3 alpha, so a disabled card looks
     * faded and hides its subfield summary.
     */
    private void applyDisabledStyle(View view){
        UIUtils.setViewBackground(getContext(), view, R.drawable.border_card_pale_grey_radius_8dp);
        ImageView optionImageView = getOptionImageView(view);
        if(tintIconEnabled) {
            optionImageView.setColorFilter(disabledIconTintColor);
        }
        else {
            optionImageView.setColorFilter(null);
        }

        TextView optionTextView = getOptionTextView(view);
        optionTextView.setTextColor(unselectedTextColor);

        TextView subfieldsOptionsTextView = getSubFieldOptionsTextView(view);
        subfieldsOptionsTextView.setVisibility(View.GONE);

        view.setAlpha(0.3f);
    }

    /**
     * Hides the subfield summary and resets the alpha that applyDisabledStyle lowered.
     */
    private void applyUnselectedStyle(View view) {
        UIUtils.setViewBackground(getContext(), view, R.drawable.border_card_pale_grey_radius_8dp);
        ImageView optionImageView = getOptionImageView(view);
        if(tintIconEnabled) {
            optionImageView.setColorFilter(unselectedIconTintColor);
        }
        else {
            optionImageView.setColorFilter(null);
        }

        TextView optionTextView = getOptionTextView(view);
        optionTextView.setTextColor(unselectedTextColor);

        TextView subfieldsOptionsTextView = getSubFieldOptionsTextView(view);
        subfieldsOptionsTextView.setVisibility(View.GONE);

        view.setAlpha(1.0f);
    }

    /**
     * Tints the background with the theme main color on each call. The subfield summary is left as
     * it is; refreshView decides whether it shows.
     */
    private void applySelectedStyle(View view) {
        Drawable selectedBackgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.orange_radius_8dp);
        DrawableCompat.setTint(selectedBackgroundDrawable, AppThemeManager.INSTANCE.getMainColor());
        UIUtils.setViewBackground(getContext(), view, selectedBackgroundDrawable);
        ImageView optionImageView = getOptionImageView(view);
        if(tintIconEnabled) {
            optionImageView.setColorFilter(selectedIconTintColor);
        }
        else {
            optionImageView.setColorFilter(null);
        }
        TextView optionTextView = getOptionTextView(view);
        optionTextView.setTextColor(selectedTextColor);
        view.setAlpha(1.0f);
    }

    /**
     * Takes from the value the subfield values that belong to this card's option.
     */
    private void refreshViewWithValue(View view, FormFieldValueSelect formFieldValue) {
        String optionValue = (String)view.getTag();
        List<String> subfieldValues = formFieldValue.subFieldValuesForOption(optionValue);
        this.refreshViewWithValue(view, subfieldValues);
    }

    /**
     * Stores the list, possibly null, under the card's tag, then redraws its summary from the
     * stored entry.
     */
    private void refreshViewWithValue(View view, List<String> subfieldValues) {
        String optionValue = (String)view.getTag();
        optionSubFieldValues.put(optionValue, subfieldValues);
        this.refreshView(view);
    }

    /**
     * Looks up the option in the FormField stored as this view's tag, not in formField. If there
     * is no such tag, option or subfield, the summary is hidden. Otherwise its text is set and it
     * is shown.
     */
    private void refreshView(View view) {
        String optionValue = (String)view.getTag();
        List<String> subfieldValues = optionSubFieldValues.get(optionValue);
        TextView subFieldOptionsTextView = getSubFieldOptionsTextView(view);

        FormFieldOption selectedOption = null;
        List<FormSubFieldOption> subFieldOptionList;
        Object tag = this.getTag();
        if (tag instanceof FormField) {
            List<FormFieldOption> options = ((FormField) tag).options();
            if (null != options) {
                FormFieldOption formFieldOption;
                for (int i = 0, optionsSize = options.size(); i < optionsSize; i++) {
                    formFieldOption = options.get(i);
                    if (null != formFieldOption) {
                        if (optionValue.equals(formFieldOption.value())) {
                            selectedOption = formFieldOption;
                            break;
                        }
                    }
                }
            }
            if (null != selectedOption){
                FormSubField subField = selectedOption.subField();
                if (null != subField) {
                    subFieldOptionList = subField.options();
                    // The summary joins the subfield titles in the order of the stored values.
                    subFieldOptionsTextView.setText(createSubFieldOptionsText(subfieldValues, subFieldOptionList));
                    subFieldOptionsTextView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        subFieldOptionsTextView.setVisibility(View.GONE);
    }

    /**
     * Both card layouts must contain these ids, because the style methods use the found views
     * without null checks.
     */
    private TextView getOptionTextView(View optionView) {
        return optionView.findViewById(R.id.form_field_select_textview);
    }

    private ImageView getOptionImageView(View optionView) {
        return optionView.findViewById(R.id.form_field_select_imageview);
    }

    private TextView getSubFieldOptionsTextView(View optionView) {
        return optionView.findViewById(R.id.form_field_select_subfields_textview);
    }

    /**
     * Example: values [s, l] with titles Small and Large give "Small, Large". A value with no
     * matching option adds an empty title, so [s, x] gives "Small, ". Null or empty values give
     * "".
     */
    private String createSubFieldOptionsText(List<String> subfieldValues, List<FormSubFieldOption> subFieldOptionList) {
        if (null != subfieldValues && !subfieldValues.isEmpty()) {
            int subfieldValuesSize = subfieldValues.size();
            StringBuilder sb = new StringBuilder(getSubfieldTitle(subFieldOptionList, subfieldValues.get(0)));
            for (int i = 1; i < subfieldValuesSize; i++) {
                sb.append(", ");
                sb.append(getSubfieldTitle(subFieldOptionList, subfieldValues.get(i)));
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Read when each card is built, so it must be set before setOptions.
     */
    public void setFormViewType(FormType formViewType) {
        this.formViewType = formViewType;
    }

    /**
     * Read at each style change, so cards that are already drawn keep their tint until they are
     * restyled.
     */
    public void setTintIconEnabled(boolean tintIconEnabled) {
        this.tintIconEnabled = tintIconEnabled;
    }

    /**
     * Sets the column count, the card layout and the show-more layout used by the next setOptions
     * call.
     */
    public void setGridMode(boolean mode) {
        this.gridMode = mode;
    }

    /**
     * When the view is attached and holds no option cards yet, fetched options are requested.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is attached again and already has cards does not fetch again.
        if(getChildCount() == 0) {
            doFetchOptions(false);
        }
    }

    /**
     * Asks for options only when a listener exists and the field fetches its options. This view is
     * passed as the NetworkCallback, so the result returns through onSuccess or onError.
     */
    private void doFetchOptions(boolean isForcedApiCall){
        if(this.optionsFetchListener != null && this.formField.isFetchApiCall()) {
            this.optionsFetchListener.onFieldFocused(this, this.formField, this);
        }
    }

    public void setOptionsFetchListener(OnFieldFetchApiCallFocusedListener optionsFetchListener){
        this.optionsFetchListener = optionsFetchListener;
    }

    /**
     * Needs to be set before the view is attached and before setOptions, both of which read it.
     */
    public void setFormField(FormField field) {
        this.formField = field;
    }

    @Override
    public void onSuccess(List<FormFieldOption> response) {
        // Rebuilds the cards from the fetched options with the media list kept by the last
        // setOptions call.
        setOptions(response, medialList);
        if(pendingMemberFieldValue != null){
            // The pending value is cleared before setValue runs, so a value that still matches
            // nothing can be parked again instead of being lost.
            FormFieldValue pendingValue = pendingMemberFieldValue;
            pendingMemberFieldValue = null;
            setValue(pendingValue);
        }

    }

    @Override
    public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        doDisplayError(error);
    }


    /**
     * The retry button asks for the options again through doFetchOptions. The cancel button
     * reports the failed retry to optionsFetchListener, which is set whenever a fetch was
     * requested.
     */
    private void doDisplayError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        BigDialogFragment errorDialog = BigDialogFragment.newInstance(
                getContext().getString(R.string.common_errorView_title_text),
                ErrorUtils.getErrorMessage(getContext(), error),
                getContext().getString(R.string.common_alert_retryButton_text),
                getContext().getString(R.string.common_alert_cancelButton_text),
                R.layout.dialog_simple
                );
        errorDialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {

            private void doRefresh() {
                doFetchOptions(true);
            }

            @Override
            public void onPositiveButtonClicked(boolean isLayoutButton) {
                doRefresh();
            }

            @Override
            public void onNegativeButtonClicked(boolean isLayoutButton) {
                optionsFetchListener.onFetchOptionsRetryFailed(formField);
            }

        });
        try {
            // The context is cast to FragmentActivity. If the cast or the show call throws, the
            // error is logged and no dialog is shown.
            errorDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(),"dialog_error");
        } catch (Exception e) {
            Timber.e("Could not display error dialog");
        }

    }
}
