/*
 * RecyclerView adapter for the discipline list with four kinds of rows: discipline entries, a
 * missing-content card, a sharing card and an auto-promo ad card. It picks each row's kind from
 * flags on its CourseDisciplineListItem, and each holder forwards clicks to the shared list
 * presenter. It tracks the selected discipline id, so a selection change redraws only the old and
 * new selected rows. It holds one ad object at a time and destroys it when it is replaced or
 * cleared. getSpanSize gives the missing-content and ad cards a span of 2, and other rows 1.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListViewHolder;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CourseDisciplineListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MISSING_CONTENT = 1;
    private static final int TYPE_SHARING = 2;
    private static final int TYPE_AUTO_PROMO = 3;

    private final CourseDisciplineListMvp.IPresenter presenter;

    /**
     * Replaced as a whole by setItemList; the auto-promo card is appended to whichever list is
     * current.
     */
    private List<CourseDisciplineListItem> itemList = new ArrayList<>();
    /**
     * Compared case-insensitively against category ids; the previous id lets a selection change
     * refresh the row that lost selection.
     */
    private String selectedDisciplineId;
    private String previousSelectedDisciplineId;

    private NativeCustomTemplateAd autoPromoAd = null;

    CourseDisciplineListAdapter(CourseDisciplineListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three special ones falls through to a plain discipline row.
        if (TYPE_MISSING_CONTENT == viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_discipline_missing_content, parent, false);
            return new MissingContentViewHolder(itemView, presenter);
        } else if (TYPE_SHARING == viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_card, parent, false);
            return new SharingItemViewHolder(itemView, presenter);
        } else if (TYPE_AUTO_PROMO == viewType) {
            return AdsListViewHolder.newInstance(parent.getContext(), parent, presenter, AdsType.AUTO_PROMO_NOMAD_PLUS, false);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_discipline, parent, false);
        return new CourseDisciplineListViewHolder(itemView, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseDisciplineListItem item = itemList.get(position);
        // Missing-content and sharing holders are fully set up in their constructors, so binding
        // does nothing for them. An ad holder is updated only once an ad is present.
        if (holder instanceof CourseDisciplineListViewHolder) {
            CourseDisciplineListViewHolder viewHolder = (CourseDisciplineListViewHolder) holder;
            viewHolder.update(item, selectedDisciplineId);
        } else if (holder instanceof AdsListViewHolder) {
            AdsListViewHolder viewHolder = (AdsListViewHolder) holder;
            if (autoPromoAd != null) {
                viewHolder.update(autoPromoAd);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        CourseDisciplineListItem item = itemList.get(position);
        // The checks run in this order, so an item with several flags set takes the first match:
        // missing content, then sharing, then auto-promo.
        if (item.isMissingContent()) {
            return TYPE_MISSING_CONTENT;
        } else if (item.isSharingCard()) {
            return TYPE_SHARING;
        } else if (item.isAutoPromoCard()) {
            return TYPE_AUTO_PROMO;
        }
        return TYPE_ITEM;
    }

    String getSelectedDisciplineId() {
        return selectedDisciplineId;
    }

    void setCurrentSelection(CourseDisciplineListItem item) {
        previousSelectedDisciplineId = selectedDisciplineId;
        // Requires a non-null category on the item.
        selectedDisciplineId = item.category().id();
        // Example: moving the selection from id A to id B notifies only the rows whose ids equal A
        // or B, ignoring case.
        for (int i = 0; i < itemList.size(); i++) {
            if (shouldNotifyItemChanged(itemList.get(i))) {
                notifyItemChanged(i);
            }
        }
    }

    private boolean shouldNotifyItemChanged(CourseDisciplineListItem item) {
        // Rows with no category or id, such as the auto-promo card created with a null category,
        // are never notified.
        return item != null && item.category() != null && item.category().id() != null && (item.category().id().equalsIgnoreCase(previousSelectedDisciplineId) || item.category().id().equalsIgnoreCase(selectedDisciplineId));
    }

    void setItemList(List<CourseDisciplineListItem> itemList) {
        // The list is kept by reference, so appends made later by setAutoPromoAd also change the
        // list the caller passed in.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Example: three discipline rows followed by the ad card give 1 for positions 0 to 2 and 2 for
     * position 3. An out-of-range position makes the list lookup throw, which is logged and
     * returns 1.
     */
    int getSpanSize(int position){
        try {
            if( (TYPE_AUTO_PROMO == getItemViewType(position)) || (TYPE_MISSING_CONTENT == getItemViewType(position)) ) {
                return 2;
            } else {
                return 1;
            }
        }catch (Exception e){
            Timber.e("Could not get spanSize");
        }
        return 1;
    }

    int setAutoPromoAd(NativeCustomTemplateAd autoPromoAd) {
        // Destroys the previous ad object before keeping the new one; adding the card row is a
        // separate step below.
        clearAutoPromoAd();
        this.autoPromoAd = autoPromoAd;
        int insertedAtPosition = -1;
        CourseDisciplineListItem item =  CourseDisciplineListItem.create(null, false, false, false, null);
        item.setAutoPromoCard(true);
        try {
            // The card always goes at the end: with five rows it is inserted at position 5. If the
            // insert fails, -1 is returned, but the new ad stays stored for binding.
            insertedAtPosition = itemList.size();
            itemList.add(insertedAtPosition, item);
            notifyItemInserted(insertedAtPosition);
        } catch (Exception e) {
            Timber.e("Could not insert Auto Promo card");
            insertedAtPosition = -1;
        }
        return insertedAtPosition;
    }

    void clearAutoPromoAd() {
        if (autoPromoAd != null) {
            autoPromoAd.destroy();
            autoPromoAd = null;
        }
    }

    static class MissingContentViewHolder extends RecyclerView.ViewHolder {

        private final CourseDisciplineListMvp.IPresenter presenter;

        private MissingContentViewHolder(View itemView, CourseDisciplineListMvp.IPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            ButterKnife.bind(this, itemView);

            // Alpha 120 out of 255 makes the row background partly transparent; the check skips
            // layouts that have no background.
            if (itemView.getBackground() != null) {
                itemView.getBackground().setAlpha(120);
            }
        }

        @OnClick(R.id.btn_update)
        public void onItemClicked() {
            presenter.onErrorButtonClicked();
        }

    }

    static class SharingItemViewHolder extends RecyclerView.ViewHolder {

        private final CourseDisciplineListMvp.IPresenter presenter;

        @BindView(com.jaldevan.bonsplans.R.id.txt_description)
        TextView txtDescription;

        private SharingItemViewHolder(View itemView, CourseDisciplineListMvp.IPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            ButterKnife.bind(this, itemView);

            // The text is set once here, because onBindViewHolder never updates this holder.
            txtDescription.setText(UIUtils.getLabelWithSmiley(itemView.getContext(), R.string.courseAndQuizDisciplineListScreen_sharingCard_text, R.string.courseAndQuizDisciplineListScreen_sharingCard_text_no_smiley));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app's display label from the package manager is passed to the presenter
                    // for the share action.
                    CharSequence applicationName = v.getContext().getPackageManager().getApplicationLabel(v.getContext().getApplicationInfo());
                    presenter.onShareButtonClicked(applicationName);
                }
            });

        }

    }

}
