package com.jaldevan.balthazar.android.ui.timebomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import timber.log.Timber;

/**
 * Shown when the app configuration's timebomb covers this version (TimebombUtils): it asks to
 * update the app from the store. Once the timebomb's end date has passed it is blocking: there is
 * no way back into the app, back closes it. Before that the member may still go back.
 */
public class TimebombActivity extends BaseMvpActivity<Mvp.IPresenter> {

    private static final String EXTRA_BLOCKING = "com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity.blocking";

    private boolean blocking;

    public static Intent getTimebombIntent(Activity activity, boolean blocking) {
        Intent intent = new Intent(activity, TimebombActivity.class);
        intent.putExtra(EXTRA_BLOCKING, blocking);
        return intent;
    }

    /**
     * Whether the timebomb screen of this intent lets the member go back into the app.
     */
    public static boolean isBlocking(Intent timebombIntent) {
        return timebombIntent.getBooleanExtra(EXTRA_BLOCKING, true);
    }

    @Override
    protected Mvp.IPresenter createPresenter() {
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
        messageTextView.setText(blocking ? R.string.timebombScreen_blocking_message_text : R.string.timebombScreen_message_text);

        findViewById(R.id.timebomb_update_button).setOnClickListener(v -> openStore());

        View laterButton = findViewById(R.id.timebomb_later_button);
        laterButton.setVisibility(blocking ? View.GONE : View.VISIBLE);
        laterButton.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        if (blocking) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    private void openStore() {
        try {
            startActivity(IntentUtils.createStoreIntent(this, getPackageName()));
        } catch (Exception e) {
            Timber.e(e, "Could not open the store");
        }
    }
}
