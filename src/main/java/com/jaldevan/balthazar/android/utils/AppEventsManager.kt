/*
 * Builds analytics event records for ads, sponsor-info pages, boxes and course posts, and queues
 * them in the content datasource. Callers first get the single shared instance from getInstance,
 * then call one of the create methods to build an AppEvent, then pass the result to trackAppEvent
 * or trackAppEvents. Each create method returns null, or skips input, when a required id is null
 * or empty, and trackAppEvent drops a null event, so its result can be passed straight through.
 * Every event gets the multi-app id from shared preferences, the logged member id from the session
 * manager and the current time at the moment it is created.
 */
package com.jaldevan.balthazar.android.utils

import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.core.ads.AdsType
import com.jaldevan.balthazar.android.core.ads.AdsUtils
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEventAssociatedModel
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import java.util.Date

/**
 * The constructor is private, so the only way to get an instance is the companion's getInstance.
 * The four dependencies are fixed for the life of that instance.
 */
class AppEventsManager private constructor(
    val userSessionManager: UserSessionManager,
    val sharedPreferencesUtils: SharedPreferencesUtils,
    val contentDatasource: IContentDatasource,
    val debugModeManager: DebugModeManager
) {

    /**
     * The string values here are what each event sends as its event type. BOX_CLICKED is shared by
     * the my-future box and library box events, which differ only in their associated model.
     */
    private class EventType {
        companion object {
            const val VIEW_VIDEO_INTRO = "welcomeVideo"
            const val SPONSORINFO_VIEW_ENTER = "mainPageViewed"
            const val SPONSORINFO_VIEW_EXIT = "endVisit"
            const val SPONSORINFO_CONTACT_CALL_CLICKED = "requestCalledClicked"
            const val SPONSORINFO_CONTACT_BROCHURE_CLICKED = "requestBrochureClicked"
            const val SPONSORINFO_CONTACT_MESSENGER_CLICKED = "requestMessengerClicked"
            const val SPONSORINFO_CONTACT_WHATSAPP_CLICKED = "requestWhatsAppClicked"
            const val SPONSORINFO_CONTACT_VIEW_SECTION_CLICKED = "categoryViewed"
            const val SPONSORINFO_DISPLAYED_IN_LIST = "monAvenirSponsorInfoViewed"
            const val SPONSORINFO_VIDEO_VIEWED = "videoViewed"
            const val AD_CLICKED = "adClicked"
            const val AD_DISPLAYED = "adDisplayed"
            const val BOX_CLICKED = "boxClicked"
            const val COURSE_POST_VIEW_ENTER = "courseVisitedNotFromQuiz"
            const val COURSE_POST_VIEW_ENTER_FROM_QUIZ = "courseVisitedFromQuiz"
            const val COURSE_POST_VIEW_EXIT = "courseVisitEnded"
            const val OXFORD_CLICKED_FROM_POST = "oxfordLinkFromPost"
            const val SCHOOL_BASKET_SPONSORINFO_DISPLAYED = "schoolBasketSponsorInfoViewed"
        }
    }

    /**
     * Keys for the per-event data map passed to AppEvent. Each create method sets only the keys it
     * needs, and some add a key only when its value is non-empty.
     */
    private class EventDataParam {
        companion object {
            const val ELAPSED_TIME = "ElapsedTime"
            const val VISIT_SESSION_ID = "VisitSessionId"
            const val POST_ID = "PostId"
            const val QUESTION_SESSION_ID = "QuestionSessionId"
            const val SPONSORINFO_VIDEO_URL = "VideoLink"
            const val LIBRARY_BOX_SECTION = "SectionLibrary"
            const val SPONSORINFO_DISPLAYED_FROM_SECTION = "SectionMonAvenir"
            const val SPONSORINFO_SECTION_ID = "SectionId"
            const val AD_TYPE = "AdType"
            const val URL = "Url"
            const val AD_CLOUDINARY_ID = "CloudinaryId"
            const val DEEPLINK = "Deeplink"
        }
    }

    /**
     * Whether queued events are synced at once is read from the debug mode manager on every track
     * call, so toggling the debug setting takes effect on the next event.
     */
    private fun shouldSyncImmediately(): Boolean {
        return debugModeManager.isDebugSendAppsEventEnabled
    }

    /**
     * Events are queued only when FlavorUtils.sendAppsEvents() is true. Otherwise the list is
     * silently dropped and nothing reaches the datasource.
     */
    fun trackAppEvents(appEventsList: List<AppEvent>) {
        if (FlavorUtils.sendAppsEvents()) {
            contentDatasource.addAppEventsList(appEventsList, shouldSyncImmediately())
        }
    }

    /**
     * A null event is ignored, so the nullable result of any create method can be passed here
     * directly. A non-null event is wrapped in a one-element list and follows the same flavor
     * check as trackAppEvents.
     */
    fun trackAppEvent(appEvent: AppEvent?) {
        if (appEvent == null) {
            return;
        }

        if (FlavorUtils.sendAppsEvents()) {
            contentDatasource.addAppEventsList(listOf(appEvent), shouldSyncImmediately())
        }
    }


    /**
     * The event is recorded as a plain action with no associated id. Its only data is the elapsed
     * time under the ElapsedTime key. A null return type is declared, but this method always
     * builds an event.
     */
    fun createViewIntroVideo(elapsedTimeInSeconds: Int): AppEvent? {
        val dataMap = mutableMapOf<String, Any>()
        dataMap[EventDataParam.ELAPSED_TIME]= elapsedTimeInSeconds

        // All AppEvents are built positionally in the same order: multi-app id, the literal
        // "4.4.1", an optional category app id, the associated model, the member id, the
        // associated id, the event type, the data map and the creation time.
        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.ACTION,
            userSessionManager.loggedMemberId,
            null,
            EventType.VIEW_VIDEO_INTRO,
            dataMap,
            Date()
        )
    }

    /**
     * A null ad yields null.
     */
    fun createAdClickedAppEvent(
        nativeCustomTemplateAd: NativeCustomTemplateAd?,
        adType: AdsType
    ): AppEvent? {
        if (nativeCustomTemplateAd == null) {
            return null
        }

        // The data map is built before the model is chosen, so both branches below carry the same
        // ad fields.
        val eventDataMap: MutableMap<String, Any> = buildEventDataForAd(adType, nativeCustomTemplateAd)

        // If the ad carries a sponsor info id, the event is tied to that sponsor info. If it does
        // not, the event is tied to the GAD model, and GAD's apiValue is used as the associated
        // id.
        return if (!TextUtils.isEmpty(AdsUtils.getSponsorInfoId(nativeCustomTemplateAd))) {
            AppEvent(
                sharedPreferencesUtils.multiAppId,
                "4.4.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.loggedMemberId,
                AdsUtils.getSponsorInfoId(nativeCustomTemplateAd).toString(),
                EventType.AD_CLICKED,
                eventDataMap,
                Date()
            )
        } else {
            // Without a sponsor info id there is no per-ad id to attach, so GAD.apiValue stands in
            // the associated id slot.
            AppEvent(
                sharedPreferencesUtils.multiAppId,
                "4.4.1",
                null,
                AppEventAssociatedModel.GAD,
                userSessionManager.loggedMemberId,
                AppEventAssociatedModel.GAD.apiValue,
                EventType.AD_CLICKED,
                eventDataMap,
                Date()
            )
        }
    }

    /**
     * AdType is always set. Url, CloudinaryId and Deeplink are added only when AdsUtils returns a
     * non-empty value for them. For example, an ad with a url but no cloudinary id or deeplink
     * gives a map with only AdType and Url.
     */
    private fun buildEventDataForAd(adType: AdsType, nativeCustomTemplateAd: NativeCustomTemplateAd): MutableMap<String, Any> {
        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.AD_TYPE] = adType.analyticsValue()

        if (!TextUtils.isEmpty(AdsUtils.getUrl(nativeCustomTemplateAd))) {
            eventDataMap[EventDataParam.URL] = AdsUtils.getUrl(nativeCustomTemplateAd)
        }
        if (!TextUtils.isEmpty(AdsUtils.getCloudinaryId(nativeCustomTemplateAd))) {
            eventDataMap[EventDataParam.AD_CLOUDINARY_ID] = AdsUtils.getCloudinaryId(nativeCustomTemplateAd)
        }
        if (!TextUtils.isEmpty(AdsUtils.getDeeplink(nativeCustomTemplateAd))) {
            eventDataMap[EventDataParam.DEEPLINK] = AdsUtils.getDeeplink(nativeCustomTemplateAd)
        }
        return eventDataMap
    }

    /**
     * This mirrors createAdClickedAppEvent, with the same null handling, data map and
     * sponsor-info-or-GAD choice, but it sends the adDisplayed type.
     */
    fun createAdDisplayedAppEvent(
        nativeCustomTemplateAd: NativeCustomTemplateAd?,
        adType: AdsType
    ): AppEvent? {
        if (nativeCustomTemplateAd == null) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = buildEventDataForAd(adType, nativeCustomTemplateAd)

        return if (!TextUtils.isEmpty(AdsUtils.getSponsorInfoId(nativeCustomTemplateAd))) {
            AppEvent(
                sharedPreferencesUtils.multiAppId,
                "4.4.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.loggedMemberId,
                AdsUtils.getSponsorInfoId(nativeCustomTemplateAd).toString(),
                EventType.AD_DISPLAYED,
                eventDataMap,
                Date()
            )
        } else {
            AppEvent(
                sharedPreferencesUtils.multiAppId,
                "4.4.1",
                null,
                AppEventAssociatedModel.GAD,
                userSessionManager.loggedMemberId,
                AppEventAssociatedModel.GAD.apiValue,
                EventType.AD_DISPLAYED,
                eventDataMap,
                Date()
            )
        }
    }

    /**
     * Returns null when the box is missing or TextUtils.isEmpty reports its section id empty. The
     * box's own id becomes the associated id.
     */
    fun createMyFutureBoxClickedEvent(myFutureBox: MyFutureBox?): AppEvent? {
        if (myFutureBox == null || TextUtils.isEmpty(myFutureBox.appEventSectionId)) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        // The force unwrap depends on the emptiness check above having rejected the case where
        // there is no section id.
        eventDataMap[EventDataParam.SPONSORINFO_DISPLAYED_FROM_SECTION] = myFutureBox.appEventSectionId!!

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.MY_FUTURE_BOX,
            userSessionManager.loggedMemberId,
            myFutureBox.id,
            EventType.BOX_CLICKED,
            eventDataMap,
            Date()
        )
    }

    /**
     * Needs a non-empty sponsor info id. The caller's sessionId is stored under VisitSessionId,
     * the same key that createSponsorInfoExitAppEvent uses, so the enter event and the exit event
     * of one visit carry the same value.
     */
    fun createSponsorInfoViewStartAppEvent(
        sponsorinfoId: String?,
        sessionId: String
    ): AppEvent? {
        if (sponsorinfoId.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.VISIT_SESSION_ID] = sessionId

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.SPONSORINFO,
            userSessionManager.loggedMemberId,
            sponsorinfoId,
            EventType.SPONSORINFO_VIEW_ENTER,
            eventDataMap,
            Date()
        )
    }

    /**
     * This is the exit counterpart of createSponsorInfoViewStartAppEvent. It takes the same inputs
     * and applies the same null rule, and differs only in the endVisit type.
     */
    fun createSponsorInfoExitAppEvent(sponsorinfoId: String?, sessionId: String): AppEvent? {
        if (sponsorinfoId.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.VISIT_SESSION_ID] = sessionId

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.SPONSORINFO,
            userSessionManager.loggedMemberId,
            sponsorinfoId,
            EventType.SPONSORINFO_VIEW_EXIT,
            eventDataMap,
            Date()
        )
    }

    /**
     * Duplicate ids are collapsed before mapping, and Kotlin's toSet keeps first-seen order. For
     * example, ids [a, b, a] give two events, for a and then b. An empty list gives an empty
     * result.
     */
    fun createSponsorInfoDisplayedAppEvents(
        sponsorinfoIds: List<String>,
        appEventSectionId: String
    ): List<AppEvent> {
        return sponsorinfoIds.toSet().map { sponsorinfoId ->
            val eventDataMap: MutableMap<String, Any> = mutableMapOf()
            // A fresh map is created for each id, so no two events share a mutable data map.
            eventDataMap[EventDataParam.SPONSORINFO_DISPLAYED_FROM_SECTION] = appEventSectionId

                AppEvent(
                    sharedPreferencesUtils.multiAppId,
                    "4.4.1",
                    null,
                    AppEventAssociatedModel.SPONSORINFO,
                    userSessionManager.loggedMemberId,
                    sponsorinfoId,
                    EventType.SPONSORINFO_DISPLAYED_IN_LIST,
                    eventDataMap,
                    Date()
                )
        }.toList()
    }

    /**
     * Both ids are required, and the event is dropped if either one is null or empty. The section
     * id goes into the data map under SectionId, not into the associated id slot.
     */
    fun createSponsorInfoViewContentClickedAppEvent(
        sponsorinfoId: String?,
        appEventSectionId: String?
    ): AppEvent? {
        if (sponsorinfoId.isNullOrEmpty() || appEventSectionId.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.SPONSORINFO_SECTION_ID] = appEventSectionId

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.SPONSORINFO,
            userSessionManager.loggedMemberId,
            sponsorinfoId,
            EventType.SPONSORINFO_CONTACT_VIEW_SECTION_CLICKED,
            eventDataMap,
            Date()
        )
    }

    /**
     * Both the sponsor info id and the video url must be non-empty. The url is recorded under
     * VideoLink.
     */
    fun createSponsorInfoVideoStarted(
        sponsorinfoId: String?,
        videoUrl: String?
    ): AppEvent? {
        if (sponsorinfoId.isNullOrEmpty() || videoUrl.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.SPONSORINFO_VIDEO_URL] = videoUrl

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.SPONSORINFO,
            userSessionManager.loggedMemberId,
            sponsorinfoId,
            EventType.SPONSORINFO_VIDEO_VIEWED,
            eventDataMap,
            Date()
        )
    }

    /**
     * Returns null when the sponsor info id is null or empty.
     */
    fun createSponsorInfoContactClickedAppEvent(
        sponsorinfoId: String?,
        contactMethod: AnalyticsConstants.CONTACT_METHOD?
    ): AppEvent? {

        if (sponsorinfoId.isNullOrEmpty()) {
            return null
        }
        // Only CALL, BROCHURE, MESSENGER and WHATSAPP map to an event type. A null contact method,
        // or any other value, leaves eventType null, and the method then returns null.
        val eventType: String? = when(contactMethod) {
            AnalyticsConstants.CONTACT_METHOD.CALL -> EventType.SPONSORINFO_CONTACT_CALL_CLICKED
            AnalyticsConstants.CONTACT_METHOD.BROCHURE -> EventType.SPONSORINFO_CONTACT_BROCHURE_CLICKED
            AnalyticsConstants.CONTACT_METHOD.MESSENGER -> EventType.SPONSORINFO_CONTACT_MESSENGER_CLICKED
            AnalyticsConstants.CONTACT_METHOD.WHATSAPP -> EventType.SPONSORINFO_CONTACT_WHATSAPP_CLICKED
            else -> null
        }

        return if (eventType != null) {
            // Contact events carry no data map.
            AppEvent(
                sharedPreferencesUtils.multiAppId,
                "4.4.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.loggedMemberId,
                sponsorinfoId,
                eventType,
                null,
                Date()
            )
        } else {
            null
        }
    }

    /**
     * Ids are de-duplicated in first-seen order, as in createSponsorInfoDisplayedAppEvents. These
     * events have no data map and no section.
     */
    fun createSponsorInfoSchoolBasketDisplayedAppEvents(sponsorinfoIds: List<String>): List<AppEvent> {
        return sponsorinfoIds.toSet().map { sponsorinfoId ->
            AppEvent(
                sharedPreferencesUtils.multiAppId,
                "4.4.1",
                null,
                AppEventAssociatedModel.SPONSORINFO,
                userSessionManager.loggedMemberId,
                sponsorinfoId,
                EventType.SCHOOL_BASKET_SPONSORINFO_DISPLAYED,
                null,
                Date()
            )
        }.toList()
    }

    /**
     * Only the sponsor info id is required. The PostId key is always present in the data, and its
     * value is an empty string when postId is null or empty.
     */
    fun createSponsorInfoOxfordClickedFromPostAppEvent(
        oxfordSponsorInfoId: String?,
        postId: String?
    ): AppEvent? {
        if (oxfordSponsorInfoId.isNullOrEmpty()) {
            return null
        }

        var eventDataObj: MutableMap<String, Any> = if (!postId.isNullOrEmpty()) {
            mutableMapOf(EventDataParam.POST_ID to postId)
        } else {
            mutableMapOf(EventDataParam.POST_ID to "")
        }

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.SPONSORINFO,
            userSessionManager.loggedMemberId,
            oxfordSponsorInfoId,
            EventType.OXFORD_CLICKED_FROM_POST,
            eventDataObj,
            Date()
        )
    }

    /**
     * The library box counterpart of createMyFutureBoxClickedEvent. It uses the same boxClicked
     * type, but the LIBRARY_BOX model and the SectionLibrary key.
     */
    fun createLibraryBoxClicked(libraryBox: LibraryBox?): AppEvent? {
        if (libraryBox == null || TextUtils.isEmpty(libraryBox.appEventSectionId)) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        // The force unwrap depends on the emptiness check above, as in the my-future box event.
        eventDataMap[EventDataParam.LIBRARY_BOX_SECTION] = libraryBox.appEventSectionId!!

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            null,
            AppEventAssociatedModel.LIBRARY_BOX,
            userSessionManager.loggedMemberId,
            libraryBox.id,
            EventType.BOX_CLICKED,
            eventDataMap,
            Date()
        )
    }

    /**
     * Course events fill the third AppEvent slot with the parent category's appId(). That slot is
     * null when no category is given. The post id is the associated id, and sessionId is stored
     * under VisitSessionId.
     */
    fun createPostViewStartAppEvent(
        postId: String?,
        parentCategory: Category?,
        sessionId: String
    ): AppEvent? {
        if (postId.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.VISIT_SESSION_ID] = sessionId

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            parentCategory?.appId(),
            AppEventAssociatedModel.COURSE,
            userSessionManager.loggedMemberId,
            postId,
            EventType.COURSE_POST_VIEW_ENTER,
            eventDataMap,
            Date()
        )
    }

    /**
     * VisitSessionId is always set. QuestionSessionId is added only when it is non-empty. For
     * example, a null questionSessionId gives a one-entry map, and "q1" gives two entries.
     */
    fun createPostViewFromQuizStartAppEvent(
        postId: String?,
        parentCategory: Category?,
        sessionId: String,
        questionSessionId: String?
    ): AppEvent? {
        if (postId.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = if (!questionSessionId.isNullOrEmpty()) {
            mutableMapOf(
                EventDataParam.VISIT_SESSION_ID to sessionId,
                EventDataParam.QUESTION_SESSION_ID to questionSessionId
            )
        } else {
            mutableMapOf(
                EventDataParam.VISIT_SESSION_ID to sessionId
            )
        }

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            parentCategory?.appId(),
            AppEventAssociatedModel.COURSE,
            userSessionManager.loggedMemberId,
            postId,
            EventType.COURSE_POST_VIEW_ENTER_FROM_QUIZ,
            eventDataMap,
            Date()
        )
    }

    /**
     * The exit counterpart of the two course start events. It uses the same VisitSessionId key and
     * parent category slot, and sends the courseVisitEnded type.
     */
    fun createPostViewExitAppEvent(postId: String?, parentCategory: Category?, sessionId: String): AppEvent? {
        if (postId.isNullOrEmpty()) {
            return null
        }

        val eventDataMap: MutableMap<String, Any> = mutableMapOf()
        eventDataMap[EventDataParam.VISIT_SESSION_ID] = sessionId

        return AppEvent(
            sharedPreferencesUtils.multiAppId,
            "4.4.1",
            parentCategory?.appId(),
            AppEventAssociatedModel.COURSE,
            userSessionManager.loggedMemberId,
            postId,
            EventType.COURSE_POST_VIEW_EXIT,
            eventDataMap,
            Date()
        )
    }

    companion object {
        private const val DEBUG = false

        /**
         * Holds the single instance once it has been created, and stays null until the first
         * getInstance call.
         */
        private var sInstance: AppEventsManager? = null

        /**
         * The instance is created on the first call only. On later calls the arguments are ignored
         * and the instance built with the first call's dependencies is returned.
         */
        fun getInstance(
            userSessionManager: UserSessionManager,
            sharedPreferencesUtils: SharedPreferencesUtils,
            contentDatasource: IContentDatasource,
            debugModeManager: DebugModeManager
        ): AppEventsManager {
            if (sInstance == null) {
                sInstance = AppEventsManager(userSessionManager, sharedPreferencesUtils, contentDatasource, debugModeManager)
            }

            return sInstance!!
        }
    }
}
