/*
 * Converts a domain skill back into its network entity, the reverse of ApiSkillMapper. Name,
 * weight, minimum score and the success and failure texts are copied directly. The skill's
 * questions are converted through a list mapper wrapping ApiChildInverseMapper. Null input yields
 * null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.job;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiSkill;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;

public class ApiSkillInverseMapper implements Mapper<Skill, ApiSkill> {

    @Override
    public ApiSkill map(Skill skill) {

        if (skill == null) {
            return null;
        }
        ApiSkill apiSkill = new ApiSkill();
        apiSkill.name = skill.name();
        apiSkill.weight = skill.weight();
        apiSkill.minScore = skill.minScore();
        apiSkill.textSuccess = skill.textSuccess();
        apiSkill.textFailure = skill.textFailure();
        final ListMapper questionMapper = new ListMapper<>(new ApiChildInverseMapper());
        apiSkill.questions = questionMapper.map(skill.questions());
        return apiSkill;
    }
}
