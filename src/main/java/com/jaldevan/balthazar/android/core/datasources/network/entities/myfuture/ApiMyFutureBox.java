package com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson box of the "my future" tree. Children are either ApiSponsor (contentType "sponsors") or
 * nested ApiMyFutureBox entries; ApiMyFutureBoxDeserializer fills them.
 */
public class ApiMyFutureBox {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    /**
     * Media id of the box icon.
     */
    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("backgroundColor")
    public String backgroundColor;

    /**
     * A box of type "libraryBook" also needs libraryBook set.
     */
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("appEventSectionId")
    public String appEventSectionId;

    /**
     * Boxed, so an absent key stays null and lets the children be shuffled.
     */
    @Expose
    @SerializedName("doNotShuffle")
    public Boolean doNotShuffle;

    @Expose
    @SerializedName("emptyMessage")
    public String emptyMessage;

    /**
     * Library book id opened by a box of type "libraryBook".
     */
    @Expose
    @SerializedName("libraryBook")
    public String libraryBook;

    /**
     * Both match flags read false when their key is absent.
     */
    @Expose
    @SerializedName("matchMyWishedDomains")
    public boolean matchMyWishedDomains;

    @Expose
    @SerializedName("matchOtherWishedDomains")
    public boolean matchOtherWishedDomains;

    /**
     * Starts empty, so a box whose children are never set iterates as empty; elements are
     * ApiSponsor or ApiMyFutureBox, so check each one's type.
     */
    @Expose
    @SerializedName("children")
    public List<Object> children = new ArrayList<>();

}
