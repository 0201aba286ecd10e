/*
 * Shows a library book's details and one set of action buttons, chosen by the presenter.
 * onViewCreated reads the book from the fragment arguments and asks the presenter to load data.
 * The presenter then calls back showInfoSubscribe, showInfoToDownload or showInfoOpenForceSynced.
 * Each of these first fills the shared content through initCommon and then sets which buttons are
 * visible and what they do. Sync progress and sync dialogs are passed on to the hosting activity
 * when it implements ISynchronizationView. The libraryBook field lets toggleSubscribeButton ask
 * the presenter to reload after the subscribe state changes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.ErrorUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso

import timber.log.Timber

/**
 * The MVP view half: the presenter built by createPresenter drives every UI change through the
 * IView callbacks below.
 */
class LibraryBookInfoFragment : AbstractMainFragment<LibraryBookInfoMvp.IPresenter>(), LibraryBookInfoMvp.IView {

    /**
     * Null until onViewCreated finds a book in the arguments; it stays null if none was passed,
     * and then toggleSubscribeButton skips the reload.
     */
    private var libraryBook: LibraryBook? = null

    /**
     * context!! throws if the fragment is not attached when the presenter is created; the
     * presenter gets six datasources from DatasourceFactory.
     */
    override fun createPresenter(): LibraryBookInfoMvp.IPresenter {
        val context = context!!
        return LibraryBookInfoPresenter(
            DatasourceFactory.nomadPlusManager(context),
            DatasourceFactory.staticContentSynchronizationDatasource(context),
            DatasourceFactory.libraryBookManager(context),
            DatasourceFactory.contentDatasource(context),
            DatasourceFactory.analyticsManager(context),
            DatasourceFactory.loginDatasource(context)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nomadplus_library_book_info_subscribe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The book comes in the arguments bundle, so a fragment recreated after its process was
        // killed still has it; with no book, no data is loaded and no toolbar is set.
        libraryBook = arguments?.getParcelable(SharedBundle.EXTRA_LIBRARY_BOOK)
        if (libraryBook != null) {
            // Whether the demo button may appear comes from a boolean resource, so it can differ
            // per resource configuration rather than per book.
            presenter?.loadData(libraryBook!!, resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled))
            setupToolbar(libraryBook!!.title, true)
        }
    }


    /**
     * Subscribe state: btn_add is made INVISIBLE, so it keeps its layout space, and btn_subscribe
     * is shown; the arguments flag chooses between a discover action and the purchase flow.
     */
    override fun showInfoSubscribe(
        libraryBook: LibraryBook,
        showDemoButton: Boolean,
        libraryBookDemoAlreadyDownloaded: Boolean
    ) {
        initCommon(libraryBook)
        requireView().findViewById<ThemedButtonView>(R.id.btn_add).visibility = View.INVISIBLE
        val arguments = arguments
        // A missing flag reads as false, so a fragment built without newInstance takes the
        // subscribe branch.
        if (arguments != null && arguments.getBoolean(EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS, false)) {
            requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).text =
                getString(R.string.nomadplus_library_button_discover_text)
            requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe)
                .setOnClickListener {
                    presenter?.onDiscoverNomadPlusButtonClicked()
                    //restart the main activity and go to the nomadplus tab
                    startActivity(MainActivity.getHomeStartingIntentToTab(context, ContentType.NOMAD_PLUS))
                }
        } else {
            requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).setOnClickListener {
                presenter?.onSubscribeButtonClicked(
                    AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK,
                    libraryBook.title
                )
            }
        }
        // Set after either listener is attached, so the button is visible in both branches.
        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = View.VISIBLE

        // The demo button is only ever shown here, never hidden; when showDemoButton is false it
        // keeps whatever visibility it already had.
        if (showDemoButton) {
            requireView().findViewById<ThemedButtonView>(R.id.btn_demo).visibility = View.VISIBLE
            // The demo button shares the add/download path, so an undownloaded demo asks for
            // confirmation before the presenter is told to download.
            requireView().findViewById<ThemedButtonView>(R.id.btn_demo)
                .setOnClickListener { onAddOrDownloadButtonClicked(libraryBookDemoAlreadyDownloaded) }
        }
    }

    /**
     * Fills the title, the web content, the background tint and the icon; every show* callback
     * calls it before setting up its buttons.
     */
    private fun initCommon(libraryBook: LibraryBook) {
        requireView().findViewById<TextView>(R.id.txt_title).text = libraryBook.title
        // The book's content is rendered through the library-item mustache template, with null as
        // the first value of the data.
        requireView().findViewById<BalthazarWebView>(R.id.content_web_view)
                .loadMustacheTemplate(
                        BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT,
                        SimpleMustacheData.create(null, libraryBook.content)
                )
        // An empty or malformed colour code falls back to the app's main colour.
        if (!TextUtils.isEmpty(libraryBook.colorCode)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; for
            // example "#FF8800" tints orange, while "orangey" lands in the catch and gets the main
            // colour.
            try {
                UIUtils.tintBackground(
                        requireView().findViewById(R.id.backgound_image),
                        Color.parseColor(libraryBook.colorCode)
                )
            } catch (e: IllegalArgumentException) {
                UIUtils.tintBackground(requireView().findViewById(R.id.backgound_image), AppThemeManager.getMainColor())
            }
        } else {
            UIUtils.tintBackground(
                    requireView().findViewById(R.id.backgound_image),
                    AppThemeManager.getMainColor()
            )
        }

        // The icon is loaded only when a media file resolves; otherwise the ImageView keeps
        // whatever the layout or an earlier load put there.
        val file = libraryBook.iconMediaFile?.mediaFile()
        if (file != null) {
            Picasso.get().load(file).into(requireView().findViewById<ImageView>(R.id.icon))
        }
    }


    /**
     * This uses GONE, which frees the layout space, unlike the INVISIBLE used by the show*
     * methods; hiding the subscribe button also hides the demo button.
     */
    override fun toggleSubscribeButton(show: Boolean) {
       requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            requireView().findViewById<ThemedButtonView>(R.id.btn_demo).visibility = View.GONE
        }

        // The reload lets the presenter choose a state again, and its show* callback may set the
        // button visibility once more.
        if (libraryBook != null) {
            presenter?.loadData(libraryBook!!, resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled))
        }
    }

    /**
     * The vendor id may be null; it is passed to the purchase screen as it is.
     */
    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        val intent = NomadPlusPurchaseActivity.getStartingIntent(requireContext(), productVendorIdForLibraryBook)
        startActivity(intent)
    }

    /**
     * Download state: the add button's label and its listener both depend on isAlreadyDownloaded
     * as captured at this call, so a finished download needs another show call to switch the
     * button to open.
     */
    override fun showInfoToDownload(libraryBook: LibraryBook, isAlreadyDownloaded: Boolean) {
        initCommon(libraryBook)
        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = View.INVISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_add).visibility = View.VISIBLE
        if (isAlreadyDownloaded) {
            requireView().findViewById<ThemedButtonView>(R.id.btn_add).text =
                getString(R.string.nomadplus_library_button_open_text)
        } else {
            requireView().findViewById<ThemedButtonView>(R.id.btn_add).text =
                getString(R.string.nomadplus_library_button_addToLibrary_text)
        }
        requireView().findViewById<ThemedButtonView>(R.id.btn_add).setOnClickListener { onAddOrDownloadButtonClicked(isAlreadyDownloaded) }
    }

    /**
     * A book that is not yet downloaded asks for confirmation first; one that is already
     * downloaded goes straight to the presenter with no dialog.
     */
    private fun onAddOrDownloadButtonClicked(isAlreadyDownloaded: Boolean) {
        if (!isAlreadyDownloaded) {
            //display a confirmation alert before downloading
            val fragment = BigDialogFragment.newInstance("",
                getString(R.string.nomadplus_library_addLibraryBook_confirm_message_text),
                getString(R.string.common_alert_OkButton_text),
                getString(R.string.common_alert_cancelButton_text),
                R.layout.dialog_simple
            )
            // Both buttons close the dialog and the checkbox value is ignored; only the positive
            // button reaches the presenter.
            fragment.setListener(object:BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(isCheckboxDontShowAgainIsChecked: Boolean) {
                    presenter?.onDownloadClicked()
                    fragment.dismissAllowingStateLoss()
                }

                override fun onNegativeButtonClicked(isCheckboxDontShowAgainIsChecked: Boolean) {
                    fragment.dismissAllowingStateLoss()
                }
            })

            // fragmentManager!! throws if the fragment is detached when the button is clicked.
            fragment.show(fragmentManager!!, "confirm-dialog")
        } else {
            presenter?.onDownloadClicked()
        }
    }

    override fun openLibraryBookForceSyncHome(libraryBook: LibraryBook) {
        // context!! throws if the fragment has been detached when the presenter asks to open the
        // book.
        startActivity(LibraryBookHomeActivity.getStartingIntent(context!!, libraryBook))
    }

    /**
     * Force-synced state: the add button is labelled open and calls onOpenForceSyncedBookClicked
     * instead of the download path.
     */
    override fun showInfoOpenForceSynced(libraryBook: LibraryBook) {
        initCommon(libraryBook)
        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = View.INVISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_add).visibility = View.VISIBLE
        requireView().findViewById<ThemedButtonView>(R.id.btn_add).text =
            getString(R.string.nomadplus_library_button_open_text)
        requireView().findViewById<ThemedButtonView>(R.id.btn_add).setOnClickListener { presenter?.onOpenForceSyncedBookClicked() }
    }

    /**
     * If the host activity does not implement ISynchronizationView, progress updates are dropped.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        val activity = activity
        if (activity is ISynchronizationView) {
            activity.setSynchronizationDialogProgress(progressPercentage)
        }
    }

    /**
     * Shows or hides the host's sync dialog; with no ISynchronizationView host, this does nothing.
     */
    override fun toggleSynchronizationDialog(show: Boolean) {
        val activity = activity
        if (activity is ISynchronizationView) {
            if (show) {
                activity.displaySynchronizationDialog()
            } else {
                activity.hideSynchronizationDialog()
            }
        }
    }

    /**
     * Retry asks the presenter to rerun the last book sync; the cancel listener is empty.
     * context!! throws if the fragment is detached.
     */
    override fun displaySynchroError(error: Error?) {
        val context = context!!
        val title = context.getString(R.string.common_errorView_title_text)
        val message = ErrorUtils.getErrorMessage(context, error)
        val errorDialog = BigDialogFragment.newInstance(
            title,
            message,
            context.getString(R.string.common_alert_retryButton_text),
            context.getString(R.string.common_alert_cancelButton_text),
            R.layout.dialog_simple
        )
        errorDialog.setListener(object :
            BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(isCheckboxDontShowAgainIsChecked: Boolean) {
                presenter?.retryLastBookSynchro()
            }

            override fun onNegativeButtonClicked(isCheckboxDontShowAgainIsChecked: Boolean) {

            }

        })
        // The cast throws ClassCastException when the context is not a FragmentActivity, and show
        // can also throw; any exception is only logged, and no dialog appears.
        try {
            val fragmentManager = (getContext() as FragmentActivity).supportFragmentManager
            errorDialog.show(fragmentManager, "dialog_error")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }

    }

    /**
     * The result is set before the home screen starts and the activity finishes, so a caller
     * waiting for a result gets RESULT_OK.
     */
    override fun closeAfterFreeLibraryBookSelected() {
        //back to the Home screen
        val activity = getActivity()
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK)
        }
        // context!! throws if the fragment is detached; the activity is finished after the home
        // intent starts.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context!!))
        activity?.finish()
    }

    /**
     * The host is closed only when it is a LibraryBookInfoActivity; in any other host the fragment
     * stays on screen.
     */
    override fun onLibraryBookSwitched() {
        if (activity is LibraryBookInfoActivity) {
            activity?.finish()
        }
    }


    companion object {

        /**
         * Arguments key for the flag that showInfoSubscribe reads to choose the discover button
         * over the subscribe button.
         */
        const val EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS = "EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS"

        /**
         * Builds the fragment with the book and the display flag in its arguments; onViewCreated
         * and showInfoSubscribe read them back.
         */
        fun newInstance(libraryBook: LibraryBook, displayOutsideOfNomadPlus: Boolean): LibraryBookInfoFragment {
            val b = Bundle()
            // The book goes into the arguments with the display flag, so each fragment keeps its
            // own book.
            b.putParcelable(SharedBundle.EXTRA_LIBRARY_BOOK, libraryBook)
            b.putBoolean(EXTRA_DISPLAY_OUTSIDE_OF_NOMAD_PLUS, displayOutsideOfNomadPlus)

            val fragment = LibraryBookInfoFragment()
            fragment.arguments = b

            return fragment
        }
    }


}
