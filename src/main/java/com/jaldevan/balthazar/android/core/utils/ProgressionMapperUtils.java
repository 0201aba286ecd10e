/*
 * Converts between the flat key/value progress entries received for a content item and typed
 * Progression objects, and back again. Each map method walks the received entries, reads the keys
 * it knows ("state", "questionAnswersIndexes", "timeElapsed"), and records every entry's id under
 * its key so that it can be written back later. createSimpleProgressionValueList does the reverse:
 * it picks a writer by the progression's runtime type and emits SimpleProgressionValue entries
 * that reuse those recorded ids. The forward and reverse formats are kept symmetric, for example
 * ";"-joined answer indexes and decimal elapsed time.
 */
package com.jaldevan.balthazar.android.core.utils;

import androidx.annotation.NonNull;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jaldevan.balthazar.android.core.datasources.model.ProgressionValue;
import com.jaldevan.balthazar.android.core.datasources.model.SimpleProgressionValue;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiSponsorFormAppointment;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.forms.ApiSponsorFormAppointmentListMapper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Static-only helper; the private constructor blocks instantiation.
 */
public class ProgressionMapperUtils {

    private ProgressionMapperUtils(){}

    /**
     * Builds a QuestionProgression; the status stays null when no "state" entry is present, and
     * the reverse writer then skips the state entry.
     */
    public static Progression mapQuestionProgression(List<? extends ProgressionValue> receivedProgress,
                                                     ContentChild contentConfig,
                                                     ContentChild contentChildForScoring,
                                                     String id,
                                                     ContentChild rootContentChild){
        QuestionProgressionStatus questionProgressionStatus = null;
        // Collects parsed answer indexes in the order they appear in the received string.
        List<Integer> questionsAnsweredIndexes = new ArrayList<>();
        // Maps each received key to the id of its entry; when a key repeats, the later entry's id
        // wins.
        Map<String, String> progressIdsMap = new HashMap<>();
        String progressValue;
        for (ProgressionValue progression : receivedProgress) {

            String progressKey = progression.getKey();
            progressValue = progression.getValue();
            // Unknown keys fall through the switch but still have their id recorded below.
            switch (progressKey) {
                case "state":
                    questionProgressionStatus = QuestionProgressionStatus.fromApiValue(progressValue);
                    break;
                case "questionAnswersIndexes":
                    // For example, "0;2;5" gives [0, 2, 5]; an empty value splits to one empty
                    // token, which fails parsing and is only logged.
                    String[] anwersStr = progressValue.split(";");
                    for(String answerStr: anwersStr){
                        try {
                            questionsAnsweredIndexes.add(Integer.parseInt(answerStr));
                        } catch (NumberFormatException nfe){
                            // A bad token is skipped rather than aborting, so "1;x;3" still yields
                            // [1, 3].
                            Timber.d("Impossible to read int from the received ApiProgression : %s", progressValue);
                        }
                    }
                    break;
            }

            //Adding progression id to the map
            progressIdsMap.put(progressKey, progression.getId());

        }
        return QuestionProgression.create(id,
                contentConfig,
                contentChildForScoring,
                progressIdsMap,
                questionProgressionStatus,
                questionsAnsweredIndexes,
                rootContentChild);
    }

    /**
     * Builds a ChapterCheckProgression whose status is never null, because a missing "state" falls
     * back to UNCHECKED.
     */
    @NonNull
    public static Progression mapChapterCheckProgression(List<? extends ProgressionValue> receivedProgress,
                                                         String protocol,
                                                         ContentChild contentConfig,
                                                         ContentChild rootContentChild,
                                                         String id) {
        Map<String, String> progressIdsMap = new HashMap<>();
        ChapterCheckProgressionStatus chapterCheckProgressionStatus = null;
        String progressValue;
        for(ProgressionValue progression : receivedProgress){

            String progressKey = progression.getKey();
            progressValue = progression.getValue();
            if("state".equals(progressKey)){
                chapterCheckProgressionStatus = ChapterCheckProgressionStatus.fromApiValue(progressValue);
            }
            //Adding progression id to the map
            progressIdsMap.put(progressKey, progression.getId());
        }
        // This default also lets the reverse writer call status().apiValue() on a progression
        // built here without a null check.
        if(chapterCheckProgressionStatus == null){
            //Default to unchecked when no state was received
            chapterCheckProgressionStatus = ChapterCheckProgressionStatus.UNCHECKED;
        }

        return ChapterCheckProgression.create(id,
                contentConfig,
                rootContentChild,
                progressIdsMap,
                chapterCheckProgressionStatus);
    }

    /**
     * Builds an ExamProgression with NOT_STARTED status and 0 elapsed time unless the entries
     * provide "state" or "timeElapsed".
     */
    public static Progression mapCategoryProgression(List<? extends ProgressionValue> receivedProgress,
                                                     ContentChild contentConfig,
                                                     ContentChild contentChildForScoring,
                                                     String id) {
        ExamProgressionStatus examProgressionStatus = ExamProgressionStatus.NOT_STARTED;
        Map<String, String> progressIdsMap = new HashMap<>();
        String progressValue;
        int timeElapsed = 0;
        for(ProgressionValue progression : receivedProgress){

            String progressKey = progression.getKey();
            progressValue = progression.getValue();
            if("state".equals(progressKey)){
                examProgressionStatus = ExamProgressionStatus.fromApiValue(progressValue);
            } else if("timeElapsed".equals(progressKey)){
                try {
                    // A non-numeric value such as "1m30" is logged and leaves timeElapsed at its
                    // previous value, which is 0 unless an earlier entry set it.
                    timeElapsed = Integer.parseInt(progressValue);
                } catch (NumberFormatException nfe){
                    Timber.d(nfe, "Impossible to parse time elapsed: %s", progressValue);
                }
            }
            //Adding progression id to the map
            progressIdsMap.put(progressKey, progression.getId());
        }

        return ExamProgression.create(id,
                contentConfig,
                contentChildForScoring,
                progressIdsMap,
                examProgressionStatus,
                timeElapsed);

    }

    /**
     * Builds a SponsorLeadProgression from only the first received entry; any further entries are
     * ignored and their ids are not recorded.
     */
    public static Progression mapSponsorLeadProgression(@NonNull List<? extends ProgressionValue> receivedProgress,
                                                        ContentChild contentConfig,
                                                        ContentChild contentChildForScoring,
                                                        String id) {
        SponsorLeadProgressionStatus sponsorLeadProgressionStatus = SponsorLeadProgressionStatus.NOT_COMPLETED;
        Map<String, String> progressIdsMap = new HashMap<>();
        String progressValue;
        // An empty list keeps NOT_COMPLETED and an empty id map.
        if (receivedProgress.size() > 0) {
            ProgressionValue progression = receivedProgress.get(0);
            String progressKey = progression.getKey();
            progressValue = progression.getValue();
            if ("state".equals(progressKey)) {
                sponsorLeadProgressionStatus = SponsorLeadProgressionStatus.fromApiValue(progressValue);
            }
            //Adding progression id to the map
            progressIdsMap.put(progressKey, progression.getId());
        }

        return SponsorLeadProgression.create(id,
                contentConfig,
                contentChildForScoring,
                progressIdsMap,
                sponsorLeadProgressionStatus);

    }

    /**
     * Builds a SponsorAppointmentLeadProgression whose "state" value holds a JSON list of
     * appointments rather than a status keyword.
     */
    public static Progression mapSponsorLeadAppointmentProgression(@NonNull List<? extends ProgressionValue> receivedProgress,
                                                                   ContentChild contentConfig,
                                                                   ContentChild contentChildForScoring,
                                                                   String id) {

        // No entry changes this status, so the progression is always created with NOT_COMPLETED.
        SponsorLeadProgressionStatus sponsorLeadProgressionStatus = SponsorLeadProgressionStatus.NOT_COMPLETED;
        Map<String, String> progressIdsMap = new HashMap<>();
        List<SponsorAppointmentDate> appointmentDates = new ArrayList<>();

        for(ProgressionValue progression : receivedProgress){

            String progressKey = progression.getKey();
            if("state".equals(progressKey)){
                String progressValue = progression.getValue();
                try {
                    // LoganSquare parses the JSON array into API entities, which the list mapper
                    // turns into SponsorAppointmentDate objects appended to the result.
                    List<ApiSponsorFormAppointment> apiSponsorFormAppointments = LoganSquare.parseList(progressValue, ApiSponsorFormAppointment.class);
                    if (apiSponsorFormAppointments != null) {
                        ApiSponsorFormAppointmentListMapper apiSponsorFormAppointmentListMapper = new ApiSponsorFormAppointmentListMapper();
                        appointmentDates.addAll(apiSponsorFormAppointmentListMapper.map(apiSponsorFormAppointments));
                    }
                } catch (Exception nfe){
                    Timber.d("Impossible to read Appointments list from the received ApiProgression : %s", progression.getValue());
                }
            }
            //Adding progression id to the map
            progressIdsMap.put(progressKey, progression.getId());

        }

        return SponsorAppointmentLeadProgression.create(id, contentConfig, contentChildForScoring, progressIdsMap, sponsorLeadProgressionStatus, appointmentDates);

    }

    /**
     * Dispatches on the runtime type to the matching overload; the first instanceof that matches
     * wins, and an unrecognised type or null yields an empty list.
     */
    public static List<SimpleProgressionValue> createSimpleProgressionValueList( Progression progression){

        if(progression instanceof QuestionProgression)
            return createSimpleProgressionValueListInternal((QuestionProgression) progression);
        else if (progression instanceof ExamProgression)
            return createSimpleProgressionValueListInternal((ExamProgression) progression);
        else if (progression instanceof SponsorLeadProgression)
            return createSimpleProgressionValueListInternal((SponsorLeadProgression) progression);
        else if (progression instanceof ChapterCheckProgression)
            return createSimpleProgressionValueListInternal((ChapterCheckProgression) progression);
        else if (progression instanceof SponsorAppointmentLeadProgression)
            return createSimpleProgressionValueListInternal((SponsorAppointmentLeadProgression) progression);
        else
            return new ArrayList<>();

    }

    /**
     * Writes a "state" entry only when a status is set, and a "questionAnswersIndexes" entry only
     * when at least one index exists, so the list may be empty.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(QuestionProgression questionProgression){
        List<SimpleProgressionValue> progressionValueList = new ArrayList<>();
        Map<String, String> progressionValueIds = questionProgression.idsMap();

        if(questionProgression.status() != null) {
            SimpleProgressionValue stateProgressionValue = new SimpleProgressionValue();
            // Ids come from the map filled during parsing; a key that was never received gets a
            // null id.
            if(progressionValueIds != null)
                stateProgressionValue.setId(progressionValueIds.get("state"));
            stateProgressionValue.setKey("state");
            stateProgressionValue.setValue(questionProgression.status().apiValue());
            progressionValueList.add(stateProgressionValue);
        }

        List<Integer> questionsAnsweredIndexes = questionProgression.questionsAnsweredIndexes();
        if(questionsAnsweredIndexes.size() > 0){
            SimpleProgressionValue progressionValue = new SimpleProgressionValue();
            if(progressionValueIds != null)
                progressionValue.setId(progressionValueIds.get("questionAnswersIndexes"));
            progressionValue.setKey("questionAnswersIndexes");
            // Joins indexes with ";" and no trailing separator, e.g. [0, 2, 5] becomes "0;2;5",
            // which mapQuestionProgression splits back into the same list.
            StringBuilder indexesSb = new StringBuilder();
            int len = questionsAnsweredIndexes.size();
            for(int i = 0; i < len; i++){
                indexesSb.append(String.valueOf(questionsAnsweredIndexes.get(i)));
                if(i < len - 1) indexesSb.append(";");
            }
            progressionValue.setValue(indexesSb.toString());
            progressionValueList.add(progressionValue);
        }
        return progressionValueList;
    }

    /**
     * Always emits exactly one "state" entry.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(ChapterCheckProgression chapterCheckProgression ){
        List<SimpleProgressionValue> progressionValueList = new ArrayList<>();
        Map<String, String> progressionValueIds = chapterCheckProgression.idsMap();

        SimpleProgressionValue stateProgressionValue = new SimpleProgressionValue();
        if(progressionValueIds != null)
            stateProgressionValue.setId(progressionValueIds.get("state"));
        stateProgressionValue.setKey("state");
        stateProgressionValue.setValue(chapterCheckProgression.status().apiValue());
        progressionValueList.add(stateProgressionValue);
        return progressionValueList;
    }

    /**
     * Emits one "state" entry whose value is the appointment list serialised as JSON, mirroring
     * how mapSponsorLeadAppointmentProgression reads it.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(SponsorAppointmentLeadProgression sponsorAppointmentLeadProgression ){
        List<SimpleProgressionValue> progressionValueList = new ArrayList<>();
        Map<String, String> progressionValueIds = sponsorAppointmentLeadProgression.idsMap();

        SimpleProgressionValue progressionValue = new SimpleProgressionValue();
        if(progressionValueIds != null)
            progressionValue.setId(progressionValueIds.get("state"));
        progressionValue.setKey("state");
        String appointmentAsJSONString = SponsorAppointmentDate.getAppointmentsAsJSONString(sponsorAppointmentLeadProgression.appointmentDates());
        progressionValue.setValue(appointmentAsJSONString);
        progressionValueList.add(progressionValue);

        return progressionValueList;
    }

    /**
     * Always emits two entries, "state" and "timeElapsed", in that order.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(ExamProgression examProgression){
        List<SimpleProgressionValue> progressionValueList = new ArrayList<>();
        Map<String, String> progressionValueIds = examProgression.idsMap();

        SimpleProgressionValue stateProgressionValue = new SimpleProgressionValue();
        if(progressionValueIds != null)
            stateProgressionValue.setId(progressionValueIds.get("state"));
        stateProgressionValue.setKey("state");
        stateProgressionValue.setValue(examProgression.status().apiValue());
        progressionValueList.add(stateProgressionValue);

        SimpleProgressionValue progressionTimeElapsed = new SimpleProgressionValue();
        if(progressionValueIds != null)
            progressionTimeElapsed.setId(progressionValueIds.get("timeElapsed"));
        progressionTimeElapsed.setKey("timeElapsed");
        // Written as a decimal string, e.g. 90 becomes "90", which the mapping side parses back
        // with Integer.parseInt.
        progressionTimeElapsed.setValue(String.valueOf(examProgression.timeElapsed()));
        progressionValueList.add(progressionTimeElapsed);

        return progressionValueList;
    }

    /**
     * Emits one "state" entry from the status's API value.
     */
    private static List<SimpleProgressionValue> createSimpleProgressionValueListInternal(SponsorLeadProgression sponsorLeadProgression){
        List<SimpleProgressionValue> progressionValueList = new ArrayList<>();
        Map<String, String> progressionValueIds = sponsorLeadProgression.idsMap();

        SimpleProgressionValue stateProgressionValue = new SimpleProgressionValue();
        if(progressionValueIds != null)
            stateProgressionValue.setId(progressionValueIds.get("state"));
        stateProgressionValue.setKey( "state");
        stateProgressionValue.setValue(sponsorLeadProgression.status().apiValue());
        progressionValueList.add(stateProgressionValue);

        return progressionValueList;
    }

}
