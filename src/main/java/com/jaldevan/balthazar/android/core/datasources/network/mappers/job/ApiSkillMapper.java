/*
 * Builds a domain skill from a network skill. Name, weight, minimum score, success text, failure
 * text and the questions go to Skill.create in that order, with the questions mapped through a
 * list mapper wrapping ApiChildMapper. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.job;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiSkill;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;

public class ApiSkillMapper implements Mapper<ApiSkill, Skill> {
    @Override
    public Skill map(ApiSkill apiSkill) {
        if (apiSkill == null) {
            return null;
        }
        final ListMapper childMapper = new ListMapper<>(new ApiChildMapper());
        return Skill.create(apiSkill.name, apiSkill.weight, apiSkill.minScore, apiSkill.textSuccess, apiSkill.textFailure, childMapper.map(apiSkill.questions));
    }
}
