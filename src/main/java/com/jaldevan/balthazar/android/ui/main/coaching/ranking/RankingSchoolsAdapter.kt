/*
 * Lists school rankings and highlights the row for the user's own school. setItemList stores that
 * school's rank before passing the list to the base adapter. The rank is also returned as every
 * row's view type, so onCreateViewHolder can hand it to each new holder. Each holder compares the
 * rank with its item's index to choose colour and font.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils
import io.github.inflationx.calligraphy3.CalligraphyUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_school_ranking.*

class RankingSchoolsAdapter : BaseListAdapter<BaseListViewHolder<ApiSchoolRanking>, ApiSchoolRanking>() {

    // Rank of the user's school, compared with each item's index; it is -1 until setItemList is
    // first called.
    private var rank = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<ApiSchoolRanking> {
        // The rank is copied into each holder when it is created; the view type carries the rank,
        // so holders built for an earlier rank are not reused after a later setItemList.
        return ApiSchoolRankingViewHolder.newInstance(parent.context, parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // Every row reports the same view type, the current rank, which onCreateViewHolder passes
        // on as the holder's rank.
        return rank
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<ApiSchoolRanking>, position: Int) {
        holder.update(position, getItemAt(position))
    }

    // Sets the rank before the base adapter gets the list, so holders created for the new rows
    // receive it. E.g. userSchoolRank 2 makes the view type 2, and the row whose index is 2 is
    // highlighted.
    fun setItemList(topUsersOfSchool: List<ApiSchoolRanking>, userSchoolRank: Int) {
        rank = userSchoolRank
        super.setItemList(topUsersOfSchool)
    }

    private class ApiSchoolRankingViewHolder private constructor(override val containerView : View, private val rank: Int) : BaseListViewHolder<ApiSchoolRanking>(containerView), LayoutContainer {
        override fun update(position: Int, item: ApiSchoolRanking?) {
            containerView.run {
                val context = icon_ranking.context
                context.let {
                    // A null item leaves the row showing whatever it was last bound to.
                    if (item != null) {
                        // Icons are found by name from the 1-based position, so index 0 loads
                        // "ic_ranking_1".
                        icon_ranking.setImageResource(UIUtils.getDrawableByResourceName(containerView.context, "ic_ranking_" + (item.index + 1)))
                        // First line is "position. name"; the percentage is written with a comma
                        // as decimal separator, so 12.5 becomes "12,5".
                        txt_name.text = "" + (item.index + 1) + ". " + item.name + "\n" + context.getString(R.string.ranking_numberOfStudentsRanking_numberOfStudents, item.percentMember.toString().replace(".", ","), item.numberMember, item.numberStudent)
                        // Both branches set colour and font, so a reused holder never keeps a
                        // previous row's highlight.
                        if (rank == item.index) {
                            txt_name.setTextColor(AppThemeManager.getMainColor())
                            CalligraphyUtils.applyFontToTextView(context, txt_name, context.getString(R.string.fontAvenirHeavy))
                        } else {
                            txt_name.setTextColor(ContextCompat.getColor(containerView.context, R.color.warm_grey_7))
                            CalligraphyUtils.applyFontToTextView(context, txt_name, context.getString(R.string.fontAvenirMedium))
                        }
                    }
                }
            }
        }

        companion object {
            fun newInstance(context: Context, parent: ViewGroup, rank:Int): ApiSchoolRankingViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.item_school_ranking, parent, false)
                return ApiSchoolRankingViewHolder(view, rank)
            }
        }
    }
}
