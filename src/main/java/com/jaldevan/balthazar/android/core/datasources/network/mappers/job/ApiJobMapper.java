/*
 * Converts a network job into the domain job. Domains, skills and categories go through list
 * mappers wrapping ApiDomainMapper, ApiSkillMapper and ApiChildMapper. Id, name, title, content,
 * skills, categories and domains are then passed to Job.create in that order. Null input yields
 * null; ApiJobInverseMapper performs the reverse.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.job;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiDomainMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.job.Job;

import java.util.List;

public class ApiJobMapper implements Mapper<ApiJob, Job> {

    @Override
    public Job map(ApiJob job) {
        if (job == null) {
            return null;
        }
        final ListMapper categoryMapper = new ListMapper<>(new ApiChildMapper());
        final ListMapper skillMapper = new ListMapper<>(new ApiSkillMapper());
        final ListMapper domainMapper = new ListMapper<>(new ApiDomainMapper());
        List domains = domainMapper.map(job.domains);
        return Job.create(job.id, job.name, job.title, job.content, skillMapper.map(job.skills), categoryMapper.map(job.categories), domains);
    }
}
