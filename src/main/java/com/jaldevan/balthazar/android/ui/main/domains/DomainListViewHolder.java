/*
 * View holder for one domain tag in the horizontal strip: it shows the domain's display name and
 * forwards clicks with the adapter position to the presenter. The three-argument update animates
 * the title from the unselected colour to white when its position is the selected one, and
 * switches it back at once when it is not.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

// todo check if still usefull or delete
@Deprecated
class DomainListViewHolder extends BaseListViewHolder<Domain> {

    /**
     * Duration in milliseconds of the colour change to white.
     */
    private static final int ANIM_TEXTCOLOR_DURATION = 100;

    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView titleTextView;
    @BindColor(R.color.orange_app)
    int colorTextUnselected;

    private final DomainsListMvp.IPresenter presenter;

    private ObjectAnimator alphaAnimator;

    private DomainListViewHolder(View itemView, DomainsListMvp.IPresenter presenter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the item view itself.
     */
    static DomainListViewHolder newInstance(Context context, ViewGroup parent, DomainsListMvp.IPresenter presenter) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_domain_tag, parent, false);
        return new DomainListViewHolder(v, presenter);
    }

    public void update(int position, final Domain domain, int selectedPosition) {
        // A null domain leaves the previous text, click listener and colour in place.
        if (domain == null) {
            return;
        }

        titleTextView.setText(domain.getDisplayName());

        // Set again on each bind, so the click always reports the current domain and position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDomainClicked(domain, position);
            }
        });

        // Animates only when the text is not already white, so rebinding the selected tag does not
        // restart the fade.
        if (position == selectedPosition && titleTextView.getCurrentTextColor() != Color.WHITE) {
            if (alphaAnimator == null || !alphaAnimator.isRunning()) {
                ObjectAnimator.ofObject(titleTextView, "textColor",
                        new ArgbEvaluator(),
                        colorTextUnselected,
                        Color.WHITE)
                        .setDuration(ANIM_TEXTCOLOR_DURATION).start();
            }
        } else if (titleTextView.getCurrentTextColor() == Color.WHITE && position != selectedPosition) {
            // Deselection is immediate, with no animation.
            titleTextView.setTextColor(colorTextUnselected);
        }
    }

    /**
     * The adapter path uses the three-argument update instead.
     */
    @Override
    public void update(int position, Domain domain) {
        // not used
    }
}
