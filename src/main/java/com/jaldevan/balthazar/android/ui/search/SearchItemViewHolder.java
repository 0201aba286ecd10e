/*
 * Shows one search result row and sends taps on it to the presenter. update picks the row's title,
 * subtitle and icon file from the concrete type of the bound item's content, and keeps the item so
 * onClick can later dispatch on that same type. Categories are dispatched by content type; posts,
 * quizzes, sponsors and events are dispatched by id. Picasso loads the icon from a local file, and
 * the icon is hidden when no file exists on disk.
 */
package com.jaldevan.balthazar.android.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class SearchItemViewHolder extends BaseListViewHolder<Object> implements View.OnClickListener {

    @BindView(R.id.discipline_icon)
    ImageView disciplineIcon;
    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.search_sub_title)
    TextView searchSubTitle;

    private SearchMvp.IPresenter presenter;

    private SearchItem model;
    /**
     * Pixel size of the square icon, read once from resources when the holder is built and reused
     * for every bind.
     */
    private int disciplineIconSize;

    static SearchItemViewHolder newInstance(Context context, ViewGroup viewGroup,
            SearchMvp.IPresenter presenter) {

        // attachToRoot is false, so the parent only supplies layout parameters and the row is not
        // added to it here.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_search_list, viewGroup, false);
        return new SearchItemViewHolder(view, presenter);
    }

    public SearchItemViewHolder(View view, SearchMvp.IPresenter presenter) {
        super(view);
        ButterKnife.bind(this, view);
        this.presenter = presenter;
        // The whole row is the click target, so a tap anywhere on it reaches onClick.
        itemView.setOnClickListener(this);

        disciplineIconSize = view.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.discipline_icon_size_small);
    }

    @Override
    public void onClick(View v) {
        // Nothing is bound before the first update, so a tap at that point is ignored.
        if (model == null || model.content() == null) {
            return;
        }
        Object content = model.content();
        if (content instanceof Category) {
            presenter.onCategoryClicked(((Category) content).contentType());
        } else if (content instanceof Post) {
            presenter.onCourseCLicked(((Post) content).id());
        } else if (content instanceof Quiz) {
            presenter.onQuizCLicked(((Quiz) content).id());
        } else if (content instanceof SponsorWithLogo) {
            presenter.onSponsorClicked(((SponsorWithLogo) content).sponsor().id());
        } else if (content instanceof Event) {
            presenter.onEventClicked(((Event) content).id());
        } else if (content instanceof AnnalsInfo) {
        }
    }

    @Override
    public void update(int position, Object item) {
        // Any item that is not a SearchItem, such as a section header, throws ClassCastException
        // here, so the adapter has to give those items another holder.
        this.update(position, (SearchItem) item);
    }

    public void update(int position, SearchItem model) {
        this.model = model;
        // Each value starts null and is always written to the views, so a recycled row never keeps
        // text from its previous item.
        String title = null;
        String subTitle = null;
        File disciplineIconPath = null;

        if (model.content() instanceof Category) {
            title = ((Category) model.content()).title();
            disciplineIconPath = model.icon();

        } else if (model.content() instanceof Post) {
            // Posts and quizzes show their parent category's title as the heading and their own
            // title underneath; the icon comes from the search item.
            title = model.parentCategory().category().title();
            subTitle = ((Post) model.content()).title();
            disciplineIconPath = model.icon();

        } else if (model.content() instanceof Quiz) {
            title = model.parentCategory().category().title();
            subTitle = ((Quiz) model.content()).title();
            disciplineIconPath = model.icon();

        } else if (model.content() instanceof SponsorWithLogo) {
            SponsorWithLogo sponsor = (SponsorWithLogo) model.content();
            title = sponsor.sponsor().title();
            subTitle = sponsor.sponsor().excerpt();
            if (sponsor.logo() != null) {
                disciplineIconPath = sponsor.logo().mediaFile();
            }

        } else if (model.content() instanceof Event) {
            Event event = (Event) model.content();
            title = event.title();
            // Events set no icon path, so their icon is hidden; the subtitle is the start time
            // formatted by FormatUtils.
            subTitle = FormatUtils.formatTime(event.dateStart());

        } else if (model.content() instanceof AnnalsInfo) {
            AnnalsInfo annalsInfo = (AnnalsInfo) model.content();
        }
        // exists() also rejects a path whose file is gone; such a row is laid out with the icon
        // GONE rather than leaving a blank space.
        if (disciplineIconPath != null && disciplineIconPath.exists()) {
            disciplineIcon.setVisibility(View.VISIBLE);
            RequestCreator creator = Picasso.get().load(disciplineIconPath).centerInside();
            // The image is resized to disciplineIconSize by disciplineIconSize and fitted with
            // centerInside, so its aspect ratio is kept within the square.
            creator.resize(disciplineIconSize, disciplineIconSize).into(disciplineIcon);
        } else {
            disciplineIcon.setVisibility(View.GONE);
        }
        searchTitle.setText(title);
        searchSubTitle.setText(subTitle);

    }
}
