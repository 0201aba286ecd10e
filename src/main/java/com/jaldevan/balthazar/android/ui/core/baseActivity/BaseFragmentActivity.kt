/*
 * Base activity that reports itself as connected and supplies no presenter, leaving subclasses to
 * add a toolbar helper. setupToolbar makes the layout's toolbar the support action bar and shows
 * the title in a separate text view instead of the built-in title. Its navigation icon finishes
 * the activity with its transition.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

abstract class BaseFragmentActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    /**
     * Call only after the content view holding activity_toolbar and activity_toolbar_title is set,
     * or the lookups return null and the calls on them fail.
     */
    protected fun setupToolbar(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        val titleTextView = findViewById<TextView>(R.id.activity_toolbar_title)
        titleTextView.text = title
        // Only the right padding changes, set to the big navigation icon size; the other sides
        // keep their current values.
        titleTextView.setPadding(
            titleTextView.paddingLeft,
            titleTextView.paddingTop,
            resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big),
            titleTextView.paddingBottom
        )
    }

}
