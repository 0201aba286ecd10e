package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscription.NomadPlusSubscribeFragment

/**
 * The Nomad+ store page: the subscription pager (NomadPlusSubscribeFragment) under a toolbar. The
 * purchase itself belongs to the billing SDK, which the app does not hold: the manager's store page
 * call does nothing, so no purchase is ever made here and the member stays as the server says.
 */
class NomadPlusPurchaseActivity : BaseFragmentActivity(), IToolbarActivity {

    companion object {
        const val EXTRA_PRODUCT_VENDOR_ID = "EXTRA_PRODUCT_VENDOR_ID"

        /**
         * productVendorId names the product of a library book; null means the Nomad+ subscription.
         */
        @JvmOverloads
        fun getStartingIntent(context: Context, productVendorId: String? = null): Intent {
            // A null id is still put, so the extra key is present with a null value.
            return Intent(context, NomadPlusPurchaseActivity::class.java)
                    .putExtra(EXTRA_PRODUCT_VENDOR_ID, productVendorId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class can already have finished the activity in super.onCreate; no layout or
        // fragment is set up then.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_toolbar_fragment)
        setupToolbar(getString(R.string.nomad_plus))
        // Only on a first creation. After recreation the fragment manager restores the pager, and
        // the store page is not asked for a second time.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, NomadPlusSubscribeFragment.newInstance())
                    .commit()
            DatasourceFactory.nomadPlusManager(this).displayNomadPlusStorePage()
        }
    }

    /**
     * displayUpArrow is ignored: every call goes to the one-argument setupToolbar.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        setupToolbar(toolbarTitle)
    }
}
