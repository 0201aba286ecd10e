/*
 * Shows the presenter's list of items in a RecyclerView, choosing one of three card kinds for each
 * row from that item's flags: an ad card, an instructions footer, or a discipline row.
 * getItemViewType reads the flags, onCreateViewHolder turns the type into a holder, and
 * onBindViewHolder picks how to fill it by the holder's class. The presenter is passed into
 * discipline and ad holders so their clicks reach it. getSpanSize lets the fragment's grid lookup
 * stretch the two special cards across a whole row.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListViewHolder;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
class TrainingTestingDisciplineListAdapter extends RecyclerView.Adapter {

    /**
     * View type ids only need to differ from one another, and TYPE_ITEM is the fallback for any
     * item with neither special flag.
     */
    private static final int TYPE_AUTO_PROMO = 2;
    private static final int TYPE_INSTRUCTIONS = 3;
    private static final int TYPE_ITEM = 0;

    private final TrainingTestingDisciplineListMvp.IPresenter presenter;
    private List<TrainingTestingDisciplineListItem> itemList = new ArrayList<>();
    /**
     * Stays null unless something assigns it, and while it is null ad holders are left unbound;
     * clearAutoPromoAd destroys it.
     */
    private NativeCustomTemplateAd autoPromoAd = null;

    TrainingTestingDisciplineListAdapter(TrainingTestingDisciplineListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the two special ones gets a discipline holder, so an unknown type
        // still renders as a normal row.
        if (TYPE_AUTO_PROMO == viewType) {
            return AdsListViewHolder.newInstance(parent.getContext(), parent,
                    this.presenter, AdsType.AUTO_PROMO_NOMAD_PLUS, false);
        }
        if (TYPE_INSTRUCTIONS == viewType) {
            return InstructionsViewHolder.newInstance(parent.getContext(), parent);
        }
        return TrainingTestingDisciplineListViewHolder.newInstance(parent.getContext(), parent, this.presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrainingTestingDisciplineListViewHolder) {
            TrainingTestingDisciplineListViewHolder viewHolder = (TrainingTestingDisciplineListViewHolder) holder;
            // The adapter position is used directly as the index into itemList, so the list must
            // not change without a matching notify call.
            viewHolder.update(position, this.itemList.get(position));
        } else if (holder instanceof AdsListViewHolder && this.autoPromoAd != null) {
            AdsListViewHolder adsViewHolder = (AdsListViewHolder) holder;
            adsViewHolder.update(this.autoPromoAd);
        } else if (holder instanceof InstructionsViewHolder) {
            ((InstructionsViewHolder) holder).update(0, null);
        }
    }

    void clearAutoPromoAd() {
        if (this.autoPromoAd != null) {
            // Destroying releases the ad before the reference is dropped, and the null check makes
            // repeated calls harmless.
            this.autoPromoAd.destroy();
            this.autoPromoAd = null;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any special cards, because they sit in the same list as the
        // disciplines.
        return this.itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        TrainingTestingDisciplineListItem item = this.itemList.get(position);
        // The auto-promo flag is checked first, so an item with both flags set renders as an ad
        // card.
        if (item.isAutoPromoCard()) {
            return TYPE_AUTO_PROMO;
        }
        if (item.isInstructionsCard()) {
            return TYPE_INSTRUCTIONS;
        }
        return TYPE_ITEM;
    }

    void setItemList(List<TrainingTestingDisciplineListItem> itemList) {
        // The list is kept by reference, not copied, and notifyDataSetChanged rebinds every row
        // because no finer change is computed.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    int getSpanSize(int position) {
        // Full-width cards return 2, and the fragment's lookup then widens any value above 1 to
        // the whole span count.
        if (TYPE_AUTO_PROMO == getItemViewType(position) || TYPE_INSTRUCTIONS == getItemViewType(position)) {
            return 2;
        }
        return 1;
    }

    public static class InstructionsViewHolder extends BaseListViewHolder<Object> {

        @BindView(R.id.item_header_textview)
        TextView titleTextView;

        private InstructionsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        static InstructionsViewHolder newInstance(@NonNull Context context, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself; parent
            // is used only for layout params.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_instructions_footer, parent, false);
            return new InstructionsViewHolder(view);
        }

        @Override
        public void update(int position, Object data) {
            this.titleTextView.setText(this.titleTextView.getContext().getString(R.string.puissanceAlpha_examScreen_instructions_global_text));
        }

    }
}
