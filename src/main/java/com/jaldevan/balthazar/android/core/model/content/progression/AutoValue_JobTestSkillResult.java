/*
 * Pairs a required Skill with an int weight as one immutable entry in a JobTestResult's results
 * list; equals and hashCode use both values.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.model.content.job.Skill;

final class AutoValue_JobTestSkillResult extends JobTestSkillResult {

  private final Skill skill;
  private final int weight;

  AutoValue_JobTestSkillResult(
      Skill skill,
      int weight) {
    // A null skill is rejected so that equals and hashCode can call it directly; weight is not
    // range-checked.
    if (skill == null) {
      throw new NullPointerException("Null skill");
    }
    this.skill = skill;
    this.weight = weight;
  }

  @Override
  public Skill skill() {
    return skill;
  }

  @Override
  public int weight() {
    return weight;
  }

  @Override
  public String toString() {
    return "JobTestSkillResult{"
        + "skill=" + skill + ", "
        + "weight=" + weight
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JobTestSkillResult) {
      JobTestSkillResult that = (JobTestSkillResult) o;
      return (this.skill.equals(that.skill()))
          && (this.weight == that.weight());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h$ goes from 1 to 1000003, is XORed with the skill's hash, multiplied by 1000003 again and
    // XORed with the weight, so a weight of 0 leaves the product unchanged.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.skill.hashCode();
    h$ *= 1000003;
    h$ ^= this.weight;
    return h$;
  }

}
