/*
 * An immutable pair of an application description and whether that app is installed. The presenter
 * builds it, and the view holder reads it to choose the button label and the click action.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;

@AutoValue
abstract class ApplicationCatalogItem {

    abstract ApplicationDescription applicationDescription();
    abstract boolean isApplicationInstalled();

    static ApplicationCatalogItem create(ApplicationDescription applicationDescription, boolean isApplicationInstalled) {
        return new AutoValue_ApplicationCatalogItem(applicationDescription, isApplicationInstalled);
    }
}
