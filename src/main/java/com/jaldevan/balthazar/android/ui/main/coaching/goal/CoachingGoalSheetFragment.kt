/*
 * Shows a bottom sheet where the user picks a coaching objective from radio buttons and saves it.
 * A presenter is created in onCreate, attached to this view before layout and again once the view
 * exists, detached in onDestroyView and dropped in onDestroy. Each onResume asks it to load data,
 * and it calls back into setCoachingObjectivesOptions, showProgress, hideProgress, displayError
 * and closeSheet. The radio group is rebuilt on every load, and the validate button sends the
 * checked button's index back to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCenteredImageRadioButton
import com.jaldevan.balthazar.android.utils.ErrorUtils
import timber.log.Timber

class CoachingGoalSheetFragment : BottomSheetDialogFragment(), CoachingGoalMvp.IView, RadioGroup.OnCheckedChangeListener {

    /**
     * Created in onCreate and cleared in onDestroy; every call goes through ?., so calls outside
     * that span do nothing.
     */
    protected var presenter: CoachingGoalMvp.IPresenter? = null

    /**
     * Resolves every datasource from the fragment's current context, so it must run once the
     * fragment is attached, as onCreate does.
     */
    protected fun createPresenter(): CoachingGoalMvp.IPresenter {
        val context = context
        val statsManager = DatasourceFactory.statsManager(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val loginDatasource = DatasourceFactory.loginDatasource(context)
        val userSessionManager = DatasourceFactory.getUserSessionManager(context)
        val networkManager = DatasourceFactory.getNetworkManager(context)
        val staticContentManager = DatasourceFactory.getStaticContentManager(context)
        return CoachingGoalPresenter(statsManager, analyticsManager, loginDatasource, userSessionManager, networkManager, staticContentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Attaches the view before the layout is inflated, so presenter callbacks from this point
        // reach the fragment; onViewCreated attaches it again.
        presenter?.attachView(this)
        return super.onGetLayoutInflater(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attachView(this)
        try {
            // Runs after the first layout pass, when the dialog's sheet container exists and its
            // behavior can be changed.
            view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        //To only do this callback once
                        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                        // Any failure here, including a missing container, falls into the catch
                        // and is only logged, so the sheet keeps its default height.
                        val recyclerList = ((dialog as BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?)
                        val bottomSheet = BottomSheetBehavior.from(recyclerList!!)
                        // Expanding with a peek height of zero opens the sheet at full height
                        // rather than part-way.
                        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                        bottomSheet.peekHeight = 0
                    } catch (e1: Exception) {
                        Timber.e("Could not fix BottomSheetDialog height")
                    }
                }
            })
        } catch (e: Exception) {
            Timber.e("Could not fix BottomSheetDialog height")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter from updating views that no longer exist; the presenter object
        // itself lives until onDestroy.
        presenter?.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sheet_coaching_goal, container)

        view.findViewById<View>(R.id.btn_validate).setOnClickListener {
            onSaveButtonClicked()
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Loads again on every resume, which rebuilds the radio buttons through
        // setCoachingObjectivesOptions.
        presenter?.loadData()
    }

    private fun onSaveButtonClicked() {
        // The checked id is the objective's position in the list last given to
        // setCoachingObjectivesOptions, not a generated view id.
        presenter?.saveSelection(view?.findViewById<RadioGroup>(R.id.radio_group)?.checkedRadioButtonId!!)
    }

    override fun closeSheet() {
        dismissAllowingStateLoss()
    }

    /**
     * Rebuilds the group from scratch with one button per objective, ids 0 to n-1 in list order.
     * The button whose objective id equals the user's current one starts checked. E.g. objectives
     * [A, B, C] with the user on B gives B id 1, checked, so validate is enabled and saving sends
     * 1.
     */
    override fun setCoachingObjectivesOptions(objectives: List<CoachingObjective>, userCoachingObjective: CoachingObjective?) {
        view?.findViewById<RadioGroup>(R.id.radio_group)?.removeAllViews()
        var i = 0;
        objectives.forEach {
            val radioView = LayoutInflater.from(context).inflate(R.layout.item_coaching_goal_radio, view?.findViewById<RadioGroup>(R.id.radio_group), false)
            (radioView as ThemedCenteredImageRadioButton).let { theme ->
                theme.text = it.label
                theme.isChecked = userCoachingObjective?.id.equals(it.id)
                theme.id = i
            }
            view?.findViewById<RadioGroup>(R.id.radio_group)?.addView(radioView)

            i++
        }
        // -1 means no button is checked, so validate stays disabled until the user picks an
        // option.
        view?.findViewById<ThemedButtonView>(R.id.btn_validate)?.isEnabled = view?.findViewById<RadioGroup>(R.id.radio_group)?.checkedRadioButtonId != -1

        view?.findViewById<RadioGroup>(R.id.radio_group)?.setOnCheckedChangeListener(this)
    }

    override fun displayError(error: Error) {
        // Uses a generic error title with a message derived from the error.
        val simpleDialogFragment = SimpleDialogFragment.newInstance(
                this.getString(R.string.common_errorView_title_text),
                ErrorUtils.getErrorMessage(context, error))
        simpleDialogFragment.show(fragmentManager!!, "SimpleDialogFragment")
    }

    override fun showProgress() {
        view?.findViewById<ProgressBar>(R.id.progress_bar_goal)?.visibility = View.VISIBLE
        // Validate is disabled for as long as the progress bar shows.
        view?.findViewById<ThemedButtonView>(R.id.btn_validate)?.isEnabled = false
    }

    override fun hideProgress() {
        view?.findViewById<ProgressBar>(R.id.progress_bar_goal)?.visibility = View.GONE
        // Re-enables validate whether or not a radio button is checked.
        view?.findViewById<ThemedButtonView>(R.id.btn_validate)?.isEnabled = true
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // checkedId is -1 when the group's selection is cleared.
        view?.findViewById<ThemedButtonView>(R.id.btn_validate)?.isEnabled = checkedId != -1
    }
}
