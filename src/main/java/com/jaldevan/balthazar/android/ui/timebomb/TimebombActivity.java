package com.jaldevan.balthazar.android.ui.timebomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.Timebomb;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import timber.log.Timber;

/**
 * Shown when the app configuration's timebomb covers this version (TimebombUtils): it asks to
 * update the app (from the timebomb's url, or the store when it has none), with the timebomb's
 * title and description when it gives them. Once the timebomb's end date has passed it is blocking: there is
 * no way back into the app, back closes it. Before that the member may still go back.
 */
public class TimebombActivity extends BaseMvpActivity<Mvp.IPresenter> {

    private static final String EXTRA_BLOCKING = "com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity.blocking";

    private boolean blocking;
    private Timebomb timebomb;

    public static Intent getTimebombIntent(Activity activity, boolean blocking) {
        Intent intent = new Intent(activity, TimebombActivity.class);
        intent.putExtra(EXTRA_BLOCKING, blocking);
        return intent;
    }

    /**
     * Whether the timebomb screen of this intent lets the member go back into the app.
     */
    public static boolean isBlocking(Intent timebombIntent) {
        // A missing extra counts as blocking. An intent not built by getTimebombIntent therefore
        // never offers a way back.
        return timebombIntent.getBooleanExtra(EXTRA_BLOCKING, true);
    }

    @Override
    protected Mvp.IPresenter createPresenter() {
        // This screen has no presenter; onCreate reads the timebomb straight from the content
        // datasource.
        return null;
    }

    /**
     * The timebomb applies to every user, logged in or not.
     */
    @Override
    protected boolean isConnectedActivity() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timebomb);
        blocking = isBlocking(getIntent());

        TextView messageTextView = findViewById(R.id.timebomb_message_textview);
        // The generic message is set first; a timebomb description, when given, replaces it below.
        messageTextView.setText(blocking ? R.string.timebombScreen_blocking_message_text : R.string.timebombScreen_message_text);
        AppConfigurations configurations = DatasourceFactory.contentDatasource(getApplicationContext()).getAppConfigurations();
        // The configurations or their timebomb may be missing. Every use of timebomb below checks
        // for null and falls back to the layout's texts or the store.
        timebomb = configurations != null ? configurations.timebomb() : null;
        if (timebomb != null && !TextUtils.isEmpty(timebomb.title())) {
            ((TextView) findViewById(R.id.timebomb_title_textview)).setText(timebomb.title());
        }
        if (timebomb != null && !TextUtils.isEmpty(timebomb.description())) {
            messageTextView.setText(timebomb.description());
        }

        findViewById(R.id.timebomb_update_button).setOnClickListener(v -> openStore());

        View laterButton = findViewById(R.id.timebomb_later_button);
        // Only a non-blocking timebomb offers "later", which just closes this screen.
        laterButton.setVisibility(blocking ? View.GONE : View.VISIBLE);
        laterButton.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        if (blocking) {
            // finishAffinity also closes the activities of the task beneath this one, so back
            // leaves the app instead of returning to it.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    private void openStore() {
        // Starting the url or store intent can throw, for instance when no installed app handles
        // it. The failure is only logged and the screen stays.
        try {
            startActivity(timebomb != null && !TextUtils.isEmpty(timebomb.url()) ? IntentUtils.createUrlIntent(timebomb.url())
                    : IntentUtils.createStoreIntent(this, getPackageName()));
        } catch (Exception e) {
            Timber.e(e, "Could not open the store");
        }
    }
}
