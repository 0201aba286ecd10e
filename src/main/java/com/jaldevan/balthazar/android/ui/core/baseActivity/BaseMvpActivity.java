package com.jaldevan.balthazar.android.ui.core.baseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.events.TokenExpiredErrorEvent;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's activities. A connected activity is only for a logged-in user: anyone else is
 * sent to the welcome screen, and a shown one whose session the server no longer accepts logs out
 * and goes there too. The activity owns its presenter (none when createPresenter returns
 * null), attached from onCreate to onDestroy, and serves the sharing and locked-content requests
 * of its fragments.
 */
public abstract class BaseMvpActivity<P extends Mvp.IPresenter> extends AppCompatActivity implements Mvp.IView {

    /**
     * The welcome screen is started by class name, so this string must match that class's full
     * name.
     */
    private static final String WELCOME_ACTIVITY = "com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity";

    protected P presenter;

    protected abstract P createPresenter();

    /**
     * Whether this screen needs a logged-in user.
     */
    protected abstract boolean isConnectedActivity();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A redirect happens before the presenter exists, so the presenter stays null and
        // onDestroy copes with that.
        if (isConnectedActivity() && !DatasourceFactory.getUserSessionManager(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent().setClassName(this, WELCOME_ACTIVITY));
            finish();
            return;
        }
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so only a shown connected activity reacts to
        // token expiry. isRegistered guards against registering twice, which EventBus rejects with
        // an exception.
        if (isConnectedActivity() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * The access token was refused and could not be refreshed: the session is over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpired(TokenExpiredErrorEvent event) {
        if (!isConnectedActivity() || isFinishing()) {
            return;
        }
        // When several connected activities get the event, only the first still finds a user to
        // log out. Each one still goes to the welcome screen and finishes.
        if (DatasourceFactory.getUserSessionManager(getApplicationContext()).isLoggedIn()) {
            DatasourceFactory.loginDatasource(getApplicationContext()).logout();
        }
        startActivity(new Intent().setClassName(this, WELCOME_ACTIVITY));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, and the field is cleared so nothing
        // reaches the destroyed view.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * A shown fragment that handles back itself gets the press; otherwise the activity goes back.
     */
    @Override
    public void onBackPressed() {
        // Only fragments of this manager are checked, not child fragments. The first visible
        // listener in the manager's order takes the press.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnBackPressedListener && fragment.isVisible()) {
                ((OnBackPressedListener) fragment).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The app link of a content: the deeplink path of its sharing kind, filled with its id, under
     * the app's scheme and host. Kinds with no path give an empty link.
     */
    public static String getAppsflyerDeeplink(Context context, SharingType sharingType, String contentId) {
        if (sharingType.getDeeplinkPathStringFormResId() == 0) {
            return "";
        }
        return context.getString(R.string.app_deeplink_scheme) + "://" + context.getString(R.string.app_deeplink_host)
                + context.getString(sharingType.getDeeplinkPathStringFormResId(), contentId);
    }

    /**
     * Opens the share chooser with the share text of the kind, filled with the extras, followed by
     * the content's link.
     */
    public void displayShareDialog(SharingType sharingType, String contentId, String... contentExtras) {
        // The extras fill the format arguments of the share text, so their number must fit that
        // string.
        String text = getString(sharingType.getSharingTextResId(), (Object[]) contentExtras);
        String link = getAppsflyerDeeplink(this, sharingType, contentId);
        // The link goes on its own line, and only when there is one.
        if (!link.isEmpty()) {
            text = text + "\n" + link;
        }
        startActivity(Intent.createChooser(IntentUtils.createShareIntent(text),
                getString(R.string.sharingScreen_others_button_text)));
    }

    public void displayLockedContentDialog() {
        SimpleDialogFragment.newInstance(getString(R.string.lockedContent_popup_message_text))
                .show(getSupportFragmentManager(), "SimpleDialogFragment");
    }
}
