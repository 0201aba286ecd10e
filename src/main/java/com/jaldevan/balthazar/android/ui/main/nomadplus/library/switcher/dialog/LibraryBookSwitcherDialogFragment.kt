/*
 * Shows a dialog that lists library books and lets the user switch to one, delete one, or go to
 * the Nomad Plus tab to add more. The presenter is built from `DatasourceFactory` managers and
 * asked to load on every resume. It calls back `displayLibraryBooksList`, which rebuilds the rows
 * inside `groupLines`. `refreshLibraryBookSize` later fills each row's size by matching the book
 * id stored in the row's tag. Deleting first opens a `BigDialogFragment` confirmation, and only a
 * positive answer forwards the deletion to the presenter and closes both dialogs.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import java.math.RoundingMode
import java.text.DecimalFormat

class LibraryBookSwitcherDialogFragment: MvpDialogFragment<LibraryBookSwitcherMvp.IPresenter>(),
    LibraryBookSwitcherMvp.IView {
    companion object {
        fun newInstance() = LibraryBookSwitcherDialogFragment().apply {
            val args = Bundle()
            this.arguments = args
        }
    }

    /**
     * Container of one row per book, assigned in `onCreateDialog`, which must run before any
     * display or size refresh touches it.
     */
    private lateinit var groupLines: ViewGroup

    override fun createPresenter(): LibraryBookSwitcherMvp.IPresenter {
        return LibraryBookSwitcherDialogPresenter(DatasourceFactory.nomadPlusManager(context),
            DatasourceFactory.libraryBookManager(context),
            DatasourceFactory.analyticsManager(context))
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = AlertDialog.Builder(context!!)
        val content = activity!!.layoutInflater.inflate(R.layout.dialog_switcher_librarybooks, null) as ViewGroup
        content.findViewById<View>(com.jaldevan.bonsplans.R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        groupLines = content.findViewById(R.id.group_lines_books)
        val btnAdd = content.findViewById<TextView>(com.jaldevan.bonsplans.R.id.btn_add)
        btnAdd.text = "+ " + getString(R.string.nomadplus_library_button_addToLibrary_text)
        btnAdd.setOnClickListener {
            onAddMoreButtonClicked()
        }
        // The builder is set not cancelable, but the later calls on the created dialog override
        // this, so the back key and outside taps close it.
        alertDialog.setCancelable(false)
        alertDialog.setView(content)
        val dialog = alertDialog.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so the rows are rebuilt whenever the dialog returns to the
        // foreground.
        presenter?.loadData()
    }

    override fun displayLibraryBooksList(currentBook: LibraryBook?,
                                         otherBooks: List<LibraryBook>,
                                         mainContentBook: LibraryBook?,
                                         labelForMonAnneeBook: String,
                                         lastAssociatedLibraryBookId: String?,
                                         menuLibraryName: String?) {
        // Clears old rows first so repeated loads don't duplicate entries.
        groupLines.removeAllViews()
        // The first row always stands for the main content book with a null book and the given
        // label. It is marked selected when the current and main ids are equal, including when
        // both are null.
        addBookItem(null, currentBook?.id == mainContentBook?.id, labelForMonAnneeBook, lastAssociatedLibraryBookId, menuLibraryName)
        // The current book gets its own selected row only when it differs from the main content
        // book already shown above.
        if (currentBook != null && currentBook.id != mainContentBook?.id) {
            addBookItem(currentBook, true, labelForMonAnneeBook, lastAssociatedLibraryBookId, menuLibraryName)
        }
        otherBooks.forEach {
            addBookItem(it, currentBook?.id == it.id, labelForMonAnneeBook, lastAssociatedLibraryBookId, menuLibraryName)
        }
    }

    private fun addBookItem(
        book: LibraryBook?, isSelected: Boolean,
        labelForMonAnneeBook: String, lastAssociatedLibraryBookId: String?,
        menuLibraryName: String?
    ) {
        val inflater = LayoutInflater.from(context!!)
        val item = inflater.inflate(R.layout.item_switch_dialog_librarybook, groupLines, false) as ViewGroup

        // The row layout is expected to have the title `TextView` as its first child.
        val btn = item.getChildAt(0) as TextView
        if (book != null) {
            // The tag lets `refreshLibraryBookSize` find this row. The null-book row gets no tag,
            // so no size is ever set on it.
            item.tag = book.id
            btn.text = book.safeShortTitle
            // On cache le bouton Supprimer pour Mon année
            // On cache le bouton Supprimer pour Le livre associé
            // On cache le bouton Supprimer pour Les manuels direct zip
            if (book.safeShortTitle == labelForMonAnneeBook
                || book.id == lastAssociatedLibraryBookId
                || book.inFreeZip) {
                item.findViewById<View>(R.id.icon_delete).visibility = View.INVISIBLE
            }
        } else {
            // On cache le bouton Supprimer pour Mon année
            item.findViewById<View>(R.id.icon_delete).visibility = View.INVISIBLE
            btn.text = labelForMonAnneeBook
        }

        // Passes the row's book, null for the main content row, to the presenter and then closes
        // the switcher.
        btn.setOnClickListener {
            presenter.onLibraryBookClicked(book)
            dismissAllowingStateLoss()
        }
        val icon = item.findViewById<View>(R.id.icon_delete)
        groupLines.addView(item)
        icon.setOnClickListener {
            onDeleteLibraryBookClicked(book, menuLibraryName)
        }
    }

    override fun refreshLibraryBookSize(mapBookSize: Map<String, Double>) {
        groupLines.children.forEach {
            // Rows without a tag are skipped, which only happens for the main content row.
            val libraryBookId = it.tag
            if (libraryBookId != null) {
                val txtSize = it.findViewById<TextView>(R.id.txt_size)
                val size = mapBookSize.get(libraryBookId)
                // The "#" pattern with CEILING rounds up to a whole number of megabytes, so 12.1
                // shows as 13. A missing or non-positive size hides the label instead.
                if (size != null && size > 0) {
                    val df = DecimalFormat("#")
                    df.roundingMode = RoundingMode.CEILING // On arrondit à 1
                    txtSize.text = getString(R.string.common_folder_size_megabytes, df.format(size))
                } else {
                    txtSize.visibility = View.GONE
                }
            }
        }
    }

    private fun onDeleteLibraryBookClicked(book: LibraryBook?, menuLibraryName: String?) {
        // Has an empty title, and the message falls back to the Nomad Plus string when no library
        // name is given.
        val dialog = BigDialogFragment.newInstance(
            "",
            getString(R.string.nomadplus_library_removeLibraryBook_confirm_message_text, menuLibraryName ?: getString(R.string.nomad_plus)),
            getString(R.string.common_alert_yesButton_text),
            getString(R.string.common_alert_cancelButton_text),
                R.layout.dialog_simple
        )
        dialog.setListener(object: BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // On confirmation, deletion is delegated to the presenter, then the confirmation
                // and the switcher are both dismissed.
                presenter?.onLibraryBookDeleteClicked(book)
                dialog.dismissAllowingStateLoss()
                dismissAllowingStateLoss()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                dialog.dismissAllowingStateLoss()
            }
        })
        dialog.show(fragmentManager!!, "confirm-dialog")
    }

    private fun onAddMoreButtonClicked() {
        val activity = activity
        // Switches the bottom tab only when hosted by `MainActivity`. Any other host makes the
        // button do nothing.
        if (activity is MainActivity) {
            activity.selectMainBottomTab(ContentType.NOMAD_PLUS)
        }
    }
}
