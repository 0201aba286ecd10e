/*
 * Shows an error screen with a sad icon, an explanatory text and a contact button, plus a
 * profiling button whose visibility depends on a creation argument. Clicks go to the presenter,
 * which calls back into this fragment. The contact button ends in openEmailForSupport, which
 * starts an email intent built from the user session. The profiling button ends in
 * launchProfileRefreshAllScreen, which starts the login activity's forced profiling refresh. Views
 * are bound in onCreateView and released in onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.bonsplans.R;

import timber.log.Timber;

public class BookNoContentErrorFragment extends AbstractMainFragment<BookNoContentErrorMvp.IPresenter> implements BookNoContentErrorMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Argument key that newInstance writes and onViewCreated reads; a missing key reads as false.
     */
    private static final String EXTRA_WITH_REFRESH_PROFILING = "EXTRA_WITH_REFRESH_PROFILING";

    @BindView(com.jaldevan.balthazar.android.R.id.main_synchronization_errorview)
    ErrorView errorView;

    @BindView(R.id.btn_profiling)
    TextView btnProfiling;

    private Unbinder unbinder;


    public BookNoContentErrorFragment() {
    }

    /**
     * The flag goes into the argument bundle rather than a field, so the system keeps it when it
     * recreates the fragment.
     */
    public static BookNoContentErrorFragment newInstance(boolean withRefreshProfiling) {
        Bundle args = new Bundle();
        BookNoContentErrorFragment fragment = new BookNoContentErrorFragment();
        args.putBoolean(EXTRA_WITH_REFRESH_PROFILING, withRefreshProfiling);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_error_no_app_content, container, false);
        // The Unbinder is kept because onDestroyView needs it to clear the bound fields and the
        // click listener.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar("", false);

        errorView.setErrorIcon(com.jaldevan.balthazar.android.R.drawable.sad);
        errorView.setErrorText(getString(com.jaldevan.balthazar.android.R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        errorView.setErrorButtonListener(getString(com.jaldevan.balthazar.android.R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text), this);

        // This only ever sets VISIBLE, so with a false or missing flag the button keeps whatever
        // visibility the layout gives it.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_WITH_REFRESH_PROFILING, false)) {
            btnProfiling.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run once for each bind; a second unbind on the same binding throws because its
        // target is already cleared.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected BookNoContentErrorMvp.IPresenter createPresenter() {
        return new BookNoContentErrorPresenter();
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onSupportEmailButtonClicked();
    }

    @Override
    public void openEmailForSupport() {
        // Any exception from building or starting the intent, such as no app being able to handle
        // it, is only logged, and the screen stays as it is.
        try {
            startActivity(IntentUtils.createEmailEmptyContentSupportIntent(getContext(), DatasourceFactory.getUserSessionManager(getContext())));
        } catch (Exception e) {
            Timber.e("Could not open email app");
        }
    }

    @Override
    public void launchProfileRefreshAllScreen() {
        startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(getContext()));
    }

    @OnClick(R.id.btn_profiling)
    public void onProfilingButtonClicked() {
        presenter.onProfilingButtonClicked();
    }
}
