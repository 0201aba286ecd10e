/*
 * Presenter for the instructions dialog. loadData records in shared preferences that the dialog
 * was shown, then fetches the instructions post and pushes its title and content to the view.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class InstructionsDialogPresenter(private val contentDatasource: IContentDatasource,
                                  private val sharedPrefs: SharedPreferencesUtils)
    : BasePresenter<InstructionsMvp.IView>(), InstructionsMvp.IPresenter {

    override fun loadData() {
        // Indicate that instructions dialog has been displayed at least once
        sharedPrefs.setInstructionsPopupDisplayed(true)

        // When the datasource returns null, the view is left unchanged, but the flag above has
        // already been set.
        contentDatasource.getInstructionsPost()?.let { post ->
            view?.setContent(post.title(), SimpleMustacheData.create("", post.content()))
        }
    }
}
