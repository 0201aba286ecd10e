/*
 * Displays a school's top users as ranking rows, each with a medal icon for the first three
 * indices, a numbered name, an optional education level in parentheses, formatted study time and
 * an avatar. setItemList stores the current user's rank and an avatar-id-to-media map along with
 * the list, and every bind copies both into the holder before update runs. A holder loads the
 * avatar from a local file when one exists. Otherwise it shows a placeholder and requests a
 * download, which it applies only if the row still shows the same user. The row whose index equals
 * the stored rank gets the theme color and heavy font.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.stats.CoachingStatsManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso

import io.github.inflationx.calligraphy3.CalligraphyUtils

import java.io.File

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_ranking.*

class RankingUsersAdapter : BaseListAdapter<BaseListViewHolder<ApiUserRanking>, ApiUserRanking>() {

    // Compared with each row's index to choose the highlighted style, and stays -1 until
    // setItemList is called.
    private var rank: Int = -1
    // Keyed by avatarId. When it is null no row finds a local file, so every row takes the
    // placeholder-and-download path.
    private var avatarsMediaMap: Map<String, MediaWithFile>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<ApiUserRanking> {
        // Each holder receives rank and the avatar map at creation time; both are refreshed on
        // every bind.
        return UserRankingViewHolder.newInstance(parent.context, parent, rank, avatarsMediaMap)
    }

    // Holders are recycled across setItemList calls, so the latest rank and map are copied in
    // before update. Without this, a reused row would keep the values it had at creation.
    override fun onBindViewHolder(holder: BaseListViewHolder<ApiUserRanking>, position: Int) {
        (holder as? UserRankingViewHolder)?.let {
            it.rank = rank
            it.avatarsMediaMap = avatarsMediaMap
        }
        holder.update(position, getItemAt(position))
    }

    // Rank and map are stored before super.setItemList so the new values are already in place when
    // the list change reaches the rows.
    fun setItemList(topUsersOfSchool: List<ApiUserRanking>, rankInSchool: Int, avatarsMediasMap: Map<String, MediaWithFile>?) {
        this.rank = rankInSchool
        this.avatarsMediaMap = avatarsMediasMap
        super.setItemList(topUsersOfSchool)
    }

    private class UserRankingViewHolder private constructor(override val containerView: View,
                                                            var rank: Int,
                                                            var avatarsMediaMap: Map<String, MediaWithFile>?) : BaseListViewHolder<ApiUserRanking>(containerView), LayoutContainer {
        /**
         * Holds the last item bound here. The download callback compares against it by identity,
         * so a file that arrives after the row was recycled to another user is ignored.
         */
        private var boundRanking: ApiUserRanking? = null

        override fun update(position: Int, item: ApiUserRanking?) {
            val context = containerView.context
            item?.let { userRanking ->
                boundRanking = userRanking
                // index is zero-based: index 0 loads drawable "ic_ranking_1" and index 2 loads
                // "ic_ranking_3". From index 3 on, the icon is hidden.
                if (userRanking.index < 3) {
                    icon_ranking.visibility = View.VISIBLE
                    icon_ranking.setImageResource(UIUtils.getDrawableByResourceName(context, "ic_ranking_" + (userRanking.index + 1)))
                } else
                    icon_ranking.visibility = View.GONE

                txt_levelOfEducation.text = if (!TextUtils.isEmpty(userRanking.levelOfEducation)) "(${userRanking.levelOfEducation})" else ""

                // resize user name cause of education level text size
                txt_levelOfEducation.post {
                    val width = line1.measuredWidth - txt_levelOfEducation.measuredWidth
                    if (width > 0) {
                        txt_name?.maxWidth = line1.measuredWidth - txt_levelOfEducation.measuredWidth
                    }
                    txt_name?.text = "${userRanking.index + 1}. ${userRanking.displayName.orEmpty()}"
                }

                txt_minutes.text = (CoachingStatsManager.getFormattedHoursMinutesStudyTimes(context, userRanking.minutes)).toString()

                val mediaWithFile = avatarsMediaMap?.get(userRanking.avatarId)
                val mediaFile = mediaWithFile?.mediaFile()
                if (mediaFile != null) {
                    Picasso.get().load(mediaFile).into(icon_user)
                } else {
                    icon_user.setImageResource(R.drawable.ic_user)
                    SponsorUtils.forceMediaDownloading(itemView.context!!, mediaWithFile?.media(), object : NetworkCallback<File?> {
                        // The downloaded file replaces the placeholder while the row still shows
                        // this user; a null response keeps the default icon.
                        override fun onSuccess(response: File?) {
                            if (response != null && boundRanking === userRanking)
                                Picasso.get().load(response).into(icon_user)
                        }

                        override fun onError(error: Error?) {
                        }

                    })
                }

                // Only the current user's row is highlighted. Every other row is explicitly reset
                // to the default style, because a recycled view may still carry the highlight.
                if (rank == userRanking.index) {
                    applyTop3Style((txt_name), context)
                    applyTop3Style((txt_levelOfEducation), context)
                    applyTop3Style((txt_minutes), context)
                } else {
                    applyDefaultStyle((txt_name), context)
                    applyDefaultStyle((txt_minutes), context)
                    applyDefaultStyle((txt_levelOfEducation), context)
                }
            }
        }


        /**
         * Highlight style: the theme's main color and the heavy font.
         */
        private fun applyTop3Style(textView: TextView, context: Context) {
            textView.setTextColor(AppThemeManager.getMainColor())
            CalligraphyUtils.applyFontToTextView(context, textView, context.getString(R.string.fontAvenirHeavy))
        }

        /**
         * Default style: a fixed grey color and the medium font.
         */
        private fun applyDefaultStyle(textView: TextView, context: Context) {
            textView.setTextColor(ContextCompat.getColor(containerView.context, R.color.warm_grey_7))
            CalligraphyUtils.applyFontToTextView(context, textView, context.getString(R.string.fontAvenirMedium))
        }

        companion object {
            fun newInstance(context: Context, parent: ViewGroup, rank: Int, avatarsMediaMap: Map<String, MediaWithFile>?): UserRankingViewHolder {
                val containerView = LayoutInflater.from(context).inflate(R.layout.item_user_ranking, parent, false)
                return UserRankingViewHolder(containerView, rank,  avatarsMediaMap)
            }
        }
    }
}
