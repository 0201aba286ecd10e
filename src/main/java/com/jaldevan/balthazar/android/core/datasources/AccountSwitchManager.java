/*
 * Creates, switches to and edits child accounts that hang off a parent account, keeping the
 * parent's list of other accounts in step with the backend. The parent is read from the session at
 * the start of each public entry point and cached in a field. Work is chained through network
 * callbacks and short-lived EventBus subscribers: each subscriber is registered before the call
 * that triggers its event and unregisters itself once the event arrives. Account creation reports
 * to an AccountSwitchCreationCallback, while a switch ends by posting an AccountSwitchedEvent,
 * with or without an error.
 */
package com.jaldevan.balthazar.android.core.datasources;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.events.AccountSwitchedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.LoginCompletedEvent;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.functions.FuncN;

import timber.log.Timber;

/**
 * Manager that will edit and retrieve infos for accounts when user switching a lot from a parent
 * to its children accounts
 */

public final class AccountSwitchManager {

    private ILoginDatasource loginDatasource;
    private NetworkManager networkManager;
    private UserSessionManager userSessionManager;
    private final IDynamicContentManager dynamicContentManager;
    private final SharedPreferencesUtils sharedPreferenceUtils;
    /**
     * Cached parent account, refreshed by saveParentUser and replaced after each successful update
     * of its other-accounts list.
     */
    private User userParent;
    /**
     * Shared by creation and switching: addAssociatedAccount stores the caller's callback, and
     * doSwitchAccount overwrites it with its own when a child still needs profiling.
     */
    private AccountSwitchCreationCallback accountCreationCallback;
    /**
     * Session user saved before a child is logged in temporarily, so that the same user can be
     * logged back in once the profiling edit completes.
     */
    private User previousUser;
    /**
     * Last progression batch error seen during a switch; it is reset before each sync so an old
     * error cannot stop a later switch.
     */
    private Error batchProgressionError;


    public AccountSwitchManager(ILoginDatasource loginDatasource,
                                NetworkManager networkManager,
                                UserSessionManager userSessionManager,
                                IDynamicContentManager dynamicContentManager,
                                SharedPreferencesUtils sharedPreferenceUtils) {
        this.loginDatasource = loginDatasource;
        this.networkManager = networkManager;
        this.userSessionManager = userSessionManager;
        this.sharedPreferenceUtils = sharedPreferenceUtils;
        this.dynamicContentManager = dynamicContentManager;
    }

    /**
     * Nothing happens when no parent can be found; otherwise the child gets a generated email and
     * a password derived from the parent's id.
     */
    public void addAssociatedAccount(String firstName, Map<String, FormFieldValue> profilingValues,
                                     AccountSwitchCreationCallback accountCreationCallback) {
        saveParentUser();
        if(userParent != null){
            String email = getChildEmail(firstName, userParent.email());
            Map<String, Object> params = new HashMap<>();
            params.put("firstname", firstName);
            params.put("lastname", "");
            params.put("identifier", email);
            params.put("password", getPassword(userParent));
            // Stored before register starts, because the asynchronous network result reads this
            // field.
            this.accountCreationCallback = accountCreationCallback;
            register(profilingValues, params);
        }
    }

    /**
     * On success with a non-null user, the caller is told first, then the child is added to the
     * parent's list and its profiling is filled. These last two steps start independently and both
     * run asynchronously; a null user triggers nothing at all.
     */
    private void register(final Map<String, FormFieldValue> profilingValues ,Map<String, Object> params) {
        networkManager.registerUser(params, new NetworkCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if(user != null){
                    if(accountCreationCallback != null){
                        accountCreationCallback.onAccountRegistered(user);
                    }
                    associateChildAccount(user, profilingValues);
                    updateChildAccountProfiling(user, profilingValues);
                }
            }

            @Override
            public void onError(Error error) {
                if(accountCreationCallback != null){
                    accountCreationCallback.onAccountRegisterError(error);
                }
            }
        });
    }


    /**
     * The existing children are copied through a HashSet to drop duplicates, the new child is
     * appended, and the whole list is sent as the parent's other accounts.
     */
    private void associateChildAccount(User user, Map<String, FormFieldValue> profilingValues) {
        List<User> otherAccountUsers = userParent.otherUsers();
        Set<ApiUser> otherAccountUsersApi = new HashSet<>();
        List<User> newOtherAccountUsers;

        if (otherAccountUsers == null) {
            newOtherAccountUsers = new ArrayList<>();
        } else {
            newOtherAccountUsers = new ArrayList<>(new HashSet<>(otherAccountUsers));
        }
        newOtherAccountUsers.add(user);
        mapOtherAccountUserToApiUsers(newOtherAccountUsers, otherAccountUsersApi, profilingValues, user);
        doUpdateParentUserOtherAccounts(otherAccountUsersApi);
    }

    /**
     * Fills the given set with one ApiUser per user. The level of education comes from
     * profilingValues only for the user whose id matches editedUser, compared ignoring case; every
     * other user keeps its stored level.
     */
    private void mapOtherAccountUserToApiUsers(List<User> otherAccountUsers, Set<ApiUser> otherAccountUsersApi, Map<String, FormFieldValue> profilingValues, User editedUser) {
        for (User user : otherAccountUsers) {
            ApiUser apiUser = new ApiUser();
            apiUser.id = user.id();
            apiUser.email = user.email();
            apiUser.firstname = user.firstname();

            if (user.memberId() != null) {
                apiUser.apiMemberId = user.memberId();
            }

            if(editedUser != null && user.id() != null && user.id().equalsIgnoreCase(editedUser.id())){
                // For the edited user, the level is left unset unless profilingValues holds a
                // string value under levelOfEducation.
                if(profilingValues != null && profilingValues.get("levelOfEducation")!= null){
                    FormFieldValue levelOfEducationValue = profilingValues.get("levelOfEducation");
                    if(levelOfEducationValue instanceof FormFieldValueString){ //for now only String supported for levelOfEducation
                        apiUser.apiLevelOfEducation = levelOfEducationValue.value().toString();
                    }
                }
            } else {
                apiUser.apiLevelOfEducation = user.getLevelOfEducation();
            }

            otherAccountUsersApi.add(apiUser);
        }
    }

    /**
     * This will update the current logged user with profiling values (switch for a while)
     * @param user
     * @param profilingValues
     */
    private void updateChildAccountProfiling(final User user, Map<String, FormFieldValue> profilingValues) {
        // (1) first we simulate the fact that the new user is logged in
        previousUser = userSessionManager.getLoggedUser();
        // The subscriber is registered before the child is logged in, so the completion event of
        // the edit cannot be missed.
        EventBus.getDefault().register(new Object(){
            @Subscribe
            public void onEvent(EditProfilingFormValuesCompletedEvent event) {
                // Unregistering first means the subscriber handles only the first completion
                // event.
                EventBus.getDefault().unregister(this);
                //(4) log back the previous user
                userSessionManager.login(previousUser);
                if(event.isSuccessful()) {
                    if (accountCreationCallback != null) {
                        accountCreationCallback.onAccountProfilingFilled(user);
                    }
                } else {
                    if (accountCreationCallback != null) {
                        accountCreationCallback.onAccountProfilingFailed(user);
                    }
                }
            }
        });
        // The child becomes the session user only so that the profiling edit below applies to it.
        userSessionManager.login(user);
        // (2) then we fill the profiling data for this user
        loginDatasource.editProfilingForValuesForAnotherAccount(profilingValues);
    }

    /**
     * Switch to account
     *
     * @param user The selected account
     * @param profilingValues The user's profiling values
     */
    public void switchAccount(User user, Map<String, FormFieldValue> profilingValues, boolean forceReloadProfiling) {
        // Re-reads the parent on each call; a null parent or user returns without posting any
        // event.
        saveParentUser();
        if (userParent == null || user == null) {
            return;
        }

        // The forced path fetches the profiling forms, submits the id of the first form, and
        // switches once that submission succeeds. It expects a non-empty list, and a null list
        // ends the flow without posting any event.
        if(forceReloadProfiling){
            networkManager.getProfilingForm(new NetworkCallback<List<Form>>() {
                @Override
                public void onSuccess(List<Form> forms) {
                    if(forms != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("profilingId", forms.get(0).id());

                        networkManager.submitProfilingForm(params, new NetworkCallback<ApiMember>() {
                            @Override
                            public void onSuccess(ApiMember member) {
                                doSwitchAccount(user, profilingValues);
                            }

                            @Override
                            public void onError(Error error) {
                                EventBus.getDefault().post(new AccountSwitchedEvent(error));
                            }
                        });
                    }
                }

                @Override
                public void onError(Error error) {
                    EventBus.getDefault().post(new AccountSwitchedEvent(error));
                }
            }, null);
        } else {
            batchProgressionError = null;
            // The normal path first syncs pending progressions. Each batch error overwrites the
            // previous one, so only the last error is checked once all batches are done.
            FormUtils.tryToSynchronizeProgressions(dynamicContentManager, networkManager, new MultiProgressionCallback() {
                @Override
                public void onProgressionBatchSuccess(List<Progression> progressions) {
                }

                @Override
                public void onProgressionBatchError(List<Progression> progressions, Error error) {
                    batchProgressionError = error;
                }

                @Override
                public void onAllProgressionsProcessed() {
                    //ignore progression error, except for network error
                    if(batchProgressionError != null &&
                            "NETWORK_ERROR".equalsIgnoreCase(batchProgressionError.error())){
                        //stop, we have a network error on the sync
                        EventBus.getDefault().post(new AccountSwitchedEvent(batchProgressionError));
                    } else {
                        doSwitchAccount(user, profilingValues);
                    }
                }
            });
        }
    }

    /**
     * Logs the child in with the derived password. If the child has no profile items yet, its
     * profiling is filled first and the login runs from the callback installed below. Either way
     * the result is reported as an AccountSwitchedEvent.
     */
    private void doSwitchAccount(final User user, final Map<String, FormFieldValue> profilingValues) {
        // (1) wait for the login of the child user to complete
        EventBus.getDefault().register(new Object(){
            @Subscribe
            public void onEvent(LoginCompletedEvent event) {
                // On a successful login, profiling is marked as submitted, member filter values
                // are cleared, and the fresh profile is fetched. The event is posted only after
                // that profile is stored.
                if(event.isSuccessful()) {
                    userSessionManager.setProfilingSubmitted();
                    networkManager.clearFilterMemberValues();
                    networkManager.getUserProfile(new NetworkCallback<UserProfile>() {
                        @Override
                        public void onSuccess(UserProfile userProfile) {
                            userSessionManager.updatedUserProfile(userProfile);
                            EventBus.getDefault().post(new AccountSwitchedEvent());
                        }

                        @Override
                        public void onError(Error error) {
                            EventBus.getDefault().post(new AccountSwitchedEvent(error));
                        }
                    });
                } else {
                    EventBus.getDefault().post(new AccountSwitchedEvent(null));
                }
                // The subscriber unregisters as soon as the profile request has started, without
                // waiting for its result.
                EventBus.getDefault().unregister(this);
            }
        });
        // Having at least one profile item counts as already profiled.
        if(user.userProfile() != null && user.userProfile().profileItemList() != null && !user.userProfile().profileItemList().isEmpty()) {
            // (2) login child user as now logged user
            loginDatasource.loginWithEmail(user.email(), getPassword(userParent));
        } else {
            // (0) the child user has no profiling yet: fill it before logging in
            accountCreationCallback = new AccountSwitchCreationCallback() {

                @Override
                public void onAccountRegistered(User childAccount) {
                    // do nothing
                }

                @Override
                public void onAccountUpdated(User childAccount) {
                    // do nothing
                }

                @Override
                public void onAccountUpdatedFailed() {
                    // do nothing
                }

                @Override
                public void onAccountRegisterError(Error error) {
                    // do nothing
                }

                @Override
                public void onAccountProfilingFilled(User childAccount) {
                    // (2) login child user as now logged user
                    loginDatasource.loginWithEmail(user.email(), getPassword(userParent));
                }

                @Override
                public void onAccountProfilingFailed(User childAccount) {
                    // Posts a LoginCompletedEvent built from null, which reaches the login
                    // subscriber registered above, so the switch still ends with an
                    // AccountSwitchedEvent.
                    Timber.e("Could not update this child profiling again... cannot switch user");
                    EventBus.getDefault().post(new LoginCompletedEvent(null));
                }
            };
            // updateChildAccountProfiling logs the previous user back in before this callback
            // runs, so the real login through loginDatasource comes last.
            this.updateChildAccountProfiling(user, profilingValues);
        }
    }

    public void removeChildAccount(String chidNetworkId, NetworkCallback<User> callback) {
    }

    @Deprecated
    public Observable<List<User>> getChildrenAccountInfo() {
        // Returns null instead of an Observable when there is no parent or no child.
        saveParentUser();
        if(userParent == null || userParent.otherUsers() == null || userParent.otherUsers().isEmpty()){
            return null;
        }

        List<Observable<User>> all = new ArrayList<>();
        List<User> childMembers = userParent.otherUsers();
        if(childMembers != null){
            for (final User childMember : childMembers) {
                all.add(
                        Observable.create(
                                new Observable.OnSubscribe<User>() {
                                    @Override
                                    public void call(final Subscriber<? super User> getUserSubscriber) {
                                        networkManager.getUser(childMember.id(), new NetworkCallback<User>() {
                                            @Override
                                            public void onSuccess(User user) {
                                               completeUserWithMemberInfos(user, getUserSubscriber);
                                            }

                                            @Override
                                            public void onError(Error error) {
                                                getUserSubscriber.onNext(null);
                                            }
                                        });
                                    }
                                }
                        )
                );
            }
        }

        // zip emits one array only once every child source has emitted. The instanceof check drops
        // the null that a failed user fetch emits. A source that completes without emitting ends
        // the zipped stream with no list.
        return Observable.zip(all, new FuncN<List<User>>() {
            @Override
            public List<User> call(Object... args) {
                List<User> usersList = new ArrayList<>();
                for(Object object : args){
                    if(object instanceof User){
                        usersList.add((User) object);
                    }
                }
                return usersList;
            }
        });
    }

    /**
     * Get long lived infos from localDB (userId + firstname + member id + memberLevel => LocalDB)
     * + memberInfos => from API (token)
     * @return
     */
    public Observable<List<User>> getChildrenAccountInfoFromLocal() {
        // Same contract as getChildrenAccountInfo, but each child whose level, first name, member
        // id and email are all non-empty is answered from local data without a network call.
        saveParentUser();
        if(userParent == null || userParent.otherUsers() == null || userParent.otherUsers().isEmpty()){
            return null;
        }

        List<Observable<User>> all = new ArrayList<>();
        List<User> childMembers = userParent.otherUsers();
        if(childMembers != null){
            for (final User childMember : childMembers) {
                all.add(
                        Observable.create(
                                new Observable.OnSubscribe<User>() {
                                    @Override
                                    public void call(final Subscriber<? super User> getUserSubscriber) {
                                        if(!TextUtils.isEmpty(childMember.getLevelOfEducation())
                                                && !TextUtils.isEmpty(childMember.firstname())
                                                && !TextUtils.isEmpty(childMember.memberId())
                                                && !TextUtils.isEmpty(childMember.email())){
                                            //we have everything here so just complete the levelOfEducation
                                            List<UserProfileField> levelOfEducationFields = new ArrayList<>();
                                            // Rebuilds a one-field profile from the stored level,
                                            // matching the shape that completeUserWithMemberInfos
                                            // builds from the member.
                                            levelOfEducationFields.add(UserProfileField.create("levelOfEducation", "Niveau", childMember.getLevelOfEducation(), childMember.getLevelOfEducation()));
                                            childMember.setUserProfile(UserProfile.create(levelOfEducationFields));
                                            getUserSubscriber.onNext((childMember));
                                            getUserSubscriber.onCompleted();
                                            return;
                                        }
                                        networkManager.getUser(childMember.id(), new NetworkCallback<User>() {
                                            @Override
                                            public void onSuccess(User user) {
                                                completeUserWithMemberInfos(user, getUserSubscriber);
                                            }

                                            @Override
                                            public void onError(Error error) {
                                                // Emits null without completing; the zip function
                                                // filters that null out.
                                                getUserSubscriber.onNext(null);
                                            }
                                        });
                                    }
                                }
                        )
                );
            }
        }

        return Observable.zip(all, new FuncN<List<User>>() {
            @Override
            public List<User> call(Object... args) {
                List<User> usersList = new ArrayList<>();
                for(Object object : args){
                    if(object instanceof User){
                        usersList.add((User) object);
                    }
                }
                return usersList;
            }
        });
    }

    /**
     * Fetches the member for the user and emits a copy carrying the member's tokens and a
     * levelOfEducation profile. A null user or a failed member fetch completes the subscriber
     * without emitting anything.
     */
    private void completeUserWithMemberInfos(final User user, final Subscriber<? super User> getUserSubscriber) {
        if(user == null){
            getUserSubscriber.onCompleted();
            return;
        }
        networkManager.getMember(user.memberId(), new NetworkCallback<ApiMember>() {
            @Override
            public void onSuccess(ApiMember member) {
                User newUser = User.create(user, member.token, member.refreshToken);
                List<UserProfileField> levelOfEducationFields = new ArrayList<>();
                levelOfEducationFields.add(UserProfileField.create("levelOfEducation", "Niveau", member.levelOfEducation, member.levelOfEducation));
                newUser.setUserProfile(UserProfile.create(levelOfEducationFields));
                getUserSubscriber.onNext((newUser));
                getUserSubscriber.onCompleted();
            }

            @Override
            public void onError(Error error) {
                //ignore error getting member
                getUserSubscriber.onCompleted();
            }
        });
    }

    /**
     * Sends only what changed. A name change goes through loginDatasource.updateUser and waits for
     * EditUserCompletedEvent; a level change alone updates the parent list and the profiling
     * directly; with no change, the callback gets the given child at once.
     */
    public void updateChildAccount(final User childuser, String firstName, Map<String, FormFieldValue> profilingValues, final AccountSwitchCreationCallback callback) {
        // First update basic info
        Map<String, Object> params = new HashMap<>();
        params.put("firstname", firstName);

        //check for change
        final boolean hasChangedName = !firstName.equalsIgnoreCase(childuser.firstname());
        String levelOfEducationValue = FormUtils.getLevelOfEducationValue(childuser);
        final boolean hasChangedLevel = !profilingValues.get("levelOfEducation").value().toString().equalsIgnoreCase(levelOfEducationValue);
        if(hasChangedName) {
            EventBus.getDefault().register(new Object() {
                @Subscribe
                public void onEvent(EditUserCompletedEvent event) {
                    if (event.isSuccessful()) {
                        updateParentAfterAccountChildUpdated(childuser, firstName, profilingValues);
                        if (hasChangedLevel) {
                            doUpdateLevelForProfiling(childuser, profilingValues, callback);
                        } else {
                            // After a name change, the callback gets the logged user from
                            // loginDatasource rather than the child passed in.
                            callback.onAccountUpdated(loginDatasource.getLoggedUser());
                        }
                    } else {
                        callback.onAccountUpdatedFailed();
                    }
                    EventBus.getDefault().unregister(this);
                }
            });
            loginDatasource.updateUser(params);
        } else if(hasChangedLevel) {
            updateParentAfterAccountChildUpdated(childuser, firstName, profilingValues);
            doUpdateLevelForProfiling(childuser, profilingValues, callback);
        } else {
            callback.onAccountUpdated(childuser);
        }
    }

    /**
     * Replaces the child's entry, matched by id ignoring case, with a copy carrying the new first
     * name, then sends the whole list. It returns early without a request when no parent or child
     * is available.
     */
    private void updateParentAfterAccountChildUpdated(User childUser, String firstName, Map<String,FormFieldValue> profilingValues) {
        if(userParent == null) {
            userParent = userSessionManager.getParentUser();
        }
        if(userParent == null) {
            return;
        }
        List<User> otherAccountUsers = userParent.otherUsers();
        Set<ApiUser> otherAccountUsersApi = new HashSet<>();
        if (otherAccountUsers == null) {
            otherAccountUsers = new ArrayList<>();
        }
        if(childUser == null) {
            return;
        }
        User childUpdated = User.create(childUser, firstName);
        Iterator<User> userIterator = otherAccountUsers.iterator();
        while (userIterator.hasNext()) {
            User child = userIterator.next();
            if(child != null && child.id() != null && child.id().equalsIgnoreCase(childUpdated.id())){
                userIterator.remove();
            }
        }

        otherAccountUsers.add(childUpdated);
        mapOtherAccountUserToApiUsers(otherAccountUsers, otherAccountUsersApi, profilingValues, childUpdated);
        doUpdateParentUserOtherAccounts(otherAccountUsersApi);
    }

    /**
     * An empty set sends no request. On success, the parent is rebuilt with the server's other
     * users and its own tokens, then saved in the session; a failure is only logged.
     */
    private void doUpdateParentUserOtherAccounts(Set<ApiUser> othersAccount) {
        Map<String, Object> params = new HashMap<>();
        params.put("otherAccounts", othersAccount);
        if (othersAccount != null && !othersAccount.isEmpty()) {
            networkManager.updateUser(userParent.id(), params, new NetworkCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    userParent = User.create(userParent, user.otherUsers(), userParent.token(), userParent.refreshToken());
                    userSessionManager.saveParentUser(userParent);
                }

                @Override
                public void onError(Error error) {
                    Timber.w("failed adding child account" + (error != null ? error.error() : "?"));
                }
            });
        }
    }

    /**
     * On a successful edit, the account is switched to the child again with a normal progression
     * sync. Success is then reported through AccountSwitchedEvent, not through the callback, which
     * only hears about a failed edit.
     */
    private void doUpdateLevelForProfiling(final User childuser, Map<String, FormFieldValue> profilingValues, final AccountSwitchCreationCallback callback) {
        EventBus.getDefault().register(new Object(){
            @Subscribe
            public void onEvent(EditProfilingFormValuesCompletedEvent event) {
                if(event.isSuccessful()) {
                    switchAccount(childuser, profilingValues, false);
                } else {
                    callback.onAccountUpdatedFailed();
                }
                EventBus.getDefault().unregister(this);
            }
        });
        loginDatasource.editProfilingForValuesForAnotherAccount(profilingValues);
    }

    /**
     * If the session has no parent yet, the logged user becomes the parent and is saved as such.
     */
    private void saveParentUser() {
        userParent = userSessionManager.getParentUser();
        if(userParent == null) {
            userParent = userSessionManager.getLoggedUser();
        }
        userSessionManager.saveParentUser(userParent);
    }

    /**
     * Compute email of child account according to parent email
     * It's done by adding '+' using timestamp to original parent email
     * ex (parentemail@host.example ==> parentemail+1501227155@host.example)
     * @param parentEmail
     * @return
     */
    @NonNull
    private String getChildEmail(String username, String parentEmail) {
        String[] parts = parentEmail.split("@");
        String part1 = parts[0]; // username
        String part2 = parts[1]; // host
        String userId = String.valueOf(System.currentTimeMillis() / 1000L).toLowerCase();
        return part1+"+"+ userId +"@"+part2;
    }

    /**
     *
     * @return the first 32 chars of the hex codes of the user id characters
     */
    private String getPassword(User user) {
        String userId = user.id();
        int l = userId.length();
        String value = "";
        for (int i = 0; i < l; i++) {
            int c = userId.charAt(i);
            value += Integer.toHexString(c);
        }
        return value.substring(0, 32);
    }
}
