/*
 * Contract between the instructions dialog and its presenter. The view triggers loadData when
 * resumed, and the presenter answers through setContent.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

interface InstructionsMvp {

    interface IView : Mvp.IView {

        fun setContent(title: String?, mustacheItem: SimpleMustacheData)
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadData()
    }
}
