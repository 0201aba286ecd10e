/*
 * Gives presenters a main-thread coroutine scope tied to the view. Each attachView creates a fresh
 * Job and uiScope, and detachView cancels that Job and any coroutines launched in it.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseCoroutinePresenter<T : Mvp.IView>: BasePresenter<T>() {

    var job: Job? = null
    var uiScope: CoroutineScope? = null

    override fun attachView(view: T) {
        super.attachView(view)
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
    }

    override fun detachView() {
        job?.cancel()
        super.detachView()
    }

}
