/*
 * Builds a new progression record for a content item and stores it through
 * IDynamicContentManager.updateProgression, but only when the caller's previous progression
 * differs from the requested state. Each method follows the same steps: it takes the ids map from
 * the previous progression, decides whether anything changed, and if so creates, stores and
 * returns the new record. When nothing changed it writes nothing and returns null, so a null
 * result tells the caller the stored state was already current. A previous progression of a
 * different subclass, or null, always counts as a change.
 */
package com.jaldevan.balthazar.android.core.utils;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorAppointmentLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ContentManagerUtils {

    private ContentManagerUtils(){}

    @Nullable
    public static Progression setNewChapterCheckProgression(IDynamicContentManager dynamicContentManager, String progressionUid,
                                                            ContentChild contentChild, ContentChild contentBox, ChapterCheckProgressionStatus newStatus, Progression progression){

        // The new record inherits the ids map of the previous progression so it stays tied to the
        // same identifiers; with no previous progression the map passed on is null.
        Map<String, String> idsMap = null;
        if(progression != null){
            idsMap = progression.idsMap();
        }


        boolean canUpdateProgression = false;
        // A write is triggered when the previous progression is null or not a chapter-check one,
        // or when its status differs; for example a stored status equal to newStatus leaves
        // canUpdateProgression false.
        if(!(progression instanceof ChapterCheckProgression)
                || !newStatus.equals(((ChapterCheckProgression) progression).status())){
            canUpdateProgression = true;
        }

        if(canUpdateProgression){
            ChapterCheckProgression newProgression = ChapterCheckProgression.create(progressionUid,
                    contentChild, contentBox, idsMap, newStatus);
            // The record is stored before being returned, so the returned object is the one now
            // held by the content manager.
            dynamicContentManager.updateProgression(newProgression);
            return newProgression;
        }

        // Nothing changed, so no write happened and the caller gets null.
        return null;

    }

    @Nullable
    public static Progression setNewQuestionProgression(IDynamicContentManager dynamicContentManager, String progressionUid,
                                                        ContentChild questionChild, ContentChild questionBox, ContentChild parentChild,
                                                        QuestionProgressionStatus newStatus, List<Integer> answerSelectedIndexes,
                                                        Progression progression){

        Map<String, String> idsMap = null;
        if(progression != null){
            idsMap = progression.idsMap();
        }

        // Without a status the progression is always written
        boolean canUpdateProgression = newStatus == null;
        // With a status, either of two differences triggers a write: the status itself, or the
        // list of selected answer indexes.
        if(newStatus != null){
            if(!(progression instanceof QuestionProgression)
                    || !newStatus.equals(((QuestionProgression) progression).status())){
                canUpdateProgression = true;
            }

            // This compares answerSelectedIndexes to the stored list of answered indexes.
            if(!(progression instanceof QuestionProgression)
                    || !Objects.equals(answerSelectedIndexes, ((QuestionProgression) progression).questionsAnsweredIndexes())){
                canUpdateProgression = true;
            }
        }

        if(canUpdateProgression){
            // newStatus may be null here, since a null status always reaches this branch.
            QuestionProgression newProgression = QuestionProgression.create(progressionUid,
                    questionChild, questionBox, idsMap, newStatus, answerSelectedIndexes, parentChild);
            dynamicContentManager.updateProgression(newProgression);
            return newProgression;
        }

        return null;

    }

    @Nullable
    public static Progression setNewExamProgression(IDynamicContentManager dynamicContentManager, String progressionUid,
                                                    ContentChild examModuleChild, ContentChild currentRepository,
                                                    ExamProgressionStatus newStatus, int timeElapsed, Progression progression){

        Map<String, String> idsMap = null;
        if(progression != null){
            idsMap = progression.idsMap();
        }

        boolean canUpdateProgression = false;
        // An exam progression is rewritten when its status or its elapsed time changes; for
        // example the same status with timeElapsed 30 against a stored 25 still writes.
        if(!(progression instanceof ExamProgression)
                || !newStatus.equals(((ExamProgression) progression).status())){
            canUpdateProgression = true;
        }

        if(!(progression instanceof ExamProgression)
                || timeElapsed != ((ExamProgression) progression).timeElapsed()){
            canUpdateProgression = true;
        }

        if(canUpdateProgression){
            ExamProgression newProgression = ExamProgression.create(progressionUid,
                    examModuleChild, currentRepository, idsMap, newStatus, timeElapsed);
            dynamicContentManager.updateProgression(newProgression);
            return newProgression;
        }

        return null;

    }

    @Nullable
    public static Progression setNewSponsorLeadProgression(IDynamicContentManager dynamicContentManager, ContentChild sponsorLeadChild,
                                                           ContentChild parentChild, SponsorLeadProgressionStatus newStatus, Progression sponsorLeadProgression) {

        Map<String, String> idsMap = null;
        if(sponsorLeadProgression != null){
            idsMap = sponsorLeadProgression.idsMap();
        }

        boolean canUpdateProgression = false;
        // Only the status is compared for a sponsor lead.
        if(!(sponsorLeadProgression instanceof SponsorLeadProgression)
                || !newStatus.equals(((SponsorLeadProgression) sponsorLeadProgression).status())){
            canUpdateProgression = true;
        }

        if(canUpdateProgression){
            // Unlike the other methods, no progression uid is supplied; the record is created with
            // a null uid.
            SponsorLeadProgression newProgression = SponsorLeadProgression.create(null,
                    sponsorLeadChild, parentChild, idsMap, newStatus);
            dynamicContentManager.updateProgression(newProgression);
            return newProgression;
        }

        return null;

    }
    @Nullable
    public static Progression setNewSponsorLeadApppointmentProgression(IDynamicContentManager dynamicContentManager, String progressionUid,
                                                                       ContentChild sponsorLeadStaticContent, ContentChild parentContent, SponsorLeadProgressionStatus newStatus,
                                                                       Progression sponsorLeadProgression, List<SponsorAppointmentDate> allAppointmentDates) {

        Map<String, String> idsMap = null;
        if(sponsorLeadProgression != null){
            idsMap = sponsorLeadProgression.idsMap();
        }

        boolean canUpdateProgression = false;
        // The previous progression is checked as a SponsorLeadProgression and only its status is
        // compared, so new appointment dates alone, with an unchanged status, write nothing and
        // return null.
        if(!(sponsorLeadProgression instanceof SponsorLeadProgression)
                || !newStatus.equals(((SponsorLeadProgression) sponsorLeadProgression).status())){
            canUpdateProgression = true;
        }

        if(canUpdateProgression){
            SponsorAppointmentLeadProgression newProgression = SponsorAppointmentLeadProgression.create(progressionUid,
                    sponsorLeadStaticContent, parentContent, idsMap, newStatus, allAppointmentDates);
            dynamicContentManager.updateProgression(newProgression);
            return newProgression;
        }

        return null;

    }

}
