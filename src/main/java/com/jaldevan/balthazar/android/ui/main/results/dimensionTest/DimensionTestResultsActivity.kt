package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity

/**
 * Hosts the results of a dimension test outside the main screen, with the tabs of its result
 * pages under the toolbar and the button to take the test again.
 */
class DimensionTestResultsActivity : BaseFragmentActivity(), IToolbarActivity {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_CATEGORY_RESULTS = "EXTRA_CATEGORY_RESULTS"

        fun getStartingIntent(context: Context, dimensionTestCategory: Category, dimensionTestResultCategory: Category?): Intent {
            val intent = Intent(context, DimensionTestResultsActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, dimensionTestCategory)
            // The result category may be null, as when opened from the test tab.
            intent.putExtra(EXTRA_CATEGORY_RESULTS, dimensionTestResultCategory)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base activity may already have finished itself; the layout is then not set up.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_dimension_test_results)

        val dimensionTestCategory = intent.getParcelableExtra<Category>(EXTRA_CATEGORY)
        val dimensionTestResultCategory = intent.getParcelableExtra<Category>(EXTRA_CATEGORY_RESULTS)
        setupToolbar(dimensionTestCategory?.title())

        // After a recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one. Without a test category no results are shown.
        if (savedInstanceState == null && dimensionTestCategory != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, DimensionTestResultsFragment.newInstance(dimensionTestCategory, dimensionTestResultCategory, true))
                .commit()
        }
    }

    /**
     * The results screen titles the toolbar with its test; the up arrow is always shown here.
     */
    override fun setupToolbar(toolbarTitle: String, displayUpArrow: Boolean) {
        // displayAsUpArrow is ignored here, so callers cannot hide the arrow.
        setupToolbar(toolbarTitle)
    }
}
