/*
 * Gson binding for one labelled profile field, holding a name, a label and an untyped value and
 * value id.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiProfileField {

    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives; with default Gson, a number
     * becomes a Double and an object becomes a map.
     */
    @SerializedName("valueId")
    @Expose
    public Object valueId;

    @SerializedName("value")
    @Expose
    public Object value;

    @SerializedName("label")
    @Expose
    public String label;

    @SerializedName("name")
    @Expose
    public String name;

}
