/*
 * Gson holder for one visible form field: its type, template, name and label, its selectable
 * options, validation rules and an optional display condition. Some fields are boxed and some
 * primitive, and this changes what an absent key leaves behind. A boxed Boolean stays null, while
 * a primitive boolean or int stays false or 0.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;

import java.util.List;

public class ApiFormField {

    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("template")
    public String template;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("label")
    public String label;
    /**
     * Declared as Object, so Gson's default handling keeps whatever JSON shape arrives: a string,
     * a Double for any number, a Boolean, a list or a map.
     */
    @Expose
    @SerializedName("memberValue")
    public Object memberValue;
    @Expose
    @SerializedName("values")
    public Object values;
    @Expose
    @SerializedName("options")
    public List<ApiFormFieldOption> options;
    @Expose
    @SerializedName("multiple")
    public Boolean multiple;
    @Expose
    @SerializedName("autocomplete")
    public Boolean autocomplete;
    /**
     * Primitive, so a missing key reads as false rather than null.
     */
    @Expose
    @SerializedName("getFromAPICall")
    public boolean getFromAPICall;
    @Expose
    @SerializedName("fetchURI")
    public String fetchURI;
    /**
     * A missing key leaves 0 here, and nothing in this class tells that apart from an explicit 0.
     */
    @Expose
    @SerializedName("autocompleteMinCharacters")
    public int autocompleteMinCharacters;
    @Expose
    @SerializedName("validation")
    public List<ApiFormFieldValidation> validation;
    @Expose
    @SerializedName("iconTemplate")
    public String iconTemplate;
    /**
     * Also primitive, so it is 0 when the server omits it.
     */
    @Expose
    @SerializedName("nbDisplayMax")
    public int nbDisplayMax;
    @Expose
    @SerializedName("labelLinks")
    public List<ApiChild> labelLinks;
    @Expose
    @SerializedName("displayIf")
    public ApiFormFieldOptionDisplayCondition displayIf;
    @Expose
    @SerializedName("randomOrder")
    public Boolean randomOrder;
    @Expose
    @SerializedName("placeholder")
    public String placeholder;

}
