/*
 * Maps a list of network jobs to domain jobs one by one with a single ApiJobMapper, keeping input
 * order. A null or empty input gives a new empty ArrayList.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.job;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.job.Job;

import java.util.ArrayList;
import java.util.List;

public class ApiJobListMapper implements Mapper<List<ApiJob>, List<Job>> {

    @Override
    public List<Job> map(List<ApiJob> data) {
        List<Job> jobList = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return jobList;
        }

        final ApiJobMapper apiJobMapper = new ApiJobMapper();
        for (final ApiJob apiJob : data) {
            // Entries are not filtered, so a null network job becomes a null element in the
            // result.
            Job job = apiJobMapper.map(apiJob);
            jobList.add(job);
        }
        return jobList;
    }
}
