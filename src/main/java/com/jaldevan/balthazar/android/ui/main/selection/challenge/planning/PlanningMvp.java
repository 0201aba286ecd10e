/*
 * Contract between the planning screen and its presenter: the presenter loads and saves the days
 * and time, and the view shows them and closes on success.
 */
package com.jaldevan.balthazar.android.ui.main.selection.challenge.planning;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.Calendar;
import java.util.List;

public interface PlanningMvp {

    interface IView extends Mvp.IView{
        void closeWithSuccess();

        void setSelectedDays(List<String> savedDays);

        void selectTime(Calendar savedTime);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void validateSelection(List<Calendar> calendarList);

        void loadData();
    }
}
