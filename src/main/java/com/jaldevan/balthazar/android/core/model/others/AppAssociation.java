/*
 * Value of three strings (app id, type, value); create hands them to AutoValue_AppAssociation,
 * which supplies the accessors.
 */
package com.jaldevan.balthazar.android.core.model.others;

public abstract class AppAssociation {

    static public AppAssociation create(String appId, String type, String value){
        return new AutoValue_AppAssociation(appId, type, value);
    }

    abstract public String appId();
    abstract public String type();
    abstract public String value();

}
