/*
 * Base for parcelable library entries with an icon and an optional enclosing box.
 */
package com.jaldevan.balthazar.android.core.model.library

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.ItemWithIcon

abstract class LibraryItem : ItemWithIcon, Parcelable {

    abstract var parentBox: LibraryBox?
}
