/*
 * Supplies the results pager with one fragment per post, picking the fragment class from the
 * post's content type and the tab title from the post's title. The whole list is swapped at once
 * through setItemList, which then notifies the pager.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post

class DimensionTestResultsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Starts empty, so the pager shows no pages until setItemList is called.
     */
    private var itemList: List<Post> = ArrayList()

    private var dimensionTestCategory: Category? = null

    /**
     * A post of any other content type gets a blank Fragment, so the page count still matches the
     * list size.
     */
    override fun getItem(position: Int): Fragment {
        val post = itemList[position]
        when (post.contentType()) {
            ContentType.RESULTS_SKILLS -> return ResultsSkillsFragment.newInstance(post)
            ContentType.RESULTS_DOMAINS -> return ResultsDomainsFragment.newInstance(post)
            ContentType.RESULTS_ANALYSIS -> return ResultsAnalysisFragment.newInstance(post)
            else -> {
                //do nothing
            }
        }

        return Fragment()
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return itemList[position].title()
    }

    /**
     * Keeps the given list itself rather than a copy, then tells the pager that the count and the
     * titles have changed.
     */
    fun setItemList(itemList: List<Post>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun setParentDimensionTestCategory(dimensionTestCategory: Category) {
        this.dimensionTestCategory = dimensionTestCategory
    }
}
