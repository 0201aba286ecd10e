/*
 * Plain public-field holder for one coaching objective: its id, name, value and weekly minutes.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.stats;

public class ApiCoachingObjective {

    public String id;
    public String name;
    public String value;
    public int minutesPerWeek;
}
