package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One content section of a sponsor page. It travels inside the parcelled Sponsor and in intent
 * extras, hence Serializable.
 */
public class ApiSponsorContent implements Serializable {

    /**
     * Every field is a String, which keeps the class Serializable; with no serialVersionUID,
     * adding or removing a field stops earlier serialized instances from reading back.
     */
    @Expose
    @SerializedName("title")
    public String title;

    /**
     * HTML text of the section.
     */
    @Expose
    @SerializedName("content")
    public String content;

    /**
     * Section kind; "jobTest" opens a job test.
     */
    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Media id of the section picture.
     */
    @Expose
    @SerializedName("media")
    public String media;

    /**
     * Quiz id of a job test section.
     */
    @Expose
    @SerializedName("quiz")
    public String quiz;

    @Expose
    @SerializedName("appEventSectionId")
    public String appEventSectionId;

    /**
     * Id of the sponsor info holding this section, set by the app, not sent.
     */
    @Expose
    @SerializedName("parentSponsorInfo")
    public String parentSponsorInfo;

}
