/*
 * Inflates and binds the error layout, then fills the error view's title, message and retry button
 * once the view exists. A retry click goes to the presenter, while retrySynchronization and the
 * logout link reach the host directly and act only when that host is MainActivity, doing nothing
 * in any other activity.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

/**
 * Shown in the main screen's content area when the foreground synchronisation failed: retrying
 * asks the main screen to synchronise again, the logout link logs the member out.
 */
public class SynchronizationErrorMainFragment extends AbstractMainFragment<SynchronizationErrorMvp.IPresenter>
        implements SynchronizationErrorMvp.IView, ErrorView.ErrorButtonListener {

    @BindView(R.id.main_synchronization_errorview)
    ErrorView errorView;

    private Unbinder unbinder;

    public static SynchronizationErrorMainFragment newInstance() {
        Bundle args = new Bundle();
        SynchronizationErrorMainFragment fragment = new SynchronizationErrorMainFragment();
        // The arguments bundle is empty; the fragment reads nothing from it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SynchronizationErrorMvp.IPresenter createPresenter() {
        return new SynchronizationErrorPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_synchronization_error_main, container, false);
        // The unbinder is kept so onDestroyView can clear the bound error view; binding fails if
        // the layout lacks that view id.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar gets an empty title and no up arrow while the error shows.
        setupToolbar("", false);
        errorView.setErrorTitle(getString(R.string.common_errorView_title_text));
        errorView.setErrorText(getString(R.string.mainScreen_synchronization_error_text));
        // Passing this fragment as listener sends the retry button's clicks to
        // onErrorButtonClicked.
        errorView.setErrorButtonListener(getString(R.string.common_alert_retryButton_text), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed drops the old error view; unbinder is then null
        // until onCreateView runs again.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onRetryButtonClicked();
    }

    @Override
    public void retrySynchronization() {
        // The instanceof check is also false when the fragment is detached and getActivity returns
        // null, so the call is skipped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).retrySynchronization();
        }
    }

    @OnClick(R.id.main_synchronization_logout_textview)
    public void onLogoutButtonClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).logout();
        }
    }
}
