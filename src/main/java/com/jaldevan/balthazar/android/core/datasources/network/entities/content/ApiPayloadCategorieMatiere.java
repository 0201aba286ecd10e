/*
 * Holds four optional numeric and boolean settings read from a Gson payload, with boxed types so
 * that absent keys stay null. toString prints all four, for logging.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiPayloadCategorieMatiere {

    @SerializedName("ponderation")
    @Expose
    public Integer ponderation;
    @SerializedName("timer")
    @Expose
    public Integer timer;
    @SerializedName("displayResultAfterEachQuiz")
    @Expose
    public Boolean displayResultAfterEachQuiz;
    @SerializedName("numberOfExpectedAnswers")
    @Expose
    public Integer numberOfExpectedAnswers;

    /**
     * Null fields print as "null", for example ponderation=null.
     */
    @Override
    public String toString() {
        return "ApiPayloadCategorieMatiere{" +
                "ponderation=" + ponderation +
                ", timer=" + timer +
                ", displayResultAfterEachQuiz=" + displayResultAfterEachQuiz +
                ", numberOfExpectedAnswers=" + numberOfExpectedAnswers +
                '}';
    }
}
