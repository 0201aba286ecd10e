/*
 * Decides when the school basket is due again, using four stored values: the last display, the
 * next allowed date, the first display, and a flag for spaced mode. shouldConsumeCounter is true
 * on the first check ever, or on a later day once the next date is unset or past. consumeCounter
 * then schedules the next date. It picks tomorrow while still inside the first
 * schoolBasketEveryDayFreq days, and otherwise schoolBasketFreq days ahead, which also switches
 * spaced mode on permanently. Both intervals come from app configurations, with 7 as the fallback.
 * Every write uses commit(), so it is on disk before the method returns.
 */
package com.jaldevan.balthazar.android.core.counter;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.RetrofitManager;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.utils.CalendarUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SchoolBasketCounterManager {
    private static final String SCHOOL_BASKET_NEXT_DATE_DISPLAYED = "com.jaldevan.balthazar.android.core.schoolBasket.nextDate";
    private static final String SCHOOL_BASKET_LAST_DISPLAYED_KEY = "com.jaldevan.balthazar.android.core.schoolBasket.lastDisplayed";
    private static final String SCHOOL_BASKET_FIRST_DISPLAY = "com.jaldevan.balthazar.android.core.schoolBasket.firstDisplay";
    /**
     * Flag set by setNextDisplayAWeekLater. While it is true, every consumeCounter schedules
     * schoolBasketFreq days ahead, whatever the key string says.
     */
    private static final String SCHOOL_BASKET_DISPLAY_EACH_X_DAYS = "com.jaldevan.balthazar.android.core.schoolBasket.use7DaysDisplay";
    private static final int DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ = 7;
    private static final int SCHOOL_BASKET_FREQ = 7;

    /**
     * volatile so a thread that sees a non-null instance outside the lock also sees its fully
     * built fields.
     */
    private static volatile SchoolBasketCounterManager instance;

    private int schoolBasketEveryDayFreq;
    private int schoolBasketFreq;

    private final SharedPreferences sharedPreferences;

    private SchoolBasketCounterManager(Context context) {
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        AppConfigurations appConfigurations = DatasourceFactory.contentDatasource(context).getAppConfigurations();
        // With no configurations both fields stay 0, and the checks below turn that into 7. A
        // configured 3 stays 3, while 0 or a negative value becomes 7.
        if (appConfigurations != null) {
            schoolBasketEveryDayFreq = appConfigurations.schoolBasketEveryDayDuration();
            schoolBasketFreq = appConfigurations.schoolBasketFreq();
        }
        if (schoolBasketEveryDayFreq < 1){
            schoolBasketEveryDayFreq = DEFAULT_SCHOOL_BASKET_EVERY_DAY_FREQ;
        }
        if (schoolBasketFreq < 1){
            schoolBasketFreq = SCHOOL_BASKET_FREQ;
        }
    }

    public static SchoolBasketCounterManager getInstance(Context context) {
        if(instance == null) {
            synchronized (RetrofitManager.class) {
                // Checked again inside the lock, so two threads that both saw null still build
                // only one instance.
                if (instance == null) {
                    instance = new SchoolBasketCounterManager(context);
                }
            }
        }
        return instance;
    }

    public boolean shouldConsumeCounter() {
        long lastDisplayTimestamp = sharedPreferences.getLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, 0);
        long nextDisplayTimestamp = sharedPreferences.getLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, 0);
        if (lastDisplayTimestamp <= 0) {
            // Rewritten on every check until a display is recorded, so the first-display time ends
            // up as the last check before the first consumeCounter.
            sharedPreferences.edit().putLong(SCHOOL_BASKET_FIRST_DISPLAY, System.currentTimeMillis()).commit();
        }
        // Example: shown yesterday with the next date set to today's midnight, this is true today.
        // Shown earlier today, it is false whatever the next date is.
        return lastDisplayTimestamp <= 0
                || (!CalendarUtils.isSameDay(DateTime.now(), new DateTime(lastDisplayTimestamp)) && (nextDisplayTimestamp <= 0 || DateTime.now().isAfter(new DateTime(nextDisplayTimestamp))));
    }

    public void consumeCounter() {
        long lastDisplayTimestamp = sharedPreferences.getLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, 0);
        long nextDisplayTimestamp = sharedPreferences.getLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, 0);
        // Falls back to now when never stored, so the daily window then starts at this call.
        long firstDisplay = sharedPreferences.getLong(SCHOOL_BASKET_FIRST_DISPLAY, System.currentTimeMillis());
        DateTime now = DateTime.now();
        DateTime firstDisplayDateTime = new DateTime(firstDisplay);
        DateTime schoolBasketEveryDayFreqTimestamp = firstDisplayDateTime.plusDays(schoolBasketEveryDayFreq);
        // An unset last display or next date reads as the epoch, which is never today and always
        // before now. A second consume on the same day fails the first test, takes the else branch
        // and enters spaced mode. Example with a window of 7: consumes up to 7 days after the
        // first display schedule tomorrow, and later ones schedule schoolBasketFreq days ahead.
        if (!CalendarUtils.isSameDay(now, new DateTime(lastDisplayTimestamp)) && now.isAfter(new DateTime(nextDisplayTimestamp)) && now.isBefore(schoolBasketEveryDayFreqTimestamp)) {
            setNextDisplayTomorrow();
        } else {
            setNextDisplayAWeekLater();
        }
        boolean use7DaysDisplay = sharedPreferences.getBoolean(SCHOOL_BASKET_DISPLAY_EACH_X_DAYS, false);
        // Any earlier spaced schedule, including one made in the else branch just above, forces
        // spaced mode even inside the daily window.
        if (use7DaysDisplay) {
            setNextDisplayAWeekLater();
        }
        // Written last because the checks above need the previous display time.
        sharedPreferences.edit().putLong(SCHOOL_BASKET_LAST_DISPLAYED_KEY, System.currentTimeMillis()).commit();
    }

    private void setNextDisplayTomorrow() {
        // LocalDate.toDate gives the start of tomorrow in the default time zone, so any time after
        // that midnight passes the isAfter test.
        LocalDate nextDate = LocalDate.now().plusDays(1);
        Date date = nextDate.toDate();
        sharedPreferences.edit().putLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, date.getTime()).commit();
    }

    private void setNextDisplayAWeekLater() {
        // Uses schoolBasketFreq days, so the gap is a week only with the default of 7, and it also
        // sets the spaced-mode flag.
        LocalDate nextDate = LocalDate.now().plusDays(schoolBasketFreq);
        Date date = nextDate.toDate();
        sharedPreferences.edit().putLong(SCHOOL_BASKET_NEXT_DATE_DISPLAYED, date.getTime()).commit();
        sharedPreferences.edit().putBoolean(SCHOOL_BASKET_DISPLAY_EACH_X_DAYS, true).commit();
    }

    /**
     * Moves straight to spaced mode without updating the last-display time.
     */
    public void consumeCounterAsBasketValidated() {
        setNextDisplayAWeekLater();
    }

}
