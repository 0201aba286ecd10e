/*
 * Declares the contract between the PDF subject screen and its presenter. The view renders the
 * file, shows errors, and shares or downloads a given file. The presenter receives the category,
 * the post id and the user's button and permission events.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.io.File;

interface PostSubjectPDFMvp {

    interface IView extends Mvp.IView{
        void displayPdf(File pdfFile);
        void displayNoContentError();
        void launchShareIntent(String filePublicName, String pdfMimeType, File pdfFile);
        void copyFileToDownloadDir(String filePublicName, String pdfMimeType, File pdfFile);
        void displayDownloadPermissionError();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void loadPost(String postId);
        void setAnnalCategory(Category annalsCategory);
        void onShareButtonClicked();
        void onDownloadButtonClicked();
        /**
         * Called by the view from onResume when a stored permission result is waiting.
         */
        void onWriteStoragePermissionGranted();
        void onWriteStoragePermissionDenied();
    }
}
