/*
 * Renders the header row of the library list: a carousel of scored books that advances every five
 * seconds, and a title area filled from the theme's library description, from the root box's HTML
 * content in a web view, or from the root box's title and description. Everything is driven by
 * update. It stops any running auto-scroll, rebuilds the adapter, arrows and page indicators, and
 * then schedules the runnable again. The handler, the runnable and autoScrollRunning are shared
 * with the attach-state listener, which pauses the loop on detach and resumes it on attach only
 * while the flag is still set.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.utils.AppThemeManager

import kotlinx.android.synthetic.main.item_nomadplus_library_header.view.*

class NomadPlusLibraryHeaderViewHolder private constructor(view: View, private val presenter: NomadPlusLibraryListMvpPresenter) : BaseListViewHolder<LibraryItem?>(view), ViewPager.OnPageChangeListener {

    // Inflates without attaching to parent, so the list can attach the row itself.
    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter): NomadPlusLibraryHeaderViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_nomadplus_library_header, parent, false)
            return NomadPlusLibraryHeaderViewHolder(view, presenter)
        }
    }

    // Null until update receives a non-empty book list; the runnable advances pages only while
    // this is set.
    private var pagerAffinitaireAdapter: PagerAdapter? = null

    /**
     * AutoScroll
     */
    private val DELAY_AUTOSCROLL = 5000L
    // The no-argument Handler uses the looper of the thread that constructs the holder, so the
    // runnable runs on that thread.
    private val handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            if (pagerAffinitaireAdapter != null) {
                val currentPage = view.viewpager_affinitaire.currentItem
                // Wraps to the first page after the last one, so with 3 pages the order is 0, 1,
                // 2, 0. Each run schedules the next, so the loop lasts until stopAutoScroll
                // removes it; a detached row pauses it until it is attached again.
                view.viewpager_affinitaire.setCurrentItem(if (pagerAffinitaireAdapter!!.count - 1 == currentPage) 0 else currentPage + 1, true)
                handler.postDelayed(this, DELAY_AUTOSCROLL)
            }
        }
    }

    // Set when update starts the loop and cleared by stopAutoScroll; the attach listener reads it
    // to decide whether to resume.
    private var autoScrollRunning = false

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Only a loop that is still running is restarted, so a carousel stopped by the
                // user stays still after scrolling back into view.
                if (autoScrollRunning) {
                    // Removing first keeps a single pending run, and the loop resumes after a full
                    // 5000 ms rather than the time that was left.
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(runnable, DELAY_AUTOSCROLL)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // The flag stays set, so the next attach resumes the loop.
                handler.removeCallbacks(runnable)
            }
        })
    }

    fun update(libraryBoxesByScore: List<LibraryBook>?, rootBox: LibraryBox?) {
        // Cancels any run scheduled against the previous adapter before the pager is rebuilt, so
        // only one loop can be pending.
        stopAutoScroll()

        // Affinitaire / Book by score
        if (libraryBoxesByScore != null && !libraryBoxesByScore.isEmpty()) {
            itemView.container_affinitaire.visibility = View.VISIBLE
            // The adapter calls this listener to stop auto-scroll.
            pagerAffinitaireAdapter = NomadPlusLibraryAffinitairePagerAdapter(itemView.context!!, libraryBoxesByScore, presenter, View.OnClickListener {
                // Stop autoscroll
                stopAutoScroll()
            })
            itemView.viewpager_affinitaire.adapter = pagerAffinitaireAdapter

            // On/Off arrows
            itemView.icon_arrow_left.visibility = View.INVISIBLE
            // Sets the arrows for page 0 directly, because setting an adapter does not trigger
            // this listener.
            onPageSelected(0)

            // Page indicators
            itemView.pager_indicator.setViewPager(itemView.viewpager_affinitaire)

            // Listen page change
            itemView.viewpager_affinitaire.addOnPageChangeListener(this)

            // On/Off arrows click
            itemView.icon_arrow_left.setOnClickListener{
                // ViewPager clamps the index, so tapping at page 0 or at the last page stays on
                // that page.
                itemView.viewpager_affinitaire.setCurrentItem(itemView.viewpager_affinitaire.currentItem - 1)
                stopAutoScroll()
            }
            itemView.icon_arrow_right.setOnClickListener{
                itemView.viewpager_affinitaire.setCurrentItem(itemView.viewpager_affinitaire.currentItem + 1)
                stopAutoScroll()
            }
            // The first advance happens 5000 ms after the pager is shown.
            autoScrollRunning = true
            handler.postDelayed(runnable, DELAY_AUTOSCROLL)
        }
        else {
            itemView.container_affinitaire.visibility = View.GONE
        }
        // With an empty list, any adapter left from an earlier update is still notified while its
        // container is hidden.
        itemView.viewpager_affinitaire.adapter?.notifyDataSetChanged()

        // Title / Description
        if (!TextUtils.isEmpty(AppThemeManager.getUserThemeRootLibraryDescription())) {
            itemView.txt_library_header_title.text = AppThemeManager.getUserThemeRootLibraryDescription()
        }
        else if (rootBox != null) {
            if (!TextUtils.isEmpty(rootBox.content)) {
                // If the web view setup or the template load throws, the plain title and
                // description are shown instead.
                try {
                    itemView.webview_header.visibility = View.VISIBLE
                    itemView.webview_header.setWebViewClient(BalthazarWebViewClient(object : BalthazarWebViewClient.WebViewClientListener {
                        override fun onPageFinishedLoading() {
                            // Remove the default body margin
                            try {
                                // Failures are ignored, so the page keeps its default margin.
                                itemView.webview_header.evaluateJavascriptCompat("document.body.style.margin = '0px';")
                            }
                            catch (e: Exception) {
                            }
                        }

                        override fun launchUrlIntent(redirectUrl: String?) {
                        }

                        override fun openImageUrl(url: String?) {
                        }
                    }))
                    // Renders the box content through the event details template, coloured with
                    // the main theme colour as hex.
                    itemView.webview_header.loadMustacheTemplate(BalthazarWebViewTemplate.EVENT_DETAILS, SimpleMustacheData.create(null, rootBox.content, AppThemeManager.getMainColorAsHex()))
                } catch (e: Exception) {
                    initWithRootBoxTitleAndDescription(rootBox)
                }
            }
            else {
                initWithRootBoxTitleAndDescription(rootBox)
            }
        }
    }

    private fun initWithRootBoxTitleAndDescription(rootBox: LibraryBox) {
        itemView.txt_nomad.visibility = View.VISIBLE
        itemView.txt_nomad.text = rootBox.title
        itemView.txt_library_header_title.visibility = View.VISIBLE
        itemView.txt_library_header_title.text = rootBox.description
    }

    // Row binding from the list is ignored; this row changes only through the two-argument update.
    override fun update(position: Int, item: LibraryItem?) {
        // Do nothing
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Do nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Do nothing
    }

    override fun onPageSelected(position: Int) {
        // Position 0 is checked first, so with a single page the left arrow is hidden and the
        // right arrow is shown.
        if (position == 0) {
            itemView.icon_arrow_left.visibility = View.INVISIBLE
            itemView.icon_arrow_right.visibility = View.VISIBLE
        }
        else if (position == itemView.viewpager_affinitaire.adapter!!.count - 1) {
            itemView.icon_arrow_left.visibility = View.VISIBLE
            itemView.icon_arrow_right.visibility = View.INVISIBLE
        }
        else {
            itemView.icon_arrow_left.visibility = View.VISIBLE
            itemView.icon_arrow_right.visibility = View.VISIBLE
        }
    }

    private fun stopAutoScroll() {
        // Clearing the flag stops a later reattach from restarting the loop.
        autoScrollRunning = false
        handler.removeCallbacks(runnable)
    }

}
