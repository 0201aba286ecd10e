/*
 * Opens a library book's home or one category's children. Each static factory puts either a
 * Category or a LibraryBook in the intent. onCreate reads both back, titles the toolbar, and on a
 * first creation only puts the matching LibraryBookHomeFragment in the container. After a
 * recreation the fragment manager restores that fragment itself, which is why it is not added
 * again.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity

/**
 * A library book's home (its disciplines, tests and oral training), or the children of one of its
 * categories, in a page of its own: LibraryBookHomeFragment under a toolbar titled with the book
 * or the category.
 */
class LibraryBookHomeActivity : BaseFragmentActivity(), IToolbarActivity {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_LIBRARY_BOOK = "EXTRA_LIBRARY_BOOK"

        fun getStartingIntent(context: Context, category: Category): Intent {
            return Intent(context, LibraryBookHomeActivity::class.java)
                    .putExtra(EXTRA_CATEGORY, category)
        }

        fun getStartingIntent(context: Context, libraryBook: LibraryBook): Intent {
            return Intent(context, LibraryBookHomeActivity::class.java)
                    .putExtra(EXTRA_LIBRARY_BOOK, libraryBook)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When super.onCreate has already finished the activity, nothing is inflated or added.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_toolbar_fragment)
        val category = intent.getParcelableExtra<Category>(EXTRA_CATEGORY)
        val libraryBook = intent.getParcelableExtra<LibraryBook>(EXTRA_LIBRARY_BOOK)
        // The category's title wins when both extras are present; with neither, the toolbar gets a
        // null title.
        setupToolbar(category?.title() ?: libraryBook?.title)
        if (savedInstanceState == null) {
            // The category is checked first, matching the title choice. An intent with neither
            // extra leaves the container empty rather than failing.
            val fragment = when {
                category != null -> LibraryBookHomeFragment.newInstance(category)
                libraryBook != null -> LibraryBookHomeFragment.newInstance(libraryBook)
                else -> null
            }
            fragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
            }
        }
    }

    /**
     * The up-arrow flag is ignored: every title goes through the one-argument setupToolbar.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        setupToolbar(toolbarTitle)
    }
}
