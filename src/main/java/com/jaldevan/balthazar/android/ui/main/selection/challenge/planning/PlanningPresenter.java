/*
 * Reads and writes the training planning for the view. loadData logs the page and pushes the saved
 * days, plus the saved time when there is one, to the view. validateSelection stores the chosen
 * dates, schedules local notifications and asks the view to close. Both methods use the view field
 * from BasePresenter, so a view must be attached before either is called.
 */
package com.jaldevan.balthazar.android.ui.main.selection.challenge.planning;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.Calendar;
import java.util.List;

public class PlanningPresenter extends BasePresenter<PlanningMvp.IView> implements PlanningMvp.IPresenter {

    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    private final SharedPreferencesUtils sharedPrefencesManager;
    private final LocalNotificationsService localNotificationService;

    /* package */ PlanningPresenter(@NonNull IContentDatasource contentDatasource, IAnalyticsManager analyticsManager, SharedPreferencesUtils sharedPreferencesManager, LocalNotificationsService localNotificationService) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.sharedPrefencesManager = sharedPreferencesManager;
        this.localNotificationService = localNotificationService;
    }

    @Override
    public void loadData() {

        analyticsManager.sendPage(AnalyticsPage.PLANNING);

        // Load days list and check saved values
        List<String> savedDays = sharedPrefencesManager.getTrainingPlanningDays();
        // Called even when no days are saved, so the view always builds its day rows here.
        view.setSelectedDays(savedDays);

        // Load saved time and select it
        Calendar savedTime = sharedPrefencesManager.getTrainingPlanningTime();
        // Without a saved time the view keeps its default of 19:00.
        if(savedTime != null) {
            view.selectTime(savedTime);
        }
    }

    @Override
    public void validateSelection(List<Calendar> calendarList) {

        // Each Calendar carries both a day and the chosen time; no separate time is passed here.
        sharedPrefencesManager.saveTrainingPlanningDays(calendarList);
        // The service call takes no arguments, so it runs after the days are saved.
        localNotificationService.scheduleLocalNotificationsForTraining();

        // The view closes once both calls return; neither result is checked.
        view.closeWithSuccess();
    }
}
