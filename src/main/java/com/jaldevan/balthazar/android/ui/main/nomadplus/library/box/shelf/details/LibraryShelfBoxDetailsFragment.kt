/*
 * Shows one library box: its title, subtitle, tinted background and web-rendered content and, when
 * subscribed, one choice button for each book child. Only the box id goes into the arguments, and
 * the box itself travels through the shared SharedBundle.tempMapData map. onViewCreated reads the
 * box back and asks the presenter to load it, and the presenter answers through
 * displayBoxAsSubscribed or displayBoxAsNotSubscribed. Synchronization progress and errors go to
 * the host activity when it implements ISynchronizationView. Picking a free book ends by
 * restarting home navigation.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.lb.auto_fit_textview.AutoResizeTextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.ErrorUtils
import com.jaldevan.balthazar.android.utils.FlavorUtils
import com.jaldevan.balthazar.android.utils.UIUtils

import timber.log.Timber

class LibraryShelfBoxDetailsFragment: AbstractMainFragment<LibraryShelfBoxDetailsMvp.IPresenter>(), LibraryShelfBoxDetailsMvp.IView {

    /**
     * Set only in onViewCreated from the shared map, and stays null when the id lookup finds no
     * LibraryBox, in which case nothing is loaded.
     */
    private var libraryBox: LibraryBox? = null

    companion object {

        private const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

        /**
         * The box is stored in SharedBundle.tempMapData under its id, so onViewCreated finds it
         * only while that map still holds the entry.
         */
        fun newInstance(libraryBox: LibraryBox): LibraryShelfBoxDetailsFragment {
            val fragment = LibraryShelfBoxDetailsFragment()
            val args = Bundle()
            SharedBundle.tempMapData[libraryBox.id] = libraryBox
            args.putString(EXTRA_LIBRARY_BOX, libraryBox.id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): LibraryShelfBoxDetailsMvp.IPresenter {
        return LibraryShelfBoxDetailsPresenter(
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.nomadPlusManager(context),
                DatasourceFactory.staticContentSynchronizationDatasource(context),
                DatasourceFactory.libraryBookManager(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.loginDatasource(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shelf_box_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no id, the key is null and the result is not a LibraryBox, so the
        // toolbar is not set and no content is loaded.
        val data = SharedBundle.tempMapData[this.arguments?.getString(EXTRA_LIBRARY_BOX)]
        if (data is LibraryBox) {
            libraryBox = data
            // The toolbar shows the parent box's title, not this box's own title.
            setupToolbar(data.parentBox?.title, true)
            presenter.loadContent(libraryBox)
        }

        // The listener is attached even when no box was found, and then passes a null title.
        view.findViewById<ThemedButtonView>(R.id.btn_subscribe).setOnClickListener {
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, libraryBox?.title)
        }
    }

    /**
     * Besides showing or hiding the button, asks the presenter to reload whenever a box is known,
     * so the screen is redrawn through one of the two display methods.
     */
    override fun toggleSubscribeButton(show: Boolean) {
        view!!.findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = if(show) View.VISIBLE else View.GONE
        if(libraryBox != null) {
            presenter.loadContent(libraryBox)
        }
    }

    /**
     * The product id argument is not used, and the flavor's purchase activity is always started.
     */
    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        startActivity(FlavorUtils.getNomadPlusPurchaseActivityIntent(context!!))
    }

    override fun displayBoxAsSubscribed(libraryBox: LibraryBox, libraryBookIdsAvailable: List<String>) {
        initCommon(libraryBox)
        //add options to choices
        view!!.findViewById<RadioGroup>(R.id.group_choices).removeAllViews()
        // The count includes children that are not books, which addOption skips. For example, one
        // book and one other child give 2, so the only book gets the label that names its
        // subtitle.
        val booksCount = libraryBox.children?.size ?: 0
        libraryBox.children?.forEach { addOption(it, booksCount, libraryBookIdsAvailable) }
    }

    /**
     * Ignores anything that is not a LibraryBook. With fewer than two children the label is the
     * generic open or add text, otherwise it names the subtitle (empty when null). An already
     * available book is selected at once, and any other book first needs a confirmation.
     */
    private fun addOption(childItem: LibraryItem, childrenCount: Int, libraryBookIdsAvailable: List<String>) {
        if(childItem is LibraryBook) {
            // The group is passed only for layout params and is not attached here, because the
            // view is added explicitly at the end.
            val btnOption = LayoutInflater.from(context).inflate(R.layout.item_shelf_details_book_choice, view!!.findViewById<RadioGroup>(R.id.group_choices), false) as TextView
            val childIdAlreadyAvailable = libraryBookIdsAvailable.contains(childItem.id)
            val childSubtitle = childItem.subtitle ?: ""
            btnOption.text = if(childrenCount < 2) {
                if(childIdAlreadyAvailable) getString(R.string.nomadplus_library_button_open_text) else getString(R.string.nomadplus_library_button_addToLibrary_text)
            } else {
                if(childIdAlreadyAvailable) getString(R.string.nomadplus_library_button_openSpecific_text, childSubtitle)
                else getString(R.string.nomadplus_library_button_addSpecificToLibrary_text, childSubtitle)
            }

            btnOption.setOnClickListener {
                // Only the dialog's positive button selects the book, and both buttons dismiss the
                // dialog with state loss allowed.
                if(childIdAlreadyAvailable) presenter?.onLibraryBookSelected(childItem) else {
                    BigDialogFragment.newInstance("", getString(R.string.nomadplus_library_addLibraryBook_confirm_message_text), getString(R.string.common_alert_OkButton_text), getString(R.string.common_alert_cancelButton_text), R.layout.dialog_simple).also { fragment ->
                        fragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                                presenter?.onLibraryBookSelected(childItem)
                                fragment.dismissAllowingStateLoss()
                            }

                            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                                fragment.dismissAllowingStateLoss()
                            }
                        })
                        // Throws if the fragment has no fragment manager at click time.
                        fragment.show(fragmentManager ?: throw NullPointerException(), "confirm-dialog")
                    }
                }
            }
            view!!.findViewById<RadioGroup>(R.id.group_choices).addView(btnOption)
        }
    }

    /**
     * Fills the parts shared by the subscribed and not-subscribed states.
     */
    private fun initCommon(libraryBox: LibraryBox) {
        view!!.findViewById<AutoResizeTextView>(R.id.txt_title).text = libraryBox.title
        if(!TextUtils.isEmpty(libraryBox.subtitle)) view!!.findViewById<AutoResizeTextView>(R.id.txt_subtitle).text = libraryBox.subtitle
        else view!!.findViewById<AutoResizeTextView>(R.id.txt_subtitle).visibility = View.GONE
        (libraryBox.colorCode ?: libraryBox.parentBox?.colorCode ?: AppThemeManager.getMainColorAsHex())?.let {
            try {
                UIUtils.tintBackground(view!!.findViewById(R.id.backgound_image)
                        ?: throw NullPointerException(), Color.parseColor(it))
            } catch (e: IllegalArgumentException) {
                Timber.e("Could not parse box color code")
            }
        }
        // The box content is rendered through the LIBRARY_ITEM_CONTENT template with a null first
        // value.
        view!!.findViewById<BalthazarWebView>(R.id.content_web_view).loadMustacheTemplate(BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT,
                SimpleMustacheData.create(null, libraryBox.content))
    }

    /**
     * Only the shared details are filled, and no book choices are built here.
     */
    override fun displayBoxAsNotSubscribed(libraryBox: LibraryBox) {
        initCommon(libraryBox)
    }

    //Synchro
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        (activity as? ISynchronizationView)?.setSynchronizationDialogProgress(progressPercentage)
    }

    /**
     * Does nothing when the activity does not implement ISynchronizationView.
     */
    override fun toggleSynchronizationDialog(show: Boolean) {
        (activity as? ISynchronizationView)?.let {sync ->
            if(show) sync.displaySynchronizationDialog() else sync.hideSynchronizationDialog()
        }
    }

    /**
     * Retry asks the presenter to repeat the last book synchronization, and Cancel's listener does
     * nothing.
     */
    override fun displaySynchroError(error: Error?) {
        (context ?: throw NullPointerException()).let { ctx ->
            val dialog = BigDialogFragment.newInstance(ctx.getString(R.string.common_errorView_title_text),
                    ErrorUtils.getErrorMessage(context, error),
                    ctx.getString(R.string.common_alert_retryButton_text),
                    ctx.getString(R.string.common_alert_cancelButton_text),
                    R.layout.dialog_simple)
            dialog.setListener(object: BigDialogFragment.BigDialogFragmentListener {
                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    presenter?.retryLastBookSynchro()
                }
            })

            try {
                // Any failure to show the dialog is logged instead of thrown, for example a
                // context that is not a FragmentActivity.
                dialog.show((context as FragmentActivity?  ?: throw NullPointerException()).supportFragmentManager, "dialog_error")
            } catch (e: Exception){
                Timber.e("Could not display error dialog")
            }

        }
    }

    /**
     * Sets RESULT_OK, starts home as a new navigation, then finishes the current activity, in that
     * order.
     */
    override fun closeAfterFreeLibraryBookSelected() {
        activity?.setResult(Activity.RESULT_OK)
        (context ?: throw NullPointerException()).let {
            startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(it))
        }
        activity?.finish()
    }
}
