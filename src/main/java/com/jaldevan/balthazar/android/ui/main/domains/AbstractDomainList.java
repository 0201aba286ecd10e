/*
 * Fragment base class that keeps a horizontal strip of domain tags in step with a vertical list,
 * with a border view drawn under the selected tag. Scrolling the vertical list past a domain
 * header selects that tag, smooth-scrolls the strip and animates the border's width and x
 * position. Clicking a tag does the same and scrolls the vertical list to that domain. Only one of
 * two horizontal scroll listeners is attached at a time: the programmatic one realigns the border
 * with animations, and the user one shifts it by each drag delta. Subclasses map domains to
 * vertical adapter positions through the abstract methods.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.utils.AnimateUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import timber.log.Timber;

@Deprecated
public abstract class AbstractDomainList<T extends Mvp.IPresenter> extends AbstractMainFragment<T> {
    /**
     * Minimum downward dy in pixels before the vertical listener looks for a new header; smaller
     * downward moves are ignored, while any upward dy counts.
     */
    private static final int SCROLL_DOWN_TRESHOLD = 3;
    /**
     * Divided by densityDpi to get milliseconds per pixel; on a 400 dpi screen this is 200 / 400 =
     * 0.5 ms per pixel.
     */
    private static final float HORIZONTAL_SCROLL_MILLIS_PER_INCH = 200f;
    /**
     * Pixels left before the selected tag after a strip scroll; the same offset is added to
     * initialBorderX so the border lands under that tag.
     */
    private static final int HORIZONTAL_SCROLL_OFFSET_PADDING_START = 100;
    private static final int ANIM_X_DURATION_LONG = 350;
    private static final int ANIM_X_DURATION_SHORT = 30;
    private static final int ANIM_WIDTH_DURATION = 100;
    @BindView(R.id.border)
    protected View border;

    /**
     * The TextView fields, the strip and its layout managers are cleared in onDestroyView.
     */
    protected View backgroundRecyclerViewsDomains;
    /**
     * Never shown; used only to measure how wide a domain name renders.
     */
    protected TextView textViewInvisible;
    protected RecyclerView recyclerViewDomains;
    protected DomainsListAdapter adapterHorizontalDomains;
    protected LinearLayoutManager horizontalLayoutManager;
    /**
     * Not assigned in this class; it must be set before onDomainClicked or verticalScrollListener
     * runs, as both dereference it.
     */
    protected LinearLayoutManager verticalLayoutManager;

    /**
     * Border x recorded on the first programmatic scroll; the base from which later border targets
     * are computed.
     */
    protected float initialBorderX;
    /**
     * Zero means the border has not been sized yet; the programmatic scroll listener uses that to
     * run its one-time setup.
     */
    protected int lastSelectedDomainWidth = 0;
    /**
     * -1 means no tag is selected yet.
     */
    protected int selectedDomainPosition = -1;
    /**
     * True for 1500 ms after a tag click, so the vertical listener does not reselect headers while
     * that scroll runs.
     */
    protected boolean isVerticallyScrolling;

    private ValueAnimator widthAnimator;
    private ValueAnimator xAnimator;
    private LinearSmoothScroller horizontalSmoothScroller;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textViewInvisible = view.findViewById(R.id.txt_invisible);
        recyclerViewDomains = view.findViewById(R.id.recycler_view_domains);
        backgroundRecyclerViewsDomains = view.findViewById(R.id.recycler_view_domains_background);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Failures while cancelling animators are logged and do not stop the detach.
        try {
            stopAnimations();
        } catch (Exception e) {
            Timber.e("Could not stop animations on detaching fragment");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping these references keeps the fragment from holding views after its view is gone;
        // the scroll-listener helpers check recyclerViewDomains for null for this reason.
        backgroundRecyclerViewsDomains = null;
        recyclerViewDomains = null;
        textViewInvisible = null;
        horizontalLayoutManager = null;
        adapterHorizontalDomains = null;
        verticalLayoutManager = null;
    }

    /**
     * Must run after onViewCreated, since it uses recyclerViewDomains; it also builds the smooth
     * scroller that horizontalSmoothScrollTo needs.
     */
    protected void setupHorizontalRecyclerView(DomainsListMvp.IPresenter presenter) {
        adapterHorizontalDomains = new DomainsListAdapter(presenter);
        horizontalLayoutManager = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDomains.setLayoutManager(horizontalLayoutManager);
        recyclerViewDomains.setAdapter(adapterHorizontalDomains);

        recyclerViewDomains.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a drag switches to the user listener, so the border follows the finger;
                // returning false leaves the touch to the RecyclerView.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    attachUserScrollListener();
                }
                return false;
            }
        });
        // Attached first so that its first onScrolled call sizes the border and fades it in.
        recyclerViewDomains.addOnScrollListener(horizontalProgrammaticalScrollListener);

        initHorizontalSmoothScroller();
    }

    protected void attachUserScrollListener() {
        if (recyclerViewDomains != null) {
            // clearOnScrollListeners removes every listener on the strip, so only one of the two
            // horizontal listeners stays active.
            recyclerViewDomains.clearOnScrollListeners();
            recyclerViewDomains.addOnScrollListener(horizontalUserScrollListener);
        }
    }

    protected void attachProgramaticallScrollListener() {
        if (recyclerViewDomains != null) {
            recyclerViewDomains.clearOnScrollListeners();
            recyclerViewDomains.addOnScrollListener(horizontalProgrammaticalScrollListener);
        }
    }

    protected void onDomainHeaderScrolledVertically(Domain domainSelected) {
        if (domainSelected == null) {
            return;
        }

        // The strip, border and listener are only updated when setSelectedPosition returns true.
        int domainPosition = adapterHorizontalDomains.getDomainPosition(domainSelected);
        boolean unselectedPreviousSelectedDomain = adapterHorizontalDomains.setSelectedPosition(domainPosition);
        if (unselectedPreviousSelectedDomain) {
            selectedDomainPosition = domainPosition;
            animateBorderWidthForDomain(domainSelected);
            attachProgramaticallScrollListener();
            horizontalSmoothScrollTo(domainPosition);
            adjustBorderXPositionOnScrolling();
        }
    }

    /**
     * When the strip cannot scroll further right, the border animates to the selected tag's actual
     * window x. Otherwise the strip is scrolled to leave the selected tag at the padding offset,
     * so the border goes to initialBorderX for position 0 and to initialBorderX + 100 for any
     * later position. Example: with initialBorderX 12 and position 3, the target is 112.
     */
    protected void adjustBorderXPositionOnScrolling() {
        if (!recyclerViewDomains.canScrollHorizontally(1)) {
            animateSetBorderX(
                    UIUtils.getXLocationOnWindow(border),
                    UIUtils.getXLocationOnWindow(horizontalLayoutManager.findViewByPosition(adapterHorizontalDomains.getSelectedPosition())),
                    ANIM_X_DURATION_LONG);
        } else {
            selectedDomainPosition = adapterHorizontalDomains.getSelectedPosition();
            if (selectedDomainPosition == 0) {
                animateSetBorderX(UIUtils.getXLocationOnWindow(border), (int) initialBorderX, ANIM_X_DURATION_SHORT);
            } else if (selectedDomainPosition == 1) {
                // Position 1 passes a duration of 0, so a rightward move there is instant; a
                // leftward move still takes the long duration.
                animateSetBorderX(UIUtils.getXLocationOnWindow(border), ((int) initialBorderX) + HORIZONTAL_SCROLL_OFFSET_PADDING_START, 0);
            } else {
                animateSetBorderX(UIUtils.getXLocationOnWindow(border), ((int) initialBorderX) + HORIZONTAL_SCROLL_OFFSET_PADDING_START, ANIM_X_DURATION_SHORT);
            }
        }
    }

    /**
     * Sizes the border to tag 0 and places it at a fixed 4 dp from the left.
     */
    protected void resetBorderXPosition() {
        initBorderWidth(0);
        border.setX(UIUtils.dpToPx(getContext(), 4));
    }

    /**
     * Works only when the tag at that position is laid out. On the first call, when the stored
     * width is 0, the tag's own width is used as the start.
     */
    protected void initBorderWidth(int selectedDomainPosition) {
        this.selectedDomainPosition = selectedDomainPosition;
        View borderInitialBound = horizontalLayoutManager.findViewByPosition(this.selectedDomainPosition);
        if (borderInitialBound != null) {
            if (lastSelectedDomainWidth == 0) {
                lastSelectedDomainWidth = borderInitialBound.getWidth();
            }
            animateSetBorderWidth(lastSelectedDomainWidth, borderInitialBound.getWidth());
            lastSelectedDomainWidth = borderInitialBound.getWidth();
        }
    }

    /**
     * The invisible TextView is given the same text and measured with UNSPECIFIED specs, so its
     * natural width is the width the border animates to.
     */
    protected void animateBorderWidthForDomain(Domain domain) {
        if (domain != null) {
            textViewInvisible.setText(domain.getDisplayName());
            textViewInvisible.requestLayout();
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textViewInvisible.measure(measureSpec, measureSpec);
            int domainWidth = textViewInvisible.getMeasuredWidth();
            animateSetBorderWidth(lastSelectedDomainWidth, domainWidth);
        }
    }

    protected void animateSetBorderWidth(int initialValue, int finalValue) {
        // The animation starts from the border's current width and ends at finalValue.
        widthAnimator = ValueAnimator.ofInt(border.getWidth(), finalValue);
        widthAnimator.setDuration(ANIM_WIDTH_DURATION);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The null check covers updates that arrive after the view binding has cleared
                // border.
                if (border != null) {
                    border.getLayoutParams().width = (Integer) animator.getAnimatedValue();
                    border.requestLayout();
                }
            }
        });
        widthAnimator.start();
    }

    /**
     * Moves to the left always take 350 ms; otherwise the third argument is used as the duration.
     * Example: origin 200 and destination 112 gives 350 ms, origin 100 and destination 112 gives
     * endDelay.
     */
    protected void animateSetBorderX(int originX, int destX, int endDelay) {
        xAnimator = ValueAnimator.ofInt(originX, destX);
        if (destX < originX) {
            xAnimator.setDuration(ANIM_X_DURATION_LONG);
        } else {
            xAnimator.setDuration(endDelay);
        }
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();

                if (border != null) {
                    border.setX(value);
                }
            }
        });
        xAnimator.start();
    }

    protected void horizontalSmoothScrollTo(int targetPosition) {
        horizontalSmoothScroller.setTargetPosition(targetPosition);
        // A new smooth scroll is only started when none is running; the target is still updated.
        if (!horizontalLayoutManager.isSmoothScrolling()) {
            horizontalLayoutManager.startSmoothScroll(horizontalSmoothScroller);
        }
    }

    /**
     * Cancels and forgets both border animators; the checks make repeated calls safe.
     */
    protected void stopAnimations() {
        if (xAnimator != null) {
            xAnimator.cancel();
            xAnimator = null;
        }
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator = null;
        }
    }

    /**
     * The scroller ignores snapPreference and the end bounds: calculateDtToFit returns the
     * distance that aligns the view's start with the box start, plus 100 px. Example: viewStart
     * 340 and boxStart 0 give dt -240, so the tag stops at x 100.
     */
    protected void initHorizontalSmoothScroller() {
        horizontalSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return horizontalLayoutManager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return HORIZONTAL_SCROLL_MILLIS_PER_INCH / (float) displayMetrics.densityDpi;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart - viewStart) + HORIZONTAL_SCROLL_OFFSET_PADDING_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    /**
     * Vertical adapter position of the domain's header; onDomainClicked scrolls to this position
     * plus one.
     */
    protected abstract int getDomainPosition(Domain domain);

    /**
     * Domain that owns a non-header item at the given vertical position, used when scrolling up.
     */
    protected abstract Domain getDomainForItem(int itemPosition);

    /**
     * Vertical item at a position; the vertical listener acts only on Domain, Job and
     * SponsorWithLogo instances.
     */
    protected abstract Object getVerticalAdapterItemAt(int itemPosition);

    /**
     * Click path: selects the tag, resizes the border, scrolls the strip, then scrolls the
     * vertical list to the first item after that domain's header.
     */
    protected void onDomainClicked(Domain domain, int position) {
        isVerticallyScrolling = true;

        int domainPosition = adapterHorizontalDomains.getDomainPosition(domain);
        adapterHorizontalDomains.setSelectedPosition(domainPosition);
        animateBorderWidthForDomain(domain);
        attachProgramaticallScrollListener();
        horizontalSmoothScrollTo(domainPosition);

        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(getDomainPosition(domain) + 1);
        verticalLayoutManager.startSmoothScroll(scroller);
        // The Handler is bound to the calling thread's looper; after 1500 ms header detection
        // resumes, whether the vertical scroll has finished or not.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isVerticallyScrolling = false;
            }
        }, 1500);

        // The border is also realigned right away, not only through later scroll callbacks.
        adjustBorderXPositionOnScrolling();
    }

    /**
     * On its first call, when the width is still 0, it records initialBorderX, sizes the border to
     * tag 0 and fades it in over 200 ms; on later calls it realigns the border.
     */
    protected RecyclerView.OnScrollListener horizontalProgrammaticalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (lastSelectedDomainWidth == 0) {
                initialBorderX = border.getX();
                initBorderWidth(0);
                AnimateUtils.showFadeIn(border, 200);
            } else {
                adjustBorderXPositionOnScrolling();
            }
        }
    };

    /**
     * Shifts the border by each drag delta: a positive dx moves the content left, so the border
     * moves left with the tag.
     */
    protected RecyclerView.OnScrollListener horizontalUserScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            border.setX(border.getX() - dx);
        }
    };

    protected RecyclerView.OnScrollListener verticalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Nothing is done while either list is smooth scrolling, so programmatic scrolls do
            // not trigger reselection.
            if (!verticalLayoutManager.isSmoothScrolling() && !horizontalLayoutManager.isSmoothScrolling()) {

                // When scrolling down, a Domain as the first visible item means its header has
                // reached the top.
                if (!isVerticallyScrolling && dy > SCROLL_DOWN_TRESHOLD) {
                    int itemPosition = verticalLayoutManager.findFirstVisibleItemPosition();
                    Object adapterItem = getVerticalAdapterItemAt(itemPosition);
                    if (adapterItem instanceof Domain) {
                        onDomainHeaderScrolledVertically((Domain) adapterItem);
                    }
                } else if (!isVerticallyScrolling && dy < 0) {
                    int itemPosition = verticalLayoutManager.findFirstVisibleItemPosition();
                    Object adapterItem = getVerticalAdapterItemAt(itemPosition);
                    if (adapterItem instanceof Job || adapterItem instanceof SponsorWithLogo) {
                        onDomainHeaderScrolledVertically(getDomainForItem(itemPosition));
                    }
                }
            }
        }
    };
}
