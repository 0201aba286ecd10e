/*
 * Shows an annals subject PDF and lets the user share it or copy it to the download folder. The
 * fragment reads the post id and category from its arguments and hands them to its presenter once
 * the view exists. The presenter then calls back displayPdf, launchShareIntent,
 * copyFileToDownloadDir or the error methods. Storage permission for the download is requested
 * through FileUtils: a granted result retries the copy directly, while a denial is kept in
 * permissionGranted and passed to the presenter on the next resume.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.android.material.snackbar.Snackbar;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.utils.FileUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import java.io.File;

import timber.log.Timber;

/**
 * Acting as the PDF view's page-change and load-complete listener lets the fragment update the
 * page counter and hide the spinner.
 */
public class PostSubjectPDFFragment extends MvpFragment<PostSubjectPDFMvp.IPresenter> implements PostSubjectPDFMvp.IView, OnPageChangeListener, OnLoadCompleteListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String POST_ID_EXTRA_KEY = "EXTRA_POST_ID";
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    @BindView(R.id.training_annals_subject_pdfView) PDFView pdfView;
    @BindView(R.id.training_annals_subject_page_counter_textview) TextView pageCounterTextView;
    @BindView(R.id.training_annals_subject_download_button) ImageView downloadButton;
    @BindView(R.id.training_annals_subject_share_button) ImageView shareButton;
    @BindView(com.jaldevan.bonsplans.R.id.progress_bar) View progressBar;

    private Unbinder unbinder;
    private View rootView;
    private String postId;
    private Category annalsCategory;
    private FileUtils.DownloadFileDeviceCallback fileDownloadCallback;
    /**
     * Three states: null means no permission result is waiting to be reported, and false means a
     * denial is waiting for onResume.
     */
    private Boolean permissionGranted = null;

    /**
     * Only the post id is stored, not the whole post, so the presenter loads the post again by id;
     * the category goes in as a parcelable.
     */
    public static PostSubjectPDFFragment newInstance(Category annalCategory, Post annalsSubjectPost) {

        Bundle args = new Bundle();
        args.putString(POST_ID_EXTRA_KEY, annalsSubjectPost.id());
        args.putParcelable(EXTRA_CATEGORY, annalCategory);

        PostSubjectPDFFragment fragment = new PostSubjectPDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // A fragment built without newInstance has no post id and fails here instead of showing
        // nothing later.
        if (args == null || !args.containsKey(POST_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a post id.");
        }
        postId = args.getString(POST_ID_EXTRA_KEY);
        // Yields null if the category was not put in the arguments.
        annalsCategory = args.getParcelable(EXTRA_CATEGORY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_training_annals_subject, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The category is handed over before loadPost so the presenter already has it when the
        // post is loaded.
        presenter.setAnnalCategory(annalsCategory);
        presenter.loadPost(postId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored result is reported once and then reset, so later resumes do not repeat it.
        if(permissionGranted != null){
            if(permissionGranted.booleanValue()){
                presenter.onWriteStoragePermissionGranted();

            } else {
                presenter.onWriteStoragePermissionDenied();
            }
            permissionGranted = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views, since the fragment can outlive its view; the field is nulled
        // to match.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected PostSubjectPDFMvp.IPresenter createPresenter() {
        return new PostSubjectPDFPresenter(DatasourceFactory.contentDatasource(getContext()),
                DatasourceFactory.analyticsManager(getContext()));
    }

    @OnClick(R.id.training_annals_subject_download_button)
    public void onDownloadButtonClicked(){
        presenter.onDownloadButtonClicked();
    }

    @OnClick(R.id.training_annals_subject_share_button)
    public void onShareButtonClicked(){
        presenter.onShareButtonClicked();
    }

    @Override
    public void displayPdf(File pdfFile) {
        // The spinner stays visible until loadComplete hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Pages swipe horizontally and start at page 1, and page changes and load completion are
        // reported back to this fragment.
        pdfView.fromFile(pdfFile).enableSwipe(true)
                .enableDoubletap(true)
                .swipeVertical(false)
                .defaultPage(1)
                .showMinimap(false)
                .onPageChange(this)
                .onLoad(this)
                .load();
    }

    @Override
    public void loadComplete(int nbPages) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void displayNoContentError() {
        Toast.makeText(getContext(), getString(R.string.common_errorView_noContentError_title), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchShareIntent(String filePublicName, String pdfMimeType, File pdfFile) {
        try{
            // Copy the file into the media directory under its public name before sharing it.
            File destRenamedPdfFile = new File(FileContentStorage.getMediaFilesDir(getContext()), filePublicName);

            FileUtils.copy(pdfFile, destRenamedPdfFile);

            File fileToShare;

            // If renamed file exist and not empty, use it, otherwise use cached file to avoid
            // sending empty pdf.
            if(destRenamedPdfFile.exists() && destRenamedPdfFile.length() > 0) {
                fileToShare = destRenamedPdfFile;

            } else {
                fileToShare = pdfFile;
            }

            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared for the app; otherwise getUriForFile throws and the catch
            // below logs the failure.
            Uri pdfFileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", fileToShare);
            Intent intent = IntentUtils.createFileShareIntent(pdfFileUri, pdfMimeType);
            // A chooser lets the user pick the receiving app each time.
            startActivity(Intent.createChooser(intent, getString(R.string.sharingScreen_others_button_text)));

        } catch (Exception e){
            // Any failure, including a failed copy or a missing provider, ends here with only a
            // log line and no message to the user.
            Timber.e("Could not share file " + filePublicName);
        }
    }

    @Override
    public void copyFileToDownloadDir(String filePublicName, String pdfMimeType, File pdfFile) {
        // The callback is kept in fileDownloadCallback so onRequestPermissionsResult can reach it
        // after FileUtils asks for the permission.
        FileUtils.copyFileToDownloadDir(PostSubjectPDFFragment.this,
                filePublicName, pdfMimeType, pdfFile,
                fileDownloadCallback = new FileUtils.DownloadFileDeviceCallback() {
                    @Override
                    public void onSuccess() {
                        // The Snackbar is anchored to the fragment's view as it is when the copy
                        // reports success.
                        Snackbar.make(getView(), R.string.training_annals_annalsContentScreen_subject_download_success_text, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        SimpleDialogFragment.newInstance(getString(R.string.training_annals_annalsContentScreen_subject_download_error_android_text)).show(getFragmentManager(), "SimpleDialogFragment");
                    }

                    @Override
                    public void onPermissionGranted() {
                        // Retries the same copy with the same callback once permission is granted,
                        // so a later success or error is reported the same way.
                        FileUtils.copyFileToDownloadDir(PostSubjectPDFFragment.this, filePublicName, pdfMimeType, pdfFile, fileDownloadCallback);
                    }
                });
    }

    @Override
    public void displayDownloadPermissionError() {
        SimpleDialogFragment.newInstance(getString(R.string.training_annals_annalsContentScreen_subject_download_permission_error_android_text)).show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {

        // A granted result for request code 1025 triggers the retry; a denial is stored and
        // reported to the presenter in onResume.
        if (requestCode == 1025) {
            // An empty results array, as when the permission request is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Nothing is retried if no copy has been started since the fragment was created.
                if(fileDownloadCallback != null){
                    fileDownloadCallback.onPermissionGranted();
                }
            } else {
                permissionGranted = false;
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The string resource takes the current page and the page count as its two format
        // arguments.
        pageCounterTextView.setText(getString(R.string.training_annals_annalsContentScreen_subject_page_counter_text, page, pageCount));
    }
}
