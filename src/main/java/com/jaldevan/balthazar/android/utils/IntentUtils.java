/*
 * Builds ready-to-launch Android intents for maps, web links, sharing, email, calendar events and
 * store pages, and parses deep-link URIs into ids or a ContentType. All methods are static and
 * keep no state beyond constant strings. The support-email methods pass text taken from string
 * resources into createEmailIntent. createStoreIntent and isAppInstalled ask the PackageManager,
 * through isIntentAvailable and createIntentForPackageName, whether an app can handle the result.
 * The deep-link getters take their path keywords from string resources, so which URIs match
 * depends on those resources.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;

import java.util.Date;
import java.util.List;

public class IntentUtils {

    private static final String EMAIL_SUPPORT = "support@learning-app.example";

    private IntentUtils() {}

    @NonNull
    public static Intent createGeolocationIntent(String point) {
        // The free-text point is URI-encoded so that spaces and symbols survive as the q
        // parameter, and the 0,0 coordinates leave the search to that query.
        String encodheDAdresse = Uri.encode(point);
        return new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("geo:0,0?q="+ encodheDAdresse));
    }

    @NonNull
    public static Intent createUrlIntent(String urlLink) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
    }

    /**
     * When no user is logged in, the email and member id shown in the body are both "?", so the
     * message can still be sent.
     */
    public static Intent createEmailEmptyContentSupportIntent(Context context, UserSessionManager userSessionManager) {
        User user = userSessionManager.getLoggedUser();
        String loggedUserEmail = "?";
        String loggedUserId = "?";
        if (user != null) {
            loggedUserEmail = user.email();
            loggedUserId = user.memberId();
        }

        // The subject is the resource text, then one space, then the app name.
        String emailSubject = context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_object_text) + " "
                + context.getString(R.string.app_name);

        // The body resource is used as a format string, with the email as the first argument and
        // the member id as the second.
        String emailContent = context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_content_text, loggedUserEmail, loggedUserId);

        return createEmailIntent(EMAIL_SUPPORT, emailSubject, emailContent);
    }

    public static Intent createEmailSupportIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + EMAIL_SUPPORT));
    }

    @NonNull
    public static Intent createFileShareIntent(Uri fileToShare, String fileMimeType) {
        // The read-URI grant lets the receiving app open the content URI without holding its own
        // permission on it.
        return new Intent().setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, fileToShare)
                .setType(fileMimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @NonNull
    public static Intent createInsertCalendarIntent(String event, Date beginDate, Date endDate, String address, boolean allDay) {
        // Title and location are always set, even when null; the begin time, end time and all-day
        // flag are added only when given.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, address);

        if(beginDate != null) {
            // The time is passed as epoch milliseconds, which is what the calendar extras expect.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.getTime());
        }
        if(endDate != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
        }
        if(allDay) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        }

        return intent;
    }

    @NonNull
    public static Intent createStoreIntent(final Context context, final String appPackageName){
        Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));
        // If no activity resolves the market: scheme, the same package is opened through the https
        // store page, which a browser can handle.
        if (!isIntentAvailable(context, storeIntent)) { // if Play Store is not installed
            storeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        }
        return storeIntent;
    }

    public static Intent createIntentForPackageName(final Context context, final String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when the package is not installed or has no launcher activity;
        // isAppInstalled depends on this.
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public static boolean isIntentAvailable(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity with an implicit intent can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Creates an intent to share a plain text.
     **/
    public static Intent createShareIntent(String shareSubject) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        //set type to "text/plain" for a text description of the app
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareSubject);

        return intent;
    }

    public static Intent createReportContentEmailIntent(Context context, String bugReportDescription, String userDeviceInformations) {
        // The body is the description, a blank line, the footer resource text, a newline and then
        // the device information.
        String bugReportSubject = bugReportDescription;
        bugReportSubject += "\n\n";
        bugReportSubject += context.getString(R.string.errorReporting_email_footer_text);
        bugReportSubject += "\n" + userDeviceInformations;

        return createEmailIntent(EMAIL_SUPPORT, context.getString(R.string.errorReporting_email_title), bugReportSubject);
    }

    public static Intent createShareByEmailIntent(String to, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The mailto data restricts ACTION_SENDTO to email handlers, and the extras repeat the
        // recipient for apps that read EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:" + to)); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK allows this intent to be started from a non-activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createEmailIntent(String address, String emailSubject, String emailSubjectBody) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers ACTION_SEND toward apps that accept email messages; the
        // recipient must be passed as an array.
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailSubjectBody);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        return emailIntent;
    }

    public static Intent createGmailIntent(String to, String subject, String text) {
        // Each newline in the body becomes the percent-encoded CRLF %0D%0A, so "a\nb" turns into
        // "a%0D%0Ab" inside the mailto query; the subject and recipient are added as they are.
        String uriText =
                "mailto:" + to +
                        "?subject=" + subject +
                        "&body=" + text.replaceAll("\n", "%0D%0A");

        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        return sendIntent;
    }

    /**
     * Get a resource ID from the uri path.
     * The id is the path segment that follows the given `modelPathSegment`.
     *
     * @param uri               The uri to extract the id from
     * @param modelPathSegment  The parent model path defined in the uri path
     * @return String           The resource external id
     */
    public static String getIdFromDeeplinkUri(Uri uri, String modelPathSegment) {
        // A null uri returns null. A null modelPathSegment throws on equals as soon as the uri has
        // at least one segment.
        if (uri != null) {
            List<String> uriPaths = uri.getPathSegments();
            int uriPathsNumber = uriPaths.size();

            // The first occurrence that is followed by another segment wins. For example, with
            // segments [category, 42, x] and keyword "category", the result is "42"; if the
            // keyword is only the last segment, nothing is returned.
            for (int i = 0; i < uriPathsNumber; i++) {
                String uriPath = uriPaths.get(i);
                int nextUriPathIndex = i + 1;

                if (modelPathSegment.equals(uriPath) && nextUriPathIndex < uriPathsNumber) {
                    return uriPaths.get(nextUriPathIndex);
                }
            }
        }

        return null;
    }

    public static String getAnnalsQuizIdFromDeeplinkUri(Context context, Uri uri) {
        // The keyword is matched anywhere in the full URI string, but the id is read only when the
        // path has exactly three segments, from the third one; any other path length gives null.
        if (uri != null && uri.toString().contains(context.getString(R.string.app_deeplink_annals_quiz_path_segment))) {
            List<String> uriPaths = uri.getPathSegments();
            if(uriPaths.size() == 3) {
                return uriPaths.get(2);
            }
        }
        return null;
    }
    public static String getCategoryIdFromDeeplinkUri(Context context, Uri uri) {
        return getIdFromDeeplinkUri(uri, context.getString(R.string.app_deeplink_category_path_segment));
    }

    public static String getCourseIdFromDeeplinkUri(Context context, Uri uri) {
        return getIdFromDeeplinkUri(uri, context.getString(R.string.app_deeplink_course_path_segment));
    }

    public static String getDisciplineNameFromDeeplinkUri(Context context, Uri uri) {
        return getIdFromDeeplinkUri(uri, context.getString(R.string.app_deeplink_discipline_path_segment));
    }

    public static String getNomadPlusProductIdFromDeeplinkUri(Context context, Uri uri) {
        return getIdFromDeeplinkUri(uri, context.getString(R.string.app_deeplink_nomad_plus_product_path_segment));
    }

    public static ContentType getContentTypeFromDeeplinkUri(Context context, Uri uri) {
        // UNKNOWN is returned for a null uri or when no keyword matches.
        ContentType contentType = ContentType.UNKNOWN;

        if (uri != null) {
            String uriString = uri.toString();

            // Every test is a substring match on the whole URI and the first match wins, so
            // reordering the branches can change the result when one keyword appears inside
            // another URI. The first three keywords all give COURSE_AND_QUIZ.
            if (uriString.contains(context.getString(R.string.app_deeplink_course_and_quiz_path))) { //here we handle both the new ContentType.COURSE_AND_QUIZ and the old contents (ContentType COURSE and QUIZ)
                contentType = ContentType.COURSE_AND_QUIZ;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_courses_path))) {
                contentType = ContentType.COURSE_AND_QUIZ;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_quizzes_path))) {
                contentType = ContentType.COURSE_AND_QUIZ;
            }  else if (uriString.contains(context.getString(R.string.app_deeplink_sponsorinfos_path))) {
                contentType = ContentType.PARTNERS;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_profile_path))) {
                contentType = ContentType.PROFILE;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_nomad_plus_path))) {
                contentType = ContentType.NOMAD_PLUS;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_events_path))) {
                contentType = ContentType.AGENDA;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_jobs_path))) {
                contentType = ContentType.JOB_LIST;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_exams_path))) {
                contentType = ContentType.EXAM;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_tests_path))) {
                contentType = ContentType.TESTING;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_training_path))) {
                contentType = ContentType.TRAINING;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_menu_path))) {
                contentType = ContentType.SECONDARY_MENU;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_rating_path))) {
                contentType = ContentType.APPLICATION_RATING;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_catalog_path))) {
                contentType = ContentType.APPLICATION_CATALOG;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_game_path))) {
                contentType = ContentType.GAME;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_selection_path))) {
                contentType = ContentType.HOME;
            } else if (uriString.contains(context.getString(R.string.app_deeplink_results_path))) {
                contentType = ContentType.RESULTS;
            }
        }

        return contentType;
    }

    public static boolean isAppInstalled(final String packageName, Context context) {
        // An installed package with no launcher activity is reported as not installed.
        Intent intent = createIntentForPackageName(context, packageName);
        return intent != null;
    }

    public static String INTENT__URL_PLAY_STORE_MARKET ="market://";
    public static String INTENT_URL ="intent://";
    public static String PLAY_STORE_URL ="https://play.google.com";
}
