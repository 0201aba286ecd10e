/*
 * Forwards users, screens and actions to Firebase Analytics and feeds install attribution from
 * AppsFlyer into Firebase user properties. Construction records the AppsFlyer UID as a property
 * and registers an inner listener that writes to the same FirebaseAnalytics instance. setUser
 * remembers each property name it sets so that a later call with null can blank them. Screens are
 * logged as a "screenView" event and actions as an event named by the action, each carrying a
 * Bundle of string parameters.
 */
package com.jaldevan.balthazar.android.core.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FirebaseAnalyticsTracker implements IAnalyticsTracker {

    private final FirebaseAnalytics tracker;
    /**
     * Names of properties set by setUser, emptied when setUser receives null. Properties set in
     * the constructor or by the attribution listener are not recorded here, so they remain after a
     * null user.
     */
    private final List<String> userPropertiesSet;

    FirebaseAnalyticsTracker(Context context) {
        tracker = FirebaseAnalytics.getInstance(context);
        userPropertiesSet = new ArrayList<>();
        tracker.setUserProperty("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        AppsFlyerLib.getInstance().registerConversionListener(context, new FirebaseAppsFlyerConversionListener());
    }

    @Override
    public void setUser(User user) {
        // For a null user each remembered property is set to null, then the list is cleared so the
        // next user starts empty.
        if(user == null) {
            for(int i = 0, n = userPropertiesSet.size(); i < n; i++) {
                tracker.setUserProperty(userPropertiesSet.get(i), null);
            }
            userPropertiesSet.clear();
        } else {
            String memberId = user.memberId();
            // The member id serves both as the Firebase user ID and as the memberId property.
            tracker.setUserId(memberId);
            tracker.setUserProperty("memberId", memberId);
            userPropertiesSet.add("memberId");
            Date birthDate = user.birthdate();
            if(birthDate != null) {
                tracker.setUserProperty("birthdate", ISO8601DateFormatter.formatDate(birthDate));
                userPropertiesSet.add("birthdate");
            }
            UserProfile userProfile = user.userProfile();
            if(userProfile != null) {
                List<UserProfileField> items = userProfile.profileItemList();
                if(items != null) {
                    for (int i = 0, n = items.size(); i < n; i++) {
                        UserProfileField userProfileField = items.get(i);
                        Object value = userProfileField.value();
                        // String values are sent as they are. List values are turned into one
                        // string by UserProfileUtils with ", " passed in, and are sent only when
                        // both key and result are non-empty. Any other value type, or null, is
                        // skipped.
                        if(value instanceof String) {
                            String key = userProfileField.name();
                            tracker.setUserProperty(key, (String) value);
                            userPropertiesSet.add(key);
                        } else if(value instanceof List<?>) {
                            String key = userProfileField.name();
                            String setValue = UserProfileUtils.getStringValueForList(null, (List)value, ", ");
                            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(setValue)) {
                                tracker.setUserProperty(key, setValue);
                                userPropertiesSet.add(key);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void sendPage(@NonNull AnalyticsPage page, String... params) {
        Bundle bundle = new Bundle();
        String pageName;
        // The page name is used as a format pattern only when params are given. For example, a
        // pattern "Article %s" with params {"42"} yields "Article 42". If formatting throws, the
        // raw pattern is logged instead.
        if (params != null && params.length > 0) {
            try {
                pageName = String.format(page.pageName(), params);
            } catch (Exception ex) {
                pageName = page.pageName();
            }
        } else {
            pageName = page.pageName();
        }
        bundle.putString("screenName", pageName);
        tracker.logEvent("screenView", bundle);
    }

    @Override
    public void sendAction(@NonNull AnalyticsAction action, @Nullable Map<String, String> actionMap) {
        Bundle bundle = new Bundle();
        if (actionMap != null) {
            Set<Map.Entry<String, String>> entries = actionMap.entrySet();
            // For SIGN_UP and LOGIN only the SIGN_UP_METHOD entry is copied, and a null string is
            // put if it is absent; other actions copy every entry. A null map still logs the event
            // with an empty bundle.
            switch (action) {
                case SIGN_UP:
                case LOGIN:
                    bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, actionMap.get(FirebaseAnalytics.Param.SIGN_UP_METHOD));
                    break;
                default:
                    for (Map.Entry<String, String> entry : entries) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    break;
            }
        }
        tracker.logEvent(action.actionName(), bundle);
    }


    /**
     * Non-static so it can reach the outer tracker field; it is registered with AppsFlyer in the
     * constructor.
     */
    private class FirebaseAppsFlyerConversionListener implements  AppsFlyerConversionListener {

        private static final String APPSFLYER_STATUS_KEY = "af_status";
        private static final String APPSFLYER_STATUS_NON_ORGANIC = "Non-organic";
        private static final String APPSFLYER_STATUS_ORGANIC = "Organic";
        private static final String APPSFLYER_MEDIA_SOURCE_KEY = "media_source";
        private static final String APPSFLYER_CAMPAIGN_KEY = "campaign";

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            // The constants are the receivers of equalsIgnoreCase, so a missing status gives null
            // and falls through both branches without setting anything.
            String status = conversionData.get(APPSFLYER_STATUS_KEY);
            if(APPSFLYER_STATUS_NON_ORGANIC.equalsIgnoreCase(status)) {
                // Non-organic installs set both mediaSource and campaign from the data, to null if
                // a key is absent. Organic installs set only mediaSource and leave any earlier
                // campaign value in place.
                String mediaSource = conversionData.get(APPSFLYER_MEDIA_SOURCE_KEY);
                String campaign = conversionData.get(APPSFLYER_CAMPAIGN_KEY);
                tracker.setUserProperty("mediaSource", mediaSource);
                tracker.setUserProperty("campaign", campaign);
            } else if (APPSFLYER_STATUS_ORGANIC.equalsIgnoreCase(status)) {
                tracker.setUserProperty("mediaSource", "Organic");
            }
        }

        @Override
        public void onInstallConversionFailure(String s) {

        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {

        }

        @Override
        public void onAttributionFailure(String s) {

        }
    }
}
