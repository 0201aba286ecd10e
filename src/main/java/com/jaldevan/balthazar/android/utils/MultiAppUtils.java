/*
 * Answers questions about the running app and the extra apps in its configuration. Two checks look
 * only at the package name and at request URLs. The rest read AppConfigurations from an
 * IContentDatasource to find an extra app's API key by id, or to resolve an app id by matching
 * form or profile field name/value pairs against the configured app associations. Both id
 * resolvers share the findInAppAssociations search. Nothing is cached, so every call reads the
 * configuration from the datasource again.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.others.AppAssociation;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ExtraApp;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import timber.log.Timber;

public final class MultiAppUtils {

    private static final String APP_UNIQUE_PACKAGE_NAME = "com.jaldevan.jaldevan";
    /**
     * First URL path segments for which shouldForceRequestWithContentAppToken returns true. The
     * match is case-sensitive. Arrays.asList gives a fixed-size list, so adding or removing
     * entries at runtime throws UnsupportedOperationException.
     */
    private static final List<String> FORCED_METHODS_WITH_CONTENT_APP_TOKEN = Arrays.asList("categories", "posts", "quizzes", "questions", "media");

    private MultiAppUtils() {

    }

    /**
     * A null context gives false; otherwise the package name is compared with the constant,
     * ignoring case.
     */
    public static boolean isAppUnique(Context context) {
        return context != null && APP_UNIQUE_PACKAGE_NAME.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Only the first path segment counts: /posts/12 yields "posts" and true, while /api/posts
     * yields "api" and false. A null URL or one with no segments gives false.
     */
    public static boolean shouldForceRequestWithContentAppToken(HttpUrl url) {
        return url != null && url.pathSegments() != null && !url.pathSegments().isEmpty() && FORCED_METHODS_WITH_CONTENT_APP_TOKEN.contains(url.pathSegments().get(0));
    }

    @Deprecated
    public static boolean hasMultipApps(@NonNull IContentDatasource contentDatasource) {
        // True only when the configuration exists and lists at least one extra app; the
        // configuration is fetched again for each check.
        return (contentDatasource.getAppConfigurations() != null
                && contentDatasource.getAppConfigurations().extraApps() != null
                && !contentDatasource.getAppConfigurations().extraApps().isEmpty());
    }

    @Deprecated
    @Nullable
    public static String getAppApiKey(String appId, @NonNull IContentDatasource contentDatasource) {
        // A null or empty id returns null before the configuration is read.
        if (TextUtils.isEmpty(appId)) { return null; }

        String appApiKey = null;
        AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
        if (appConfigurations != null && appConfigurations.extraApps() != null) {
            // Ids are compared ignoring case and the first matching extra app wins. Null comes
            // back when there is no configuration, no extra-app list or no match. The key that is
            // found is written to the debug log.
            for (ExtraApp extraApp : appConfigurations.extraApps()) {
                if (appId.equalsIgnoreCase(extraApp.id())) {
                    appApiKey = extraApp.apiKey();
                    Timber.d("Found api key =  %s for app  %s",appApiKey, extraApp.name());
                    break;
                }
            }
        }
        return appApiKey;
    }

    @Deprecated
    @Nullable
    public static String getMatchingAppId(@NonNull IContentDatasource contentDatasource, List<Map<String, FormFieldValue>> formBodyData) {
        String currentAppId = null;
        AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
        if (appConfigurations != null && appConfigurations.appAssociations() != null && !appConfigurations.appAssociations().isEmpty()) {
            // The field maps are flattened into one map, so when two maps share a key the later
            // value is kept. HashMap iteration order, not the order of formBodyData, then decides
            // which field is tried first.
            Map<String, FormFieldValue> matchingForm = new HashMap<>();
            for (Map<String, FormFieldValue> formField : formBodyData) {
                matchingForm.putAll(formField);
            }
            for (Map.Entry<String, FormFieldValue> formField : matchingForm.entrySet()) {
                // Fields with a null entry or null value are skipped, and the rest are compared by
                // their toString form. The loop stops at the first field whose name and value
                // match an association.
                if (formField.getValue() != null && formField.getValue().value() != null) {
                    String searchValue = formField.getValue().value().toString();
                    String searchKey = formField.getKey();
                    currentAppId = findInAppAssociations(currentAppId, appConfigurations.appAssociations(), searchKey, searchValue);
                    if(!TextUtils.isEmpty(currentAppId)) {
                        break;
                    }
                }
            }
        }

        Timber.d("App Id = " + currentAppId);
        return currentAppId;
    }

    public static String getMatchingAppId(IContentDatasource contentDatasource, UserProfile userProfile) {
        String currentAppId = null;
        // A null profile or null field list returns null at once. A missing or empty association
        // list falls through instead, and null is returned after logging.
        if(userProfile != null && userProfile.profileItemList() != null) {
            AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
            if (appConfigurations != null && appConfigurations.appAssociations() != null && !appConfigurations.appAssociations().isEmpty()) {
                // There is no break here, so each matching field overwrites currentAppId. A
                // non-matching field keeps the previous value, because findInAppAssociations hands
                // it back unchanged, so the last matching field in list order wins.
                for (UserProfileField formField : userProfile.profileItemList()) {
                    try {
                        // Two value shapes are read: a plain String, or a non-empty ArrayList
                        // whose first element is a Gson LinkedTreeMap, whose "id" entry is used.
                        // Any other shape is ignored.
                        if (formField.name() != null && formField.valueId() instanceof String) {
                            String searchValue = formField.valueId().toString();
                            String searchKey = formField.name();
                            currentAppId = findInAppAssociations(currentAppId, appConfigurations.appAssociations(), searchKey, searchValue);
                        } else if (formField.name() != null && formField.valueId() instanceof ArrayList && !((ArrayList) formField.valueId()).isEmpty() && ((ArrayList) formField.valueId()).get(0) instanceof LinkedTreeMap) {
                            String searchValue = ((LinkedTreeMap) ((ArrayList) formField.valueId()).get(0)).get("id").toString();
                            String searchKey = formField.name();
                            currentAppId = findInAppAssociations(currentAppId, appConfigurations.appAssociations(), searchKey, searchValue);
                        }
                    } catch (Exception e) {
                        Timber.d("Error parsing multi-valued field");
                    }
                }
            }
            Timber.d("App Id from /profile = " + currentAppId);
        } else {
            return null;
        }
        return currentAppId;
    }

    /**
     * Returns the app id of the first association whose value and type equal searchValue and
     * searchKey, both ignoring case, or currentAppId unchanged when none match. Example: key
     * "school" and value "7" match an association of type "SCHOOL" with value "7".
     */
    private static String findInAppAssociations(String currentAppId, List<AppAssociation> appAssociations, String searchKey, String searchValue) {
        for(AppAssociation appAssociation : appAssociations) {
            if (searchValue.equalsIgnoreCase(appAssociation.value()) && searchKey.equalsIgnoreCase(appAssociation.type())) {
                currentAppId = appAssociation.appId();
                break;
            }
        }
        return currentAppId;
    }
}
