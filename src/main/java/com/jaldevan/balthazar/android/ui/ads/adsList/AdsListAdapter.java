/*
 * Interleaves native ads into a RecyclerView list of items of any type. Item rows come from a
 * supplied delegate, and ad rows are drawn by the adapter itself. After each run of adInterval
 * items comes one ad slot, so with interval 4 the ads sit at positions 4, 9 and 14. Setting the
 * items or the interval calls updateAdsList, which requests only the missing ads and counts the
 * replies down. When the current batch has fully answered, the loaded ads are appended at their
 * slots. The batch id lets callbacks from an earlier batch be discarded, and releaseAds destroys
 * the held ads.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class AdsListAdapter<T> extends RecyclerView.Adapter {

    /**
     * View type reserved for ad rows. getItemViewType throws if the delegate returns this value
     * for an item.
     */
    private static final int ADS_VIEW_TYPE = 666;

    private final AdsManager adsManager;
    private final AdsListAdapterDelegate<T> delegate;
    private final IAdsListPresenter presenter;
    private final AdsType adsType;
    private final boolean isTabletDevice;
    private List<T> itemList;
    private List<NativeCustomTemplateAd> adsList;
    private Set<Integer> adsPositions;
    /**
     * Number of items between ads, 4 by default. Zero disables ad positions entirely.
     */
    private int adInterval;
    /**
     * Outstanding load requests in the current batch. Each success or failure decrements it, and
     * reaching zero triggers onAllAdsLoaded.
     */
    private int adsRequestsInProgress;
    /**
     * Identifies the current batch of ad loads; replies tagged with an older batch are ignored.
     */
    private int adsBatchId;
    /**
     * Ads received during the current batch. They are inserted together only once the whole batch
     * has answered.
     */
    private List<NativeCustomTemplateAd> nativeCustomTemplateAdListInProgress;
    /**
     * Set by releaseAds and reset when updateAdsList starts a new batch.
     */
    private boolean adsReleased;

    public AdsListAdapter(AdsManager adsManager, AdsListAdapterDelegate<T> delegate, IAdsListPresenter presenter, AdsType adsType, boolean isTabletDevice) {
        adInterval = 4;
        itemList = new ArrayList<>();
        adsList = new ArrayList<>();
        adsPositions = new HashSet<>();
        adsRequestsInProgress = 0;
        nativeCustomTemplateAdListInProgress = new ArrayList<>();

        this.adsManager = adsManager;
        this.delegate = delegate;
        this.presenter = presenter;
        this.adsType = adsType;
        this.isTabletDevice = isTabletDevice;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ADS_VIEW_TYPE) {
            return AdsListViewHolder.newInstance(parent.getContext(), parent, presenter, adsType, isTabletDevice);
        } else if (delegate != null) {
            return delegate.onCreateViewHolder(parent, viewType);
        } else {
            // fallback to indicate a developer error
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Item rows are bound with their item index, which is the adapter position minus the ads
        // placed before it.
        if (isAdPosition(position)) {
            NativeCustomTemplateAd templateAd = getTemplateAd(position);
            ((AdsListViewHolder) holder).update(templateAd);
        } else {
            if (delegate != null) {
                int itemPosition = getItemPosition(position);
                delegate.onBindViewHolder(holder, itemPosition, itemList.get(itemPosition));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) {
            return ADS_VIEW_TYPE;
        } else {
            if (delegate != null) {
                int itemPosition = getItemPosition(position);
                int viewType = delegate.getItemViewType(itemPosition, itemList.get(itemPosition));
                if (viewType == ADS_VIEW_TYPE) {
                    throw new IllegalArgumentException("View type " + ADS_VIEW_TYPE + " is reserved and can not be used with this adapter.");
                }
                return viewType;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each held ad counts as one row, in addition to the items.
        return itemList.size() + adsList.size();
    }

    public void setItemList(List<T> list) {
        // The caller's list is kept by reference rather than copied, and null is replaced by an
        // empty list.
        itemList = list;
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        notifyDataSetChanged();

        updateAdsList();

        notifyDataSetChanged();
    }

    /**
     * Recomputes the expected ad count. Held ads keep their order but are redrawn at the slots the
     * new interval gives them.
     */
    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
        updateAdsList();
        notifyDataSetChanged();
    }

    public void removeAdProgress() {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItemViewType(i) == ADS_VIEW_TYPE) {
                    notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            // index out of range exception
        }
    }

    /**
     * Destroys and removes every held ad without requesting new ones, so ad rows disappear until
     * updateAdsList runs again.
     */
    public void forceRefreshAdsList() {
        try {
            releaseAds();
            adsList.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            Timber.w("Could not force refresh ads List");
        }
    }

    public void updateAdsList() {
        // When the build flavor disables ads, nothing is requested or trimmed and the current
        // state is left as it is.
        if (!FlavorUtils.isAdsEnabled()) {
            return;
        }
        adsReleased = false;
        adsPositions = new HashSet<>();
        nativeCustomTemplateAdListInProgress = new ArrayList<>();
        adsRequestsInProgress = 0;
        adsBatchId++;
        int itemsCount = itemList.size();
        // For example, 10 items at interval 4 expect 2 ads, so with 1 held ad one more is
        // requested. An interval of 0 expects none, so all held ads are trimmed.
        int expectedAdsCount = (adInterval > 0) ? (itemsCount / adInterval) : 0;
        int currentSize = adsList.size();
        // Only the missing ads are requested; any surplus is dropped from the end. Starting a new
        // batch resets the pending list and counter, and replies from an older batch are ignored.
        if (currentSize < expectedAdsCount) {
            int missingAds = expectedAdsCount - currentSize;
            for (int i = 0; i < missingAds; i++) {
                adsRequestsInProgress++;
                // Each request gets its own callback tagged with the batch id that was just
                // incremented. When nothing is missing, no request is made and onAllAdsLoaded does
                // not run.
                adsManager.loadAd(adsType, isTabletDevice, new NativeAdLoaderCallback(this));
            }
        } else if (currentSize > expectedAdsCount) {
            int adsToRemove = currentSize - expectedAdsCount;
            for (int i = 0; i < adsToRemove; i++) {
                adsList.remove(adsList.size() - 1);
            }
        }
    }

    /**
     * A failure counts down just like a success, so one failed request can't block the batch, and
     * the ads that did load are still inserted.
     */
    private void onAdFailedToLoad() {
        adsRequestsInProgress--;

        if (adsRequestsInProgress == 0) {
            onAllAdsLoaded();
        }
    }

    /**
     * Refreshes only the item rows whose item the delegate flags, skipping ad rows. Per-row errors
     * are logged and the loop continues.
     */
    public void notifyItemChangedExceptAds() {

        if (delegate == null || itemList == null) return;

        int count = getItemCount();

        for (int i = 0; i < count; i++) {

            try {

                if (isAdPosition(i)) continue;

                int itemPosition = getItemPosition(i);
                if (itemPosition >= 0 && itemPosition < itemList.size() && delegate.shouldNotifyItemChanged(itemList.get(itemPosition))) {
                    notifyItemChanged(i);
                    Log.i("TEST", "notityItemChanged =" + i);
                }

            } catch (Exception e) {
                Timber.w("Could not search for item changed");
            }

        }
    }

    /**
     * Null ads are also collected here, but onAllAdsLoaded skips them when inserting.
     */
    private void addAd(NativeCustomTemplateAd ad) {
        adsRequestsInProgress--;

        nativeCustomTemplateAdListInProgress.add(ad);

        if (adsRequestsInProgress == 0) {
            onAllAdsLoaded();
        }
    }

    private void onAllAdsLoaded() {
        for (NativeCustomTemplateAd ad : nativeCustomTemplateAdListInProgress) {
            if (ad != null) {

                // Slot of the next ad: with interval 4 and 1 ad held, it is 1 * 5 + 4 = 9.
                int position = adsList.size() * (adInterval + 1) + adInterval;

                CharSequence cloudinaryId = AdsUtils.getCloudinaryId(ad);

                // An ad is inserted only when enough rows precede its slot and no held ad has the
                // same cloudinary id. With 2 items, no ads and interval 4, slot 4 exceeds 2, so
                // the ad is skipped. Each inserted ad is tracked and records an impression.
                if (position <= (adsList.size() + itemList.size()) && !isPresentInAdsList(cloudinaryId)) {
                    adsList.add(ad);
                    notifyItemInserted(position);
                    adsPositions.add(position);
                    presenter.trackDisplayAdEvent(adsType, ad);
                    ad.recordImpression();
                }
            }
        }
    }

    /**
     * Matches id strings case-insensitively. A null id never matches, so ads without an id always
     * pass this check.
     */
    private boolean isPresentInAdsList(CharSequence cloudinaryId) {
        if (cloudinaryId != null && adsList != null) {
            for (NativeCustomTemplateAd adsListItem : adsList) {
                if (adsListItem != null
                        && AdsUtils.getCloudinaryId(adsListItem) != null
                        && AdsUtils.getCloudinaryId(adsListItem).toString().equalsIgnoreCase(cloudinaryId.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAdPosition(int position) {
        // The guard matters because with an interval of 0 every position modulo 1 would be 0 and
        // match.
        if (adInterval == 0) {
            return false;
        }
        // With interval 4 and 2 held ads, positions 4 and 9 are ads, but position 14 is not
        // because a third ad is not held.
        return position > 0 && position % (adInterval + 1) == adInterval && adsList.size() > position / (adInterval + 1);
    }

    private int getItemPosition(int position) {
        if (isAdPosition(position)) {
            return -1;
        } else {
            if (adInterval == 0) {
                return position;
            } else if (position < adInterval) {
                return position;
            } else {
                // For example, position 10 at interval 4 with 2 held ads has 10 / 5 = 2 ads before
                // it, giving item 8. The count is capped at the ads actually held, and the result
                // is capped at the item count.
                int numberOfAdsTillNow = position / (adInterval + 1);
                numberOfAdsTillNow = (numberOfAdsTillNow > adsList.size()) ? adsList.size() : numberOfAdsTillNow;
                int itemPosition = position - numberOfAdsTillNow;
                return (itemPosition >= itemList.size()) ? itemList.size() : itemPosition;
            }
        }
    }

    private NativeCustomTemplateAd getTemplateAd(int position) {
        if (isAdPosition(position)) {
            // The ad index is the number of complete interval-plus-one blocks before the position,
            // so position 9 at interval 4 gives ad 1.
            int adsCount = position / (adInterval + 1);
            adsCount = (adsCount >= adsList.size()) ? adsList.size() : adsCount;
            return adsList.get(adsCount);
        }

        return null;
    }

    /**
     * Uses the delegate's span count when a delegate is present, otherwise the default for the
     * device type.
     */
    public int getSpanCount() {
        if (delegate != null) {
            return delegate.getSpanCount(isTabletDevice);
        } else {
            return TabletUtils.getDefaultListSpanCount(isTabletDevice);
        }
    }

    public int getSpanSize(int position) {
        if (delegate != null) {
            if (isAdPosition(position)) {
                // Ad rows, and rows that map to no item, always take a single span.
                return 1;
            } else {
                int itemPosition = getItemPosition(position);
                return (itemPosition < itemList.size()) ? delegate.getSpanSize(isTabletDevice, itemPosition, itemList.get(itemPosition)) : 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Destroys each held ad and drops ads still pending in the batch. The list itself is not
     * emptied; forceRefreshAdsList does that.
     */
    public void releaseAds() {
        if (this.adsList != null) {
            for (NativeCustomTemplateAd customTemplateAd : adsList) {
                if (customTemplateAd != null) {
                    customTemplateAd.destroy();
                }
            }
            adsReleased = true;
            if (this.nativeCustomTemplateAdListInProgress != null) {
                this.nativeCustomTemplateAdListInProgress.clear();
            }
        }
    }

    public boolean isAdsReleased() {
        return adsReleased;
    }

    /**
     * Holds the adapter weakly so a pending request doesn't keep it alive. The batch id is
     * captured when the callback is created, which tells replies from the current batch apart from
     * stale ones.
     */
    private static class NativeAdLoaderCallback implements AdLoaderCallback {

        private final WeakReference<AdsListAdapter> adapterWeak;
        private final int batchId;

        private NativeAdLoaderCallback(AdsListAdapter adapter) {
            adapterWeak = new WeakReference<>(adapter);
            batchId = adapter.adsBatchId;
        }

        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd unifiedNativeAd) {
            AdsListAdapter adapter = adapterWeak.get();
            // Only a live adapter still on the same batch takes the ad. Otherwise the ad is
            // destroyed straight away.
            if (adapter != null && adapter.adsBatchId == batchId) {
                adapter.addAd(unifiedNativeAd);
            } else if (unifiedNativeAd != null) {
                unifiedNativeAd.destroy();
            }
        }

        @Override
        public void onAdFailedToLoad() {
            AdsListAdapter adapter = adapterWeak.get();
            // Failures from a stale batch are ignored, so they can't decrement the counter of the
            // current batch.
            if (adapter != null && adapter.adsBatchId == batchId) {
                adapter.onAdFailedToLoad();
            }
        }

    }

}
