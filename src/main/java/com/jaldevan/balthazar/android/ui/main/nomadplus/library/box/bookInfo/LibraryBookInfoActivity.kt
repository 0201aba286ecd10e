/*
 * Hosts the book-info fragment for one library book and shows its download progress. The fragment
 * is added once, and the three ISynchronizationView methods manage a single progress dialog found
 * by its tag. displaySynchronizationDialog creates it at 0%, setSynchronizationDialogProgress
 * rewrites its message, and hideSynchronizationDialog dismisses it. The last two do nothing when
 * no dialog is showing.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.ProgressDialogFragment
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity

/**
 * A library book's page opened from outside the Nomad+ tab (course chapters, results): the book's
 * info (LibraryBookInfoFragment shown as outside of Nomad+), with the progress dialog of the
 * book's download while it runs.
 */
class LibraryBookInfoActivity : BaseFragmentActivity(), IToolbarActivity, ISynchronizationView {

    companion object {
        private const val EXTRA_LIBRARY_BOOK = "EXTRA_LIBRARY_BOOK"
        private const val SYNCHRONIZATION_DIALOG_TAG = "synchronization-dialog"

        fun getStartingIntent(context: Context, libraryBook: LibraryBook): Intent {
            return Intent(context, LibraryBookInfoActivity::class.java)
                    .putExtra(EXTRA_LIBRARY_BOOK, libraryBook)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_toolbar_fragment)
        val libraryBook = intent.getParcelableExtra<LibraryBook>(EXTRA_LIBRARY_BOOK)
        setupToolbar(libraryBook?.title)
        // Without a LibraryBook extra the page keeps an empty container under a null title.
        if (savedInstanceState == null && libraryBook != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, LibraryBookInfoFragment.newInstance(libraryBook, true))
                    .commit()
        }
    }

    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        setupToolbar(toolbarTitle)
    }

    override fun displaySynchronizationDialog() {
        // The tag lookup stops a repeated call from stacking a second dialog. The saved-state
        // check skips showing once state is saved, because the fragment transaction behind show
        // would then throw.
        if (supportFragmentManager.findFragmentByTag(SYNCHRONIZATION_DIALOG_TAG) == null && !supportFragmentManager.isStateSaved) {
            ProgressDialogFragment.newInstance(getString(R.string.mainScreen_synchronization_title_text),
                    getString(R.string.mainScreen_synchronization_progress_text, 0))
                    .show(supportFragmentManager, SYNCHRONIZATION_DIALOG_TAG)
        }
    }

    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        // The dialog exists only once the dialog fragment has created it; before that, or with no
        // dialog, the update is dropped. For example, 42 writes the progress string formatted with
        // 42 into txt_message.
        val dialog = (supportFragmentManager.findFragmentByTag(SYNCHRONIZATION_DIALOG_TAG) as? DialogFragment)?.dialog
        dialog?.findViewById<TextView>(R.id.txt_message)?.text =
                getString(R.string.mainScreen_synchronization_progress_text, progressPercentage)
    }

    /**
     * Dismissing with state loss allowed lets hiding work even after state is saved, when a plain
     * dismiss would throw.
     */
    override fun hideSynchronizationDialog() {
        (supportFragmentManager.findFragmentByTag(SYNCHRONIZATION_DIALOG_TAG) as? DialogFragment)?.dismissAllowingStateLoss()
    }
}
