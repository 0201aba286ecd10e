/*
 * Binds an annals or essential row of the chapter list. update shows the category title and, under
 * the conditions checked below, a PDF button whose icon and click depend on whether the file
 * already exists. Tapping the download icon shows the progress indicator and hands the bound
 * position and item to the presenter. Tapping the row sends the stored item and the parent section
 * item to the presenter. The chapter adapter creates these holders with a null parent section.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class AnnalOrEssentialListViewHolder extends BaseListViewHolder<CourseChapterListItem> implements View.OnClickListener {

    private final CourseChapterListMvp.IPresenter presenter;
    private final CourseChapterListItem parentSectionItem;
    private CourseChapterListItem currentItem;

    @BindView(R.id.item_course_chapter_label_textview)
    TextView txtTitle;

    @BindView(R.id.btn_download)
    ImageView btnDownloadPDF;

    @BindView(R.id.progress_circular)
    View progress;

    static AnnalOrEssentialListViewHolder newInstance(Context context, ViewGroup parent, CourseChapterListMvp.IPresenter presenter, CourseChapterListItem parentSectionItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_annals, parent, false);
        return new AnnalOrEssentialListViewHolder(view, presenter, parentSectionItem);
    }

    public AnnalOrEssentialListViewHolder(View itemView, CourseChapterListMvp.IPresenter presenter, CourseChapterListItem parentSectionItem) {
        super(itemView);
        this.presenter = presenter;
        this.parentSectionItem = parentSectionItem;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void update(int position, CourseChapterListItem item) {
        this.currentItem = item;
        if (this.currentItem != null) {
            txtTitle.setText(item.category().title());

            // Holders are reused, so the previous row's download listener is dropped before a new
            // one may be set.
            btnDownloadPDF.setOnClickListener(null);
            // The button appears only when presenter.isNomadPlusSubcribed() is true and both
            // getMediaFile() and its mediaFile() are non-null. Otherwise the button is removed
            // from layout and progress is left as it was.
            if (presenter.isNomadPlusSubcribed() && currentItem.getMediaFile() != null && currentItem.getMediaFile().mediaFile() != null) {
                progress.setVisibility(View.INVISIBLE);
                btnDownloadPDF.setVisibility(View.VISIBLE);

                if (!currentItem.getMediaFile().mediaFile().exists()) {
                    btnDownloadPDF.setImageResource(R.drawable.ic_pdf_download_inapp);

                    // The lambda captures the position given to this update, not the holder's
                    // current adapter position.
                    btnDownloadPDF.setOnClickListener(v -> {
                        progress.setVisibility(View.VISIBLE);
                        presenter.onDownloadPDFClicked(position, currentItem);
                    });
                } else {
                    btnDownloadPDF.setImageResource(R.drawable.ic_pdf_available_inapp);
                }

            } else {
                btnDownloadPDF.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        presenter.onAnnalsOrEssentialClicked(currentItem, parentSectionItem);
    }

}
