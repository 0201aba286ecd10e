package com.jaldevan.balthazar.android.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment;
import com.jaldevan.balthazar.android.ui.login.signin.SigninFragment;
import com.jaldevan.balthazar.android.ui.login.signup.SignupChoiceFragment;

/**
 * Hosts the account screens (LoginFragment): sign-in, sign-up and the profiling form in its
 * variants, chosen by the FragmentType extra. Its validate button and back key go to the shown
 * screen. Sign-in and sign-up are for logged-out users, the profiling screens need a member.
 */
public class LoginActivity extends BaseMvpActivity<Mvp.IPresenter> implements LoginFragmentActivityInterface {

    private static final String EXTRA_FRAGMENT_TYPE = "com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType";

    private static final int FRAGMENT_TYPE_SIGNIN = 0;
    private static final int FRAGMENT_TYPE_SIGNUP = 1;
    private static final int FRAGMENT_TYPE_PROFILING = 2;
    private static final int FRAGMENT_TYPE_FIRST_PROFILING = 3;
    private static final int FRAGMENT_TYPE_EDIT_PROFILING = 4;
    private static final int FRAGMENT_TYPE_REFRESH_ALL_PROFILING = 5;

    private static final String CONTAINER_FRAGMENT_TAG = "login_container_fragment";

    private CustomCircularProgressButton validateButton;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    public static Intent getSigninStartingIntent(Context context) {
        return getStartingIntent(context, FRAGMENT_TYPE_SIGNIN);
    }

    public static Intent getSignupStartingIntent(Context context) {
        return getStartingIntent(context, FRAGMENT_TYPE_SIGNUP);
    }

    public static Intent getProfilingStartingIntent(Context context) {
        return getStartingIntent(context, FRAGMENT_TYPE_PROFILING);
    }

    public static Intent getFirstProfilingStartingIntent(Context context) {
        return getStartingIntent(context, FRAGMENT_TYPE_FIRST_PROFILING);
    }

    public static Intent getEditProfilingStartingIntent(Context context) {
        return getStartingIntent(context, FRAGMENT_TYPE_EDIT_PROFILING);
    }

    public static Intent getForceRefreshProfilingStartingIntent(Context context) {
        return getStartingIntent(context, FRAGMENT_TYPE_REFRESH_ALL_PROFILING);
    }

    private static Intent getStartingIntent(Context context, int fragmentType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_TYPE, fragmentType);
        return intent;
    }

    private int getFragmentType() {
        return getIntent().getIntExtra(EXTRA_FRAGMENT_TYPE, FRAGMENT_TYPE_SIGNIN);
    }

    @Override
    protected Mvp.IPresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isConnectedActivity() {
        return getFragmentType() >= FRAGMENT_TYPE_PROFILING;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_login);

        toolbar = findViewById(R.id.activity_toolbar);
        toolbarTitleTextView = findViewById(R.id.activity_toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        refreshNavigationIcon(true);
        getSupportFragmentManager().addOnBackStackChangedListener(
                () -> refreshNavigationIcon(getSupportFragmentManager().getBackStackEntryCount() == 0));

        validateButton = findViewById(R.id.btn_validate);
        validateButton.setOnClickListener(v -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
            if (fragment instanceof LoginFragment) {
                ((LoginFragment) fragment).onValidateButtonClicked();
            }
        });
        setValidateButtonEnabled(false);

        if (savedInstanceState == null) {
            replaceContainerFragment(createFragment(getFragmentType()), false, false);
        }
    }

    private static Fragment createFragment(int fragmentType) {
        switch (fragmentType) {
            case FRAGMENT_TYPE_SIGNUP:
                return SignupChoiceFragment.newInstance();
            case FRAGMENT_TYPE_PROFILING:
                return ProfilingFragment.newInstance();
            case FRAGMENT_TYPE_FIRST_PROFILING:
                return ProfilingFragment.newInstanceFirstTime();
            case FRAGMENT_TYPE_EDIT_PROFILING:
                return ProfilingFragment.newInstance(true);
            case FRAGMENT_TYPE_REFRESH_ALL_PROFILING:
                return ProfilingFragment.newInstanceForRefreshAll();
            case FRAGMENT_TYPE_SIGNIN:
            default:
                return SigninFragment.newInstance();
        }
    }

    /**
     * The shown screen may handle back itself (a multi-step form goes back one step); otherwise
     * the previous screen, or the previous activity, comes back.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
        if (fragment instanceof LoginFragment && ((LoginFragment) fragment).handleBackEvent()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The first step of a flow closes the screen (a cross), the next ones go back (an arrow).
     */
    public void refreshNavigationIcon(boolean isFirstStep) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(isFirstStep ? R.drawable.ic_close_white_24dp : R.drawable.ic_arrow_back_white_24dp);
        }
    }

    //region LoginFragmentActivityInterface
    @Override
    public void setActivityTitle(String title) {
        toolbarTitleTextView.setText(title);
    }

    @Override
    public void displayValidateButton() {
        validateButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideValidateButton() {
        validateButton.setVisibility(View.GONE);
    }

    @Override
    public void setValidateButtonEnabled(boolean enabled) {
        validateButton.setEnabled(enabled);
    }

    @Override
    public void showValidateProgress() {
        validateButton.startProgress();
    }

    @Override
    public void hideValidateProgress(boolean successful) {
        validateButton.stopProgressAsChecked(successful);
    }

    @Override
    public void replaceContainerFragment(Fragment fragment, boolean addToBackStack, boolean withAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withAnimation) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.login_fragment_container, fragment, CONTAINER_FRAGMENT_TAG);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
    //endregion
}
