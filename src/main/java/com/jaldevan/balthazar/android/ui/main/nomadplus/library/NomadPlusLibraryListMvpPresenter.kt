/*
 * Callback through which library list rows report a tapped library item.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.model.library.LibraryItem

interface NomadPlusLibraryListMvpPresenter {

    fun onItemClicked(item: LibraryItem)

}
