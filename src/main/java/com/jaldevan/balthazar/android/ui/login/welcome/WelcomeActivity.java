package com.jaldevan.balthazar.android.ui.login.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.BaseWelcomePageView;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage03View;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage04View;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage05View;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage06View;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage07View;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage08View;
import com.jaldevan.balthazar.android.ui.login.welcome.ui.WelcomePage09View;
import com.jaldevan.balthazar.android.utils.TimebombUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Entry of a logged-out user: the welcome slides (until the user has gone on once) and the ways
 * on, creating an account or signing in (LoginActivity). The timebomb applies here too.
 */
public class WelcomeActivity extends BaseMvpActivity<Mvp.IPresenter> {

    private final List<BaseWelcomePageView> pages = new ArrayList<>();

    public static Intent getStartingIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // A new navigation: nothing of the previous session stays behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static void start(Activity activity) {
        activity.startActivity(getStartingIntent(activity));
    }

    @Override
    protected Mvp.IPresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isConnectedActivity() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent timebombIntent = TimebombUtils.checkTimebomb(this);
        if (timebombIntent != null) {
            startActivity(timebombIntent);
        }
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.welcome_signup_button).setOnClickListener(v -> openLogin(LoginActivity.getSignupStartingIntent(this)));
        findViewById(R.id.welcome_signin_button).setOnClickListener(v -> openLogin(LoginActivity.getSigninStartingIntent(this)));

        ViewPager viewPager = findViewById(R.id.welcome_viewpager);
        CircleIndicator indicator = findViewById(R.id.welcome_pager_indicator);
        if (SharedPreferencesUtils.getInstance(this).displayWelcomeContent()) {
            pages.add(new WelcomePage03View(this));
            pages.add(new WelcomePage04View(this));
            pages.add(new WelcomePage05View(this));
            pages.add(new WelcomePage06View(this));
            pages.add(new WelcomePage07View(this));
            pages.add(new WelcomePage08View(this));
            pages.add(new WelcomePage09View(this));
            viewPager.setAdapter(new WelcomePagerAdapter(pages));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < pages.size(); i++) {
                        pages.get(i).onPageVisible(i, i == position);
                    }
                }
            });
            indicator.setViewPager(viewPager);
            pages.get(0).onPageVisible(0, true);
        } else {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Once the user goes on, the slides are not shown again.
     */
    private void openLogin(Intent loginIntent) {
        SharedPreferencesUtils.getInstance(this).setDisplayWelcomeContent(false);
        startActivity(loginIntent);
    }

    private static class WelcomePagerAdapter extends PagerAdapter {

        private final List<BaseWelcomePageView> pages;

        WelcomePagerAdapter(List<BaseWelcomePageView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
