/*
 * Binds one discipline row of a RecyclerView list to a CourseDisciplineListItem: it loads the
 * category icon file into the image view, sets the title and an optional highlight tag, and sends
 * clicks to the presenter. update is the single entry point. It stores the item in currentItem,
 * which the click listener and both styling methods read later, so it must run before them.
 * FlavorUtils.isAppBonsPlans() picks the styling path: one swaps background drawables and icon
 * tints, the other tints the row background with the category's colour code.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import timber.log.Timber;

public class CourseDisciplineListViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.item_course_discipline_layout)
    View layout;

    @BindView(R.id.item_course_discipline_icon_imageview)
    ImageView iconImageView;

    @BindView(R.id.item_course_discipline_title_textview)
    TextView titleTextView;

    /**
     * Bound to the same colour resource as colorImageNomadPlus. It is the tag background when the
     * row is unselected and the tag text colour when it is selected.
     */
    @BindColor(R.color.colorOrangeSelected)
    int colorHighlightTag;

    @BindColor(R.color.colorGrey)
    int colorTextUnselected;

    @BindColor(R.color.colorWhite)
    int colorSelected;

    @BindColor(R.color.colorIconGradientGreenStart)
    int colorImageUnselectedStart;

    @BindColor(R.color.colorIconGradientGreenEnd)
    int colorImageUnselectedEnd;

    @BindColor(R.color.colorOrangeSelected)
    int colorImageNomadPlus;

    @BindView(R.id.txt_actu)
    TextView txtActu;

    private CourseDisciplineListItem currentItem;
    private final CourseDisciplineListMvp.IPresenter presenter;
    /**
     * Pixel size from discipline_icon_size, used as both width and height when Picasso resizes the
     * icon.
     */
    private int iconSize;

    CourseDisciplineListViewHolder(View itemView, CourseDisciplineListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
        iconSize = itemView.getResources().getDimensionPixelOffset(R.dimen.discipline_icon_size);
    }

    /**
     * With a null item, currentItem becomes null and no view is touched. Otherwise the icon,
     * title, tag, click handling and selection styling are applied in that order.
     */
    public void update(CourseDisciplineListItem disciplineItem, String selectedCategoryId) {
        currentItem = disciplineItem;
        if(currentItem == null) {
            return;
        }

        Category category = disciplineItem.category();
        File categoryIcon = disciplineItem.categoryIcon();
        // The icon is shown only when the file exists on disk. Otherwise INVISIBLE hides it but
        // keeps its layout space.
        if(categoryIcon != null && disciplineItem.categoryIcon().exists()){
            // A failure while setting up the Picasso request is only logged, and the view is still
            // made visible.
            try {
                Picasso.get()
                        .load(disciplineItem.categoryIcon())
                        .centerInside()
                        .resize(iconSize,iconSize)
                        .into(iconImageView);
            } catch (Exception ex) {
                Timber.e("Error initializing discipline item");
            }
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.INVISIBLE);
        }
        // When category is null, the title and tag keep whatever values they had before.
        if(category != null) {
            titleTextView.setText(category.title());
            // ACTU and EXTRA both show the tag, each with its own string. Any other tag value
            // hides it with GONE, so it takes no space.
            if (CategoryHighlighTag.ACTU == category.getHighlighTag()) {
                txtActu.setVisibility(View.VISIBLE);
                txtActu.setText(R.string.courseAndQuizDisciplineListScreen_highlightTag_actu);
            }
            else {
                if (CategoryHighlighTag.EXTRA == category.getHighlighTag()) {
                    txtActu.setVisibility(View.VISIBLE);
                    txtActu.setText(R.string.courseAndQuizDisciplineListScreen_highlightTag_extra);
                }
                else {
                    txtActu.setVisibility(View.GONE);
                }
            }
        }
        // The lambda reads currentItem when the click happens, so it reports the item from the
        // latest update call, not the one bound at that moment.
        itemView.setOnClickListener(v -> presenter.onClickItem(currentItem));

        // setOnClickListener makes the view clickable, so this line must come after it to take
        // effect. A row with no quizzes, annals or courses ends up not clickable.
        itemView.setClickable(disciplineItem.hasQuizzes() || disciplineItem.hasAnnals() || disciplineItem.hasCourses());

        //Different Selector For Bon Plans
        if (!FlavorUtils.isAppBonsPlans()) {
            toggleSelectionState(selectedCategoryId);
        }
        else {
            toggleStateBonPlans(selectedCategoryId);
        }
    }

    /**
     * The id match ignores case, so id "Math" matches selected id "math". A null
     * selectedCategoryId never matches, so the row is styled unselected.
     */
    private void toggleSelectionState(String selectedCategoryId) {
        if(currentItem.category() != null && currentItem.category().id().equalsIgnoreCase(selectedCategoryId)) {
            displayAsSelected();
        } else {
            titleTextView.setTextColor(colorTextUnselected);
            itemView.setBackgroundResource(R.drawable.backgroundCardLayout);

            // Tints the unselected icon differently when the item comes from Nomad Plus
            if (currentItem.isFromHomeNomadPlus()) {
                ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(colorImageNomadPlus));
            } else {
                ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(colorImageUnselectedEnd));
            }

            // This reads the visibility that update set just before, so the tag step must run
            // first. When unselected, the tag has a colorOrangeSelected background with colorWhite
            // text, the reverse of displayAsSelected.
            if(txtActu.getVisibility() == View.VISIBLE) {
                txtActu.setBackgroundColor(colorHighlightTag);
                txtActu.setTextColor(colorSelected);
            }
        }
    }

    /**
     * Selected look: colorWhite title and icon tint on the orange_radius_8dp background, with the
     * tag colours swapped from the unselected case.
     */
    private void displayAsSelected() {
        titleTextView.setTextColor(colorSelected);
        itemView.setBackgroundResource(R.drawable.orange_radius_8dp);
        ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(colorSelected));
        if(txtActu.getVisibility() == View.VISIBLE) {
            txtActu.setBackgroundColor(colorSelected);
            txtActu.setTextColor(colorHighlightTag);
        }
    }

    // Selection state specific to the Bons Plans flavor
    private void toggleStateBonPlans(String selectedCategoryId) {
        // When selected, the background tint is cleared so the background shows untinted and the
        // title turns grey. This is the reverse of the other flavor, where the selected row gets
        // the white title.
        if(currentItem.category() != null && currentItem.category().id().equalsIgnoreCase(selectedCategoryId)) {
            ViewCompat.setBackgroundTintList(itemView, null);
            titleTextView.setTextColor(colorTextUnselected);

        } else {

            titleTextView.setTextColor(Color.WHITE);

            // An unselected row is tinted with its category's colour code when one is set, and
            // with AppThemeManager's main colour otherwise.
            if (currentItem.category() != null && !TextUtils.isEmpty(currentItem.category().getDisplayColorCode())) {
                try {
                    // Color.parseColor throws for a string it cannot read. The catch only logs
                    // this, so the view keeps whatever tint it had before.
                    ViewCompat.setBackgroundTintList(itemView, ColorStateList.valueOf(Color.parseColor(currentItem.category().getDisplayColorCode())));
                } catch (Exception e) {
                    Timber.e("Could not apply Background");
                }

            } else {

                ViewCompat.setBackgroundTintList(itemView,
                        AppThemeManager.INSTANCE.getMainColorStateList());
            }
        }
    }

}
