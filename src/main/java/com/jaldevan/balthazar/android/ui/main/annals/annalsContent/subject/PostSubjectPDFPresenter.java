/*
 * Loads a post, then its media, and shows the first media file as a PDF, while share and download
 * hand that file to the view and log analytics. loadPost gives the datasource a PostCallback over
 * this presenter. onGetCourseCompleted stores the post and requests its media through
 * MediaCallback, which ends in onGetMediaCompleted. The post and first media stay in fields that
 * share and download read later, so those actions pass no file to the view until both loads
 * finish. setAnnalCategory supplies the category and its parent discipline, which decide the
 * analytics event each action logs.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject;

import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.utils.FileUtils;
import com.jaldevan.balthazar.android.ui.core.contentCallback.PostCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.PostCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

class PostSubjectPDFPresenter extends BasePresenter<PostSubjectPDFMvp.IView> implements PostSubjectPDFMvp.IPresenter, PostCallbackCaller {

    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    /**
     * Null until setAnnalCategory runs; its content type (ANNALS or ESSENTIAL) selects the
     * analytics event for open, share and download.
     */
    private Category annalOrEssentialCategory;
    /**
     * Set only when setAnnalCategory gets a non-null category, so a later null call leaves the
     * previous discipline in place.
     */
    private Category disciplineCategory;
    private Post subject;
    /**
     * First entry of the media list; it stays null until media arrive, and share and download skip
     * the view call while it is null.
     */
    private MediaWithFile subjectMedia;

    public PostSubjectPDFPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void loadPost(String postId) {
        // onGetCourseCompleted is the PostCallbackCaller method this class implements, and it
        // starts the media request.
        contentDatasource.getPost(postId, new PostCallback(this));
    }

    @Override
    public void onShareButtonClicked() {
        shareSubjectFile();
    }

    @Override
    public void onDownloadButtonClicked() {
        downloadSubjectFile();
    }

    @Override
    public void onWriteStoragePermissionGranted() {
        // Runs the same path as the download button, so the download analytics event is logged on
        // this path too.
        downloadSubjectFile();
    }

    @Override
    public void onWriteStoragePermissionDenied() {
        view.displayDownloadPermissionError();
    }

    @Override
    public void setAnnalCategory(Category category) {
        annalOrEssentialCategory = category;
        if (annalOrEssentialCategory != null) {
            // The parent discipline is looked up once, here, and is later required by the annal
            // share and download events.
            disciplineCategory = contentDatasource.getParentDisciplineOfCourseAndQuiz(category);
        }
    }

    @Override
    public void onGetCourseCompleted(Post post){
        onSubjectLoaded(post);
    }

    public void onGetMediaCompleted(List<MediaWithFile> medias){
        // Only the first media is used; an empty list shows the no-content error instead.
        if (medias.size() > 0) {
            subjectMedia = medias.get(0);
            File file = subjectMedia.mediaFile();
            // A missing or absent file shows nothing and raises no error, but subjectMedia is
            // still kept for share and download.
            if (file != null && file.exists() && view != null) {
                view.displayPdf(file);
            }

            //Track display of an essential
            if (annalOrEssentialCategory != null && ContentType.ESSENTIAL == annalOrEssentialCategory.contentType()) {
                AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_OPEN, annalOrEssentialCategory);
            }
        } else if (view != null) {
            view.displayNoContentError();
        }
    }

    @NonNull
    private String getCompleteFileName(String mimeType) {
        // For example "application/pdf" maps to "pdf", giving the sanitized title plus ".pdf". A
        // type the map does not know yields null, which string concatenation writes as the text
        // null. subject is set before subjectMedia can be, so it is non-null here.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return FileUtils.getValidFilename(subject.title()) + "." + extension;
    }

    private void onSubjectLoaded(Post subject) {
        // Stored before the media request because getCompleteFileName reads the title when the
        // user shares or downloads.
        this.subject = subject;
        contentDatasource.getMedia(subject, new MediaCallback(this));
    }

    private void shareSubjectFile() {
        // The annal share event needs a discipline; the essential share event needs only the
        // category.
        if (annalOrEssentialCategory != null && ContentType.ANNALS == annalOrEssentialCategory.contentType() && disciplineCategory != null) {
            AnalyticsUtils.trackShareAnnalPDF(analyticsManager, disciplineCategory, annalOrEssentialCategory);
        } else if (annalOrEssentialCategory != null && ContentType.ESSENTIAL == annalOrEssentialCategory.contentType()) {
            AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_SHARE, annalOrEssentialCategory);
        }

        if (subjectMedia != null) {
            String mimeType = subjectMedia.media().mimeType();
            String fileName = getCompleteFileName(mimeType);
            view.launchShareIntent(fileName, mimeType, subjectMedia.mediaFile());
        }
    }

    private void downloadSubjectFile() {
        // The annal download event fires whenever both categories are set, without checking
        // content type; the essential event fires only when no discipline was found.
        if (annalOrEssentialCategory != null && disciplineCategory != null) {
            AnalyticsUtils.trackDonwloadAnnalPDF(analyticsManager, disciplineCategory, annalOrEssentialCategory);
        } else if (annalOrEssentialCategory != null && ContentType.ESSENTIAL == annalOrEssentialCategory.contentType()) {
            AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_DOWNLOAD, annalOrEssentialCategory);
        }

        if (subjectMedia != null) {
            String mimeType = subjectMedia.media().mimeType();
            String fileName = getCompleteFileName(mimeType);
            view.copyFileToDownloadDir(fileName, mimeType, subjectMedia.mediaFile());
        }
    }

    /**
     * Holds the presenter through a WeakReference so a pending media request does not keep it
     * reachable.
     */
    private static class MediaCallback implements ContentCallback<List<MediaWithFile>> {

        private final WeakReference<PostSubjectPDFPresenter> callerWeak;

        public MediaCallback(PostSubjectPDFPresenter caller) {
            super();
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(List<MediaWithFile> medias) {
            // Null once the presenter has been garbage-collected, in which case the media result
            // is dropped.
            PostSubjectPDFPresenter caller = callerWeak.get();
            if (caller != null) {
                caller.onGetMediaCompleted(medias);
            }
        }
    }
}
