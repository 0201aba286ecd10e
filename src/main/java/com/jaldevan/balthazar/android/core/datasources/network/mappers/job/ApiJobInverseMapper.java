/*
 * Converts a domain job back into its network entity, the reverse of ApiJobMapper. Id, name, title
 * and content are copied directly. Skills, parent categories and domains are each converted
 * through a list mapper wrapping the matching inverse item mapper. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.job;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiDomainInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.job.Job;

public class ApiJobInverseMapper implements Mapper<Job, ApiJob> {

    @Override
    public ApiJob map(Job job) {
        if (job == null) {
            return null;
        }

        ApiJob apiJob = new ApiJob();
        apiJob.id = job.id();
        apiJob.name = job.name();
        apiJob.title = job.title();
        apiJob.content = job.content();


        final ListMapper skillMapper = new ListMapper<>(new ApiSkillInverseMapper());
        apiJob.skills = skillMapper.map(job.skills());

        final ListMapper categoryMapper = new ListMapper<>(new ApiChildInverseMapper());
        // The domain job's parents fill the network categories field; ApiJobMapper builds those
        // parents from the categories.
        apiJob.categories = categoryMapper.map(job.parents());

        final ListMapper domainMapper = new ListMapper<>(new ApiDomainInverseMapper());
        apiJob.domains = domainMapper.map(job.domains());
        return apiJob;
    }
}
