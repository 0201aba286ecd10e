package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.utils.IntentUtils;

/**
 * One correction of an annal; for an exam, the user grades their own work against it.
 */
public class TrainingAnnalsCorrectionDetailsFragment extends BaseMvpFragment<TrainingAnnalsCorrectionDetailsMvp.IPresenter>
        implements TrainingAnnalsCorrectionDetailsMvp.IView, BalthazarWebViewClient.WebViewClientListener {

    private static final String EXTRA_ANNALS_CATEGORY_ID = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsFragment.annalsCategoryId";
    private static final String EXTRA_PARENT_TITLE = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsFragment.parentTitle";
    private static final String EXTRA_POST = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsFragment.post";
    private static final String EXTRA_IS_EXAM = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsFragment.isExam";

    private BalthazarWebView contentWebView;

    static TrainingAnnalsCorrectionDetailsFragment newInstance(String annalsCategoryId, String parentTitle, Post post, boolean isExam) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ANNALS_CATEGORY_ID, annalsCategoryId);
        args.putString(EXTRA_PARENT_TITLE, parentTitle);
        args.putParcelable(EXTRA_POST, post);
        args.putBoolean(EXTRA_IS_EXAM, isExam);
        TrainingAnnalsCorrectionDetailsFragment fragment = new TrainingAnnalsCorrectionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TrainingAnnalsCorrectionDetailsMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new TrainingAnnalsCorrectionDetailsPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.loginDatasource(context));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_training_annals_correction_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentWebView = view.findViewById(R.id.training_annals_correction_details_webview);
        contentWebView.setWebViewClient(new BalthazarWebViewClient(this));

        Bundle args = requireArguments();
        boolean isExam = args.getBoolean(EXTRA_IS_EXAM);
        View gradeButton = view.findViewById(R.id.training_annals_correction_details_grade_button);
        gradeButton.setVisibility(isExam ? View.VISIBLE : View.GONE);
        gradeButton.setOnClickListener(v -> presenter.onGradeButtonClicked());

        Post post = args.getParcelable(EXTRA_POST);
        presenter.setAnnalsId(args.getString(EXTRA_ANNALS_CATEGORY_ID));
        presenter.setIsExam(isExam);
        if (post != null) {
            presenter.loadPost(post.id(), args.getString(EXTRA_PARENT_TITLE));
        }
    }

    @Override
    public void onDestroyView() {
        contentWebView = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_report_content, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_report_content) {
            presenter.onReportContentClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the grade dialog this fragment targets.
     */
    public void onGradeChosen(float grade) {
        presenter.onGradeChosen(grade);
    }

    @Override
    public void setCorrectionDetails(String title, String content) {
        if (contentWebView != null) {
            contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.MATHJAX_DEFAULT, SimpleMustacheData.create(title, content));
        }
    }

    @Override
    public void displayGradeDialog(@Nullable Float grade, int maxGrade) {
        TrainingAnnalsCorrectionGradeDialogFragment dialog = TrainingAnnalsCorrectionGradeDialogFragment.newInstance(grade, maxGrade);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), TrainingAnnalsCorrectionGradeDialogFragment.TAG);
    }

    @Override
    public void openEmailToReportContent(String disciplineTitle, String annalsTitle, String correctionListTitle,
                                         String correctionTitle, String userInfo) {
        String description = getString(R.string.errorReporting_annals_correction_description_text, disciplineTitle,
                annalsTitle, correctionListTitle, correctionTitle);
        startActivity(IntentUtils.createReportContentEmailIntent(requireContext(), description, userInfo));
    }

    @Override
    public void finishScreen() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openImageUrl(String url) {
        PhotoViewerActivity.start(getActivity(), url);
    }

    @Override
    public void onPageFinishedLoading() {
    }
}
