/*
 * Upgrades the app's Realm database schema one version at a time, from whatever version is on the
 * device up to the version the app now declares. The constructor reads the logged-in user's id and
 * the current app id once, and the migration copies them into existing rows whenever it adds a
 * userId or appId column. Each block handles one version step and increments oldVersion, so the
 * next block's check also passes within the same call. The blocks must stay in ascending order
 * because later steps edit tables created by earlier ones, for example step 5 extends the coaching
 * stats table created in step 4.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmCoachingDayStats;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmCoachingDayStatsToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmMedia;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmQuizRetry;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

import timber.log.Timber;

public class DatabaseMigration implements RealmMigration {

    /**
     * Both values stay null when no session manager is given or no user is logged in. In that case
     * the backfilled userId and appId columns are filled with null.
     */
    private String userId = null;
    private String appId = null;

    public DatabaseMigration(UserSessionManager userSessionManager) {

        if (userSessionManager != null) {
            User user = userSessionManager.getLoggedUser();
            if (user != null) {
                this.userId = user.id();
                this.appId = userSessionManager.getCurrentAppId();
            }
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // Runs only for a database at exactly version 1. It creates the notification table with
        // the same column names that RealmLocalNotification declares, with "id" as the primary
        // key.
        if (oldVersion == 1 && newVersion > 1) {
            RealmObjectSchema localNotificationSchema = realm.getSchema().create("RealmLocalNotification");
            localNotificationSchema.addField("id", String.class, FieldAttribute.PRIMARY_KEY);
            localNotificationSchema.addField("typeIdentifier", String.class);
            localNotificationSchema.addField("objectIds", String.class);
            localNotificationSchema.addField("descriptionLabelParameter", String.class);
            localNotificationSchema.addField("when", long.class);
            // Bumping the local copy is what lets a single call chain the steps: a version-1
            // database opened by a version-7 app runs every block in turn.
            oldVersion++;
        }

        if (oldVersion < 3 && newVersion > 2) {
            Timber.i("Migrating progressions tables with user id ="+userId);
            RealmSchema schema = realm.getSchema();
            RealmObjectSchema realmProgressionToSynchronizeSchema = schema.get("RealmProgressionToSynchronize");
            // transform visits every existing row after the column is added and stamps it with the
            // captured userId. Progression data already on the device is therefore attributed to
            // whoever is logged in when the migration runs.
            realmProgressionToSynchronizeSchema.addField("userId", String.class)
                    .transform(obj -> obj.setString("userId", userId));
            RealmObjectSchema realmProgressionSchema = schema.get("RealmProgression");
            realmProgressionSchema.addField("userId", String.class)
                    .transform(obj -> obj.setString("userId", userId));
            RealmObjectSchema realmProgressionValueSchema = schema.get("RealmProgressionValue");
            realmProgressionValueSchema.addField("userId", String.class)
                    .transform(obj -> obj.setString("userId", userId));
            oldVersion++;
        }
        if (oldVersion < 4 && newVersion > 3) {
            Timber.i("Adding Coaching Stats tables");
            RealmSchema schema = realm.getSchema();
            // Table names come from getSimpleName and column names from the model's own constants,
            // so the created schema matches what Realm expects from the model classes.
            RealmObjectSchema realmCoachingDayStatsSchema = schema.create(RealmCoachingDayStats.class.getSimpleName());
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_MEMBER_ID, String.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_DATE, Date.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_GLOBAL_SCORE, float.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_STREAK, int.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_STUDY_TIME, long.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_GOAL, String.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_GOAL_DAYS_PER_WEEK, int.class);
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_GOAL_MINUTES_PER_DAY, int.class);

            RealmObjectSchema realmCoachingDayStatsToSynchronizeSchema = schema.create(RealmCoachingDayStatsToSynchronize.class.getSimpleName());
            realmCoachingDayStatsToSynchronizeSchema.addField(RealmCoachingDayStatsToSynchronize.FIELD_MEMBER_ID, String.class);
            realmCoachingDayStatsToSynchronizeSchema.addField(RealmCoachingDayStatsToSynchronize.FIELD_CREATED_AT, Date.class);
            // The link column can only be added once both tables exist, because
            // addRealmObjectField needs the target schema. The schema is fetched again by name
            // here, which returns the table created just above.
            schema.get(RealmCoachingDayStatsToSynchronize.class.getSimpleName())
                    .addRealmObjectField(RealmCoachingDayStatsToSynchronize.FIELD_STATS, schema.get(RealmCoachingDayStats.class.getSimpleName()));

            oldVersion++;
        }
        if (oldVersion < 5 && newVersion > 4) {
            RealmSchema schema = realm.getSchema();
            RealmObjectSchema realmProgressionSchema = schema.get("RealmProgression");
            // Existing progressions and coaching stats rows receive the current app id. The new
            // parentId and parentModel columns get no backfill.
            realmProgressionSchema.addField("appId", String.class)
                    .transform(obj -> obj.setString("appId", appId));
            realmProgressionSchema.addField("parentId", String.class);
            realmProgressionSchema.addField("parentModel", String.class);

            RealmObjectSchema realmCoachingDayStatsSchema = schema.get(RealmCoachingDayStats.class.getSimpleName());
            realmCoachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_APP_ID, String.class)
                    .transform(obj -> obj.setString(RealmCoachingDayStats.FIELD_APP_ID, appId));

            Timber.i("Adding Media table");
            RealmObjectSchema realmMediaSchema = schema.create(RealmMedia.class.getSimpleName());
            realmMediaSchema.addField("mediaId", String.class);
            // The column must exist before it can be made the primary key, so addField comes
            // first.
            realmMediaSchema.addPrimaryKey("mediaId");
            realmMediaSchema.addRealmListField("appIds", String.class);
            realmMediaSchema.addField("appIdsFlatten", String.class);

            oldVersion++;
        }
        if (oldVersion < 6 && newVersion > 5) {
            RealmSchema schema = realm.getSchema();
            Timber.i("Adding QuizRetry table");
            RealmObjectSchema realmQuizRetrySchema = schema.create(RealmQuizRetry.class.getSimpleName());
            realmQuizRetrySchema.addField("quizId", String.class);
            realmQuizRetrySchema.addPrimaryKey("quizId");
            realmQuizRetrySchema.addField("retryMode", String.class);
            realmQuizRetrySchema.addField("memberId", String.class);
            oldVersion++;
        }
        // This is the last step, so it does not increment oldVersion. Rows that already exist get
        // no explicit value for the two new weekly-goal columns.
        if (oldVersion < 7 && newVersion > 6) {
            RealmSchema schema = realm.getSchema();
            // Add Field.
            RealmObjectSchema coachingDayStatsSchema = schema.get(RealmCoachingDayStats.class.getSimpleName());
            coachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_GOAL_MINUTES_PER_WEEK, int.class);
            coachingDayStatsSchema.addField(RealmCoachingDayStats.FIELD_TOTAL_IN_MINUTES, long.class);
        }
    }


}
