package com.jaldevan.balthazar.android.ui.profile;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theProfileShowsTheMembersNameFieldsAndRankingInTheirSchool() {
        MainActivity main = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);
        AppScreens.waitFor("the ranking synchronised", () -> DatasourceFactory.getUserSessionManager(main).getRanking() != null);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.getStartingIntent(main)).setup().get();

        View root = profile.findViewById(android.R.id.content);
        AppScreens.waitFor("the ranking", () -> profile.findViewById(R.id.user_profile_ranking_container).isShown());
        List<String> texts = AppScreens.texts(root);
        assertTrue(texts.toString(), texts.contains("Camille M."));
        assertTrue(texts.toString(), texts.contains("Terminale"));
        assertTrue(texts.toString(), texts.contains("Classement : 2e sur 2 élèves"));
    }
}
