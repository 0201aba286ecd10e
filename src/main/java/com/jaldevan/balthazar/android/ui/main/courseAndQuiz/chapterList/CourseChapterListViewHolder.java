/*
 * Binds one chapter row: the title, a completion check box, an optional favourite button and a
 * lock icon, with visibility driven by resource flags, the flavour and presenter state. update
 * sets currentItem, which both the check box listener and the row click read later. Check changes
 * mark the item and notify the presenter, and a row tap passes the current item to
 * presenter.onChapterClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

class CourseChapterListViewHolder extends BaseListViewHolder<CourseChapterListItem> implements View.OnClickListener {

    /**
     * Shared with the adapter's other rows; queried for sync and exam modes on every bind and told
     * about checks and clicks.
     */
    protected final CourseChapterListMvp.IPresenter presenter;

    @BindView(R.id.item_course_chapter_label_textview)
    TextView chapterLabelTextView;

    @BindView(R.id.item_course_chapter_checkbox_status)
    CheckBox checkBoxStatus;

    @BindView(R.id.item_course_chapter_fav_button)
    @Nullable
    ImageView btnFavorite;

    @BindView(R.id.icon_locked)
    ImageView iconLocked;

    private CourseChapterListItem currentItem;
    /**
     * Overwritten in the constructor from the course-check resource flag; when false, the check
     * box stays hidden on every bind.
     */
    private boolean isCheckEnabled = true;
    /**
     * Bound by ButterKnife, then replaced in the constructor by the theme's main colour, because
     * that assignment runs after bind.
     */
    @BindColor(R.color.colorChapterChecked)
    int colorTextLabelChecked;

    private int colorTextLabelDefault;

    /**
     * Inflates the chapter row layout without attaching it to the parent, as RecyclerView
     * requires.
     */
    static CourseChapterListViewHolder newInstance(Context context, ViewGroup parent, CourseChapterListMvp.IPresenter presenter) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false);
        return new CourseChapterListViewHolder(itemView, presenter);
    }

    private CourseChapterListViewHolder(View itemView, CourseChapterListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        isCheckEnabled = itemView.getContext().getResources().getBoolean(R.bool.isCourseCheckEnabled);

        ButterKnife.bind(this, itemView);

        this.colorTextLabelChecked = AppThemeManager.INSTANCE.getMainColor();
        this.colorTextLabelDefault = UIUtils.getTextColorFromStyle(itemView.getContext(), R.style.ChapterItemLabel);
    }

    /**
     * A null item leaves the row views as they were, only updating currentItem.
     */
    @Override
    public void update(int adapterPosition, CourseChapterListItem item) {
        this.currentItem = item;

        if (currentItem != null) {
            chapterLabelTextView.setText(item.category().title());
            updateCheckboxStatus(item);
            // The check box and favourite button get larger touch areas inside the row.
            UIUtils.increaseTouchArea(itemView, checkBoxStatus, 100, 100);
            if (btnFavorite != null) {
                UIUtils.increaseTouchArea(itemView, btnFavorite, 50, 50);
                // Hides favourites when the flavour lacks them or the presenter reports a
                // force-synced book or exam/testing mode, and shows them otherwise.
                if (!FlavorUtils.isFavoriteListAvailable(chapterLabelTextView.getContext()) || presenter.isInForceSyncedBook() || presenter.isInExamOrTesting()) {
                    btnFavorite.setVisibility(View.GONE);
                } else {
                    btnFavorite.setVisibility(View.VISIBLE);
                }
                ImageViewCompat.setImageTintList(btnFavorite, AppThemeManager.INSTANCE.getMainColorStateList());
            }

            // Locked rows hide the favourite button and check box. Their visibility for unlocked
            // rows is set earlier in this bind.
            if (item.isLocked()) {
                iconLocked.setVisibility(View.VISIBLE);
                if (btnFavorite != null) {
                    btnFavorite.setVisibility(View.GONE);
                }
                checkBoxStatus.setVisibility(View.GONE);

            } else {
                iconLocked.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);
        }
    }

    /**
     * Hidden when checks are off or in synced-book or exam modes, and then no listener is set on
     * this bind.
     */
    private void updateCheckboxStatus(@NonNull CourseChapterListItem item) {
        if (!isCheckEnabled || presenter.isInForceSyncedBook() || presenter.isInExamOrTesting()) {
            checkBoxStatus.setVisibility(View.GONE);
            return;
        }
        checkBoxStatus.setVisibility(View.VISIBLE);
        this.currentItem = item;

        setChapterColor(currentItem.isChecked());
        checkBoxStatus.setChecked(currentItem.isChecked());
        // The listener is replaced on each bind and reads currentItem when it fires, so it acts on
        // the row's latest item: it updates the colour, marks the item and notifies the presenter.
        checkBoxStatus.setOnCheckedChangeListener((button, isChecked) -> {
            setChapterColor(isChecked);
            if (currentItem != null) {
                currentItem.setChecked(isChecked);
                presenter.onStatusButtonClicked(currentItem);
            }
        });
    }

    /**
     * The label colour changes only outside the main app flavour. There it switches between the
     * theme colour when checked and the style's text colour when unchecked.
     */
    private void setChapterColor(boolean newStatus) {
        if (!FlavorUtils.isAppMain()) {
            if (newStatus) {
                chapterLabelTextView.setTextColor(colorTextLabelChecked);
            } else {
                chapterLabelTextView.setTextColor(colorTextLabelDefault);
            }
        }
    }

    @Override
    public void onClick(View view) {
        presenter.onChapterClicked(currentItem);
    }

}
