/*
 * Keeps the logged user for the whole app: getInstance builds one shared manager, and every read
 * of the logged user goes through getLoggedUser, which loads the stored user from
 * FileContentStorage on its first call and afterwards serves the in-memory copy. Each update
 * method reads the current user, builds a new User or changes the current one, and passes it to
 * saveLoggedUser, which sets memory and file together so the two agree. The loggedUserRead flag
 * decides whether the file is read again; logout sets it so a later read does not reload a deleted
 * user. Profile values are looked up by case-insensitive field name, while the avatar file,
 * ranking and coaching objectives come from IStaticContentManager.
 */
package com.jaldevan.balthazar.android.core.session;

import com.google.gson.internal.LinkedTreeMap;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The session of the logged user. The user (with its profile) is kept in memory and in
 * loggedUser.json (FileContentStorage, refresh token encrypted); the parent account of a switched
 * child account in parentUser.json. A fresh instance reads the stored user back, so a session
 * survives a restart until logout.
 */
public class UserSessionManager {

    private static final String FIELD_DISPLAY_NAME = "displayName";
    private static final String FIELD_AVATAR = "avatar";
    private static final String FIELD_COACHING_OBJECTIVE = "objective";
    private static final String FIELD_PRODUCTS_DETAILS = "productsDetails";

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees its fields fully set.
     */
    private static volatile UserSessionManager instance;

    private final FileContentStorage fileContentStorage;
    private final IAnalyticsManager analyticsManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private final IStaticContentManager staticContentManager;

    /**
     * Null both when nobody is logged in and before the file has been read; loggedUserRead tells
     * those two cases apart, so a null user after a read is not re-read on every call.
     */
    private User loggedUser;
    private boolean loggedUserRead = false;

    /**
     * Package-private, so code outside this package gets the manager only through getInstance.
     */
    UserSessionManager(FileContentStorage fileContentStorage, IAnalyticsManager analyticsManager,
                       SharedPreferencesUtils sharedPreferencesUtils, IStaticContentManager staticContentManager) {
        this.fileContentStorage = fileContentStorage;
        this.analyticsManager = analyticsManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
        this.staticContentManager = staticContentManager;
    }

    /**
     * The arguments are used on the first call only; later calls return the same instance.
     */
    public static UserSessionManager getInstance(FileContentStorage fileContentStorage, IAnalyticsManager analyticsManager,
                                                 SharedPreferencesUtils sharedPreferencesUtils, IStaticContentManager staticContentManager) {
        // The outer check skips the lock once the manager exists; the inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager(fileContentStorage, analyticsManager, sharedPreferencesUtils, staticContentManager);
                }
            }
        }
        return instance;
    }

    //region Session

    public synchronized void login(User user) {
        // Stores the given user as it is, tokens included, unlike updateUser, which keeps the
        // session's tokens; analytics learns of the user only after the save.
        saveLoggedUser(user);
        analyticsManager.setUser(user);
    }

    public synchronized void logout() {
        // Marking the user as read while it is null makes getLoggedUser return null without
        // reading the file again; deleting both files means a new instance after a restart also
        // starts logged out, with no parent account left.
        loggedUser = null;
        loggedUserRead = true;
        fileContentStorage.deleteLoggedUser();
        fileContentStorage.deleteParentUser();
    }

    public boolean isLoggedIn() {
        return getLoggedUser() != null;
    }

    /**
     * The first call reads the file, which gives null when there is none; later calls return the
     * copy in memory until login, an update or logout replaces it. synchronized stops two first
     * calls from both reading the file and racing on the two fields.
     */
    public synchronized User getLoggedUser() {
        if (!loggedUserRead) {
            loggedUser = fileContentStorage.readLoggedUser();
            loggedUserRead = true;
        }
        return loggedUser;
    }

    public String getLoggedMemberId() {
        User user = getLoggedUser();
        return user != null ? user.memberId() : null;
    }

    /**
     * The parent user is not cached: each call reads the file again.
     */
    public User getParentUser() {
        return fileContentStorage.readParentUser();
    }

    public void saveParentUser(User user) {
        fileContentStorage.writeParentUser(user);
    }

    public String getCurrentAppId() {
        return sharedPreferencesUtils.getAdamAppId();
    }

    public String getMultiAppId() {
        return sharedPreferencesUtils.getMultiAppId();
    }

    //endregion

    //region Updates of the logged user

    /**
     * Takes the account fields the server sent back, keeping the session's tokens and the stored
     * profile when the answer carries none.
     */
    public synchronized void updateUser(User user) {
        User current = getLoggedUser();
        // With no session or no answer nothing is written, so an answer that arrives after logout
        // cannot bring the session back.
        if (current == null || user == null) {
            return;
        }
        // Account fields come from the answer, but the token and refresh token come from the
        // current session.
        User updated = User.create(user, current.token(), current.refreshToken());
        // Once true on either side the flag stays true: current true and answer false gives true.
        updated.setProfilingSubmitted(current.isProfilingSubmitted() || user.isProfilingSubmitted());
        // A null profile or level of education in the answer keeps the stored one.
        updated.setUserProfile(user.userProfile() != null ? user.userProfile() : current.userProfile());
        updated.setLevelOfEducation(user.getLevelOfEducation() != null ? user.getLevelOfEducation() : current.getLevelOfEducation());
        // The associated app ids and cached keys are not taken from the answer; they are copied
        // from the current user so building a new User does not drop them.
        copyAssociatedApps(current, updated);
        saveLoggedUser(updated);
    }

    /**
     * Stores the tokens given by /refresh-token; a missing refresh token keeps the previous one.
     */
    public synchronized void updateUserToken(String token, String refreshToken) {
        User current = getLoggedUser();
        if (current == null) {
            return;
        }
        // If /refresh-token returns token "A" and no refresh token, the user gets token "A" and
        // keeps the old refresh token; level of education and associated apps are copied across by
        // hand.
        User updated = User.create(current, token, refreshToken != null ? refreshToken : current.refreshToken());
        updated.setLevelOfEducation(current.getLevelOfEducation());
        copyAssociatedApps(current, updated);
        saveLoggedUser(updated);
    }

    public synchronized void setProfilingSubmitted() {
        User current = getLoggedUser();
        if (current != null) {
            // Changes the current User in place before saving, so any caller holding that same
            // object sees the flag set.
            current.setProfilingSubmitted(true);
            saveLoggedUser(current);
        }
    }

    public synchronized void updatedUserProfile(UserProfile userProfile) {
        User current = getLoggedUser();
        if (current != null) {
            // Replaces the whole profile; null is allowed here, while updateUserInfos filters it
            // out.
            current.setUserProfile(userProfile);
            saveLoggedUser(current);
        }
    }

    /**
     * The /profile answer of a synchronization; a failed fetch (null) leaves the profile as it is.
     */
    public void updateUserInfos(UserProfile userProfile) {
        if (userProfile != null) {
            updatedUserProfile(userProfile);
        }
    }

    /**
     * Writes profiling values the server accepted into the stored profile. A select value keeps
     * its id as valueId and shows the option title (updatedFieldLabelValues) as value.
     */
    public synchronized void updateUserProfileWithFormValues(Map<String, FormFieldValue> newFormValues, Map<String, String> updatedFieldLabelValues) {
        User current = getLoggedUser();
        if (current == null || newFormValues == null) {
            return;
        }
        // profileFields returns a new list, so the edits below do not touch the current profile
        // until setUserProfile replaces it.
        List<UserProfileField> fields = profileFields(current);
        for (Map.Entry<String, FormFieldValue> entry : newFormValues.entrySet()) {
            // A null value leaves that field as it was.
            if (entry.getValue() == null) {
                continue;
            }
            Object newValue = entry.getValue().value();
            String label = updatedFieldLabelValues != null ? updatedFieldLabelValues.get(entry.getKey()) : null;
            UserProfileField previous = findField(fields, entry.getKey());
            String title = previous != null ? previous.title() : null;
            // With a label, the value is the option title and valueId is the new value:
            // "objective" set to "obj_2" with label "Pass the exam" is stored as value "Pass the
            // exam", valueId "obj_2". Without a label, the new value is stored and the previous
            // valueId is kept. The title always comes from the previous field, and a field new to
            // the profile gets a null title.
            UserProfileField field = label != null
                    ? UserProfileField.create(entry.getKey(), title, label, newValue)
                    : UserProfileField.create(entry.getKey(), title, newValue, previous != null ? previous.valueId() : null);
            replaceField(fields, field);
        }
        current.setUserProfile(UserProfile.create(fields));
        saveLoggedUser(current);
    }

    /**
     * Replaces the value of the "productsDetails" profile field (the member's subscriptions).
     */
    public synchronized void updateUserProfileProductDetails(List<LinkedTreeMap<String, Object>> productsDetails) {
        User current = getLoggedUser();
        if (current == null) {
            return;
        }
        List<UserProfileField> fields = profileFields(current);
        UserProfileField previous = findField(fields, FIELD_PRODUCTS_DETAILS);
        // productsDetails must not be null: it is copied into a new ArrayList, so later changes to
        // the caller's list do not reach the stored profile.
        replaceField(fields, UserProfileField.create(FIELD_PRODUCTS_DETAILS, previous != null ? previous.title() : null,
                new ArrayList<>(productsDetails), previous != null ? previous.valueId() : null));
        current.setUserProfile(UserProfile.create(fields));
        saveLoggedUser(current);
    }

    //endregion

    //region Values read from the profile and the stored content

    public String getUserDisplayName() {
        // The field value may be any object; its toString is returned.
        Object value = getProfileValue(FIELD_DISPLAY_NAME, false);
        return value != null ? value.toString() : null;
    }

    /**
     * The avatar is a media id (one of the app configuration's avatarIds).
     */
    public String getUserAvatarId() {
        // valueId is tried first, then value, the same fallback that getUserCoachingObjective
        // uses.
        Object value = getProfileValue(FIELD_AVATAR, true);
        if (value == null) {
            value = getProfileValue(FIELD_AVATAR, false);
        }
        return value != null ? value.toString() : null;
    }

    /**
     * The downloaded file of the avatar media, or null when there is no avatar or its file is not
     * there yet.
     */
    public File getUserAvatar() {
        String avatarId = getUserAvatarId();
        // A null or empty id returns null without asking the static content manager.
        if (TextUtils.isEmpty(avatarId)) {
            return null;
        }
        Media media = staticContentManager.getMedium(avatarId);
        File file = media != null ? staticContentManager.getMediumFile(media) : null;
        // A media that is known but whose file is not on disk yet also gives null.
        return file != null && file.exists() ? file : null;
    }

    public ApiRanking getRanking() {
        return staticContentManager.getRanking();
    }

    public String getUserSchoolNameForRanking() {
        ApiRanking ranking = getRanking();
        return ranking != null ? ranking.schoolInstitutName : null;
    }

    public List<CoachingObjective> getAvailableCoachingObjectives() {
        return staticContentManager.getCoachingObjectiveList();
    }

    /**
     * The objective whose id the profile's "objective" field holds (as valueId, or as value when
     * the field came without one).
     */
    public CoachingObjective getUserCoachingObjective() {
        Object objectiveId = getProfileValue(FIELD_COACHING_OBJECTIVE, true);
        if (objectiveId == null) {
            objectiveId = getProfileValue(FIELD_COACHING_OBJECTIVE, false);
        }
        List<CoachingObjective> objectives = getAvailableCoachingObjectives();
        if (objectiveId == null || objectives == null) {
            return null;
        }
        for (CoachingObjective objective : objectives) {
            // Matches the string form of the id without regard to case, so valueId "OBJ_1" finds
            // objective "obj_1"; null entries are skipped and the first match wins.
            if (objective != null && objectiveId.toString().equalsIgnoreCase(objective.getId())) {
                return objective;
            }
        }
        return null;
    }

    //endregion

    //region Internal

    private void saveLoggedUser(User user) {
        // Marks the user as read so that getLoggedUser serves this copy instead of loading the
        // file.
        loggedUser = user;
        loggedUserRead = true;
        fileContentStorage.writeLoggedUser(user);
    }

    /**
     * The four associated-app values are not sent back by the server calls above, so each rebuilt
     * User gets them from the previous one.
     */
    private static void copyAssociatedApps(User from, User to) {
        to.setAssociatedAppId(from.getAssociatedAppId());
        to.setAssociatedAppCachedApiKey(from.getAssociatedAppCachedApiKey());
        to.setUserAssociatedAppId(from.getUserAssociatedAppId());
        to.setUserAssociatedAppCachedApiKey(from.getUserAssociatedAppCachedApiKey());
    }

    /**
     * Returns the field's valueId when valueId is true and its value otherwise; null when there is
     * no user or no such field.
     */
    private Object getProfileValue(String fieldName, boolean valueId) {
        User user = getLoggedUser();
        if (user == null) {
            return null;
        }
        UserProfileField field = findField(profileFields(user), fieldName);
        if (field == null) {
            return null;
        }
        return valueId ? field.valueId() : field.value();
    }

    private static List<UserProfileField> profileFields(User user) {
        // Always a new list, empty when there is no profile or item list, so callers can iterate
        // over it and add to it freely.
        List<UserProfileField> fields = new ArrayList<>();
        if (user.userProfile() != null && user.userProfile().profileItemList() != null) {
            fields.addAll(user.userProfile().profileItemList());
        }
        return fields;
    }

    /**
     * Returns the first field whose name matches without regard to case; null entries are skipped,
     * and name must not be null.
     */
    private static UserProfileField findField(List<UserProfileField> fields, String name) {
        for (UserProfileField field : fields) {
            if (field != null && name.equalsIgnoreCase(field.name())) {
                return field;
            }
        }
        return null;
    }

    /**
     * Replaces the first case-insensitive match in place, which keeps the field order; a field
     * that is not found is appended at the end.
     */
    private static void replaceField(List<UserProfileField> fields, UserProfileField newField) {
        for (int i = 0; i < fields.size(); i++) {
            UserProfileField field = fields.get(i);
            if (field != null && newField.name().equalsIgnoreCase(field.name())) {
                fields.set(i, newField);
                return;
            }
        }
        fields.add(newField);
    }

    //endregion
}
