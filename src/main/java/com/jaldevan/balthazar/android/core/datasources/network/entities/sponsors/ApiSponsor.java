package com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson entity of a sponsor info (a partner's page), from /sponsorinfos or inside a "my future"
 * box, where its contentType is "sponsors".
 */
public class ApiSponsor {

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * "sponsors" when the entry comes from a "my future" box.
     */
    @Expose
    @SerializedName("contentType")
    public String contentType;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("excerpt")
    public String excerpt;

    @Expose
    @SerializedName("url")
    public String url;

    /**
     * forceDisplayOfUrl and openURLinExternalBrowser read false when absent.
     */
    @Expose
    @SerializedName("forceDisplayOfUrl")
    public boolean forceDisplayOfUrl;

    @Expose
    @SerializedName("displayUrlLabel")
    public String displayUrlLabel;

    @Expose
    @SerializedName("openURLinExternalBrowser")
    public boolean openURLinExternalBrowser;

    @Expose
    @SerializedName("messengerUrl")
    public String messengerUrl;

    @Expose
    @SerializedName("whatsappUrl")
    public String whatsappUrl;

    /**
     * Null when absent, unlike medias.
     */
    @Expose
    @SerializedName("tags")
    public List<String> tags;

    /**
     * Initialised empty, so a missing key iterates as empty.
     */
    @Expose
    @SerializedName("medias")
    public List<ApiChild> medias = new ArrayList<>();

    /**
     * Id of the contact form.
     */
    @Expose
    @SerializedName("form")
    public String form;

    /**
     * The partner (school) behind this page; may arrive as an object or as a bare id.
     */
    @Expose
    @SerializedName("sponsorId")
    public ApiSponsorId sponsorId;

    /**
     * Each entry is read like sponsorId, as an object or a bare id.
     */
    @Expose
    @SerializedName("sponsorsArray")
    public List<ApiSponsorId> sponsorsArray;

    @Expose
    @SerializedName("brochureActivated")
    public boolean brochureActivated;

    @Expose
    @SerializedName("callActivated")
    public boolean callActivated;

    /**
     * Kept as the server's text.
     */
    @Expose
    @SerializedName("publishState")
    public String publishState;

    /**
     * False when absent.
     */
    @Expose
    @SerializedName("displayFirstPosition")
    public boolean displayFirstPosition;

    /**
     * Null when absent.
     */
    @Expose
    @SerializedName("contents")
    public List<ApiSponsorContent> contents;

    /**
     * Id of the sponsor's quiz.
     */
    @Expose
    @SerializedName("quiz")
    public String quiz;

    @Expose
    @SerializedName("quizTitle")
    public String quizTitle;

}
