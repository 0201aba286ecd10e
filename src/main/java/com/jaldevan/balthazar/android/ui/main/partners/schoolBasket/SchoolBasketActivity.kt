/*
 * Shows the member's school basket as a grid where schools can be selected, then sends the
 * selection through the presenter. The selection lives in the MyFutureAdapter. setSponsorSelected
 * and showSponsorIdsOptions are the presenter's calls back to this screen, and the validate button
 * stays enabled only while something is selected. Validating may first need the member's contact
 * consent. The confirm dialog is kept in a field so the presenter can show its progress, and the
 * profiling result posted on the EventBus either closes it or reports an error. Closing, by button
 * or by back, is left to the presenter, which ends the screen through closeScreen.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.list.MyFutureAdapter
import com.jaldevan.balthazar.android.utils.ErrorUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The school basket: schools picked for the member, of which several can be selected and asked to
 * get in touch at once.
 */
class SchoolBasketActivity : BaseMvpActivity<SchoolBasketMvp.IPresenter>(), SchoolBasketMvp.IView {

    companion object {
        @JvmStatic
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SchoolBasketActivity::class.java)
        }
    }

    private lateinit var adapter: MyFutureAdapter
    private lateinit var btnValidate: TextView
    private var schoolContactAcceptanceDialog: BigDialogFragment? = null

    override fun isConnectedActivity(): Boolean = true

    /**
     * The basket counter is the shared instance from SchoolBasketCounterManager, not one built for
     * this screen.
     */
    override fun createPresenter(): SchoolBasketMvp.IPresenter {
        return SchoolBasketPresenter(
            DatasourceFactory.analyticsManager(this),
            DatasourceFactory.contentDatasource(this),
            DatasourceFactory.appEventsManager(this),
            DatasourceFactory.loginDatasource(this),
            SchoolBasketCounterManager.getInstance(this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_school_basket)

        adapter = MyFutureAdapter(presenter)
        // Same grid as the my-future list: a sponsor takes one cell of two, or of four on a
        // tablet, and any other item takes the full row.
        val columnsCount = if (resources.getBoolean(R.bool.tablet_mode)) 4 else 2
        val layoutManager = GridLayoutManager(this, columnsCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == MyFutureAdapter.VIEW_TYPE_SPONSOR) 1 else columnsCount
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.list_recyclerview)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                presenter?.onItemsVisible(layoutManager.findFirstCompletelyVisibleItemPosition(),
                    layoutManager.findLastCompletelyVisibleItemPosition())
            }
        })

        // The close button and back both go to the presenter, which decides when closeScreen
        // finishes the activity.
        findViewById<View>(R.id.btn_close).setOnClickListener { presenter?.onCloseClicked() }
        btnValidate = findViewById(R.id.btn_validate)
        // Disabled until setSponsorSelected finds at least one selected school in the adapter.
        btnValidate.isEnabled = false
        btnValidate.setOnClickListener {
            // The adapter supplies both the chosen sponsor ids and the selected schools' info.
            presenter?.onSelectionValidated(adapter.getSelectedSponsorIds(), adapter.getSelectedSponsorInfoList())
        }

        presenter.loadData()
    }

    override fun onStart() {
        super.onStart()
        // Registered from onStart to onStop, so profiling results arrive only while the screen is
        // started. The check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Running loads are released before the base class tears the activity down.
        presenter?.releaseSubscription()
        super.onDestroy()
    }

    override fun onBackPressed() {
        presenter?.onCloseClicked()
    }

    override fun displayList(items: List<Any>) {
        adapter.setItemList(items.toMutableList())
    }

    override fun setSponsorSelected(position: Int, item: SponsorWithMedias?, sponsorId: SponsorId?) {
        adapter.toggleSelection(position, sponsorId)
        // The validate button follows the adapter after every toggle, so removing the last
        // selection disables it again.
        btnValidate.isEnabled = adapter.hasSelectedItems()
    }

    override fun showSponsorIdsOptions(item: SponsorWithMedias, position: Int, viewClicked: View?) {
        // An already selected school is unselected at once
        if (adapter.isAlreadySelected(position)) {
            setSponsorSelected(position, item, null)
            return
        }
        // A school with no sponsor ids opens no menu.
        val sponsorIds = item.sponsor().sponsorsIds() ?: return
        // The menu hangs from the tapped view, or from the validate button when no view is given.
        val popup = PopupMenu(this, viewClicked ?: btnValidate)
        // Each menu item's id is its index in sponsorIds, and the click listener uses it to map
        // back. With ids A and B, picking the second item selects B.
        sponsorIds.forEachIndexed { index, sponsorId -> popup.menu.add(0, index, index, sponsorId.name()) }
        popup.setOnMenuItemClickListener { menuItem ->
            setSponsorSelected(position, item, sponsorIds[menuItem.itemId])
            true
        }
        popup.show()
    }

    override fun showConfirmContactDialog() {
        val dialog = BigDialogFragment.newInstance(
            null,
            getString(R.string.sponsorContactScreen_contactConfirmPopup_text),
            getString(R.string.common_validate),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            R.layout.dialog_with_progress)
        // Confirm leaves the dialog field set, because the progress and the profiling result still
        // need the dialog. Cancel clears it, so a later result is ignored.
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(isDontAskAgainChecked: Boolean) {
                presenter?.onConfirmSchoolContactButtonClicked()
            }

            override fun onNegativeButtonClicked(isDontAskAgainChecked: Boolean) {
                schoolContactAcceptanceDialog = null
                presenter?.onConfirmSchoolContactCanceled()
            }
        })
        schoolContactAcceptanceDialog = dialog
        dialog.show(supportFragmentManager, "dialog_school_contact_acceptance")
    }

    override fun showProgressSchoolContactAcceptance() {
        schoolContactAcceptanceDialog?.showProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditProfilingFormValuesCompleted(event: EditProfilingFormValuesCompletedEvent) {
        // Results that arrive while this screen holds no consent dialog are ignored.
        val dialog = schoolContactAcceptanceDialog ?: return
        // On success the field is cleared before dismissing, and dismissAllowingStateLoss lets the
        // dismissal go through even after the state was saved.
        if (event.isSuccessful) {
            schoolContactAcceptanceDialog = null
            dialog.dismissAllowingStateLoss()
            presenter?.onSchoolContactAccepted()
        } else {
            // On failure the dialog stays open with its progress hidden, so the member can confirm
            // again, and the error appears in a separate dialog.
            dialog.hideProgress()
            SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(this, event.error()))
                .show(supportFragmentManager, "dialog_error")
        }
    }

    override fun onSponsorSelectionSent() {
        // Once the selection is sent, a long toast confirms it and the screen closes.
        Toast.makeText(this, R.string.sponsorinfo_postSponsorForm_popupSent_title, Toast.LENGTH_LONG).show()
        closeScreen()
    }

    override fun closeScreen() {
        finish()
    }
}
