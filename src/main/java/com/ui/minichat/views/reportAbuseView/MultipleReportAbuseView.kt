/*
 * Shows a popup listing the users currently selected for reporting, with report, cancel and block
 * buttons and left and right arrows for scrolling the list. Construction inflates the layout,
 * gives each button a ReportActionListener with its own code, builds the adapter from the shared
 * ReportedUsers holder, registers selection and scroll listeners, then sets the labels and calls
 * refreshState. refreshState updates the arrows and sizes the buttons for the orientation,
 * deferring the sizing through a layout-change listener until the view has a valid layout. Showing
 * the view selects the first user; hiding it fades it out.
 */
package com.ui.minichat.views.reportAbuseView

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import app.report.adapter.ReportedAvatarAdapter
import app.ui.listeners.LayoutChangeDispatcher
import app.ui.lists.ReportedUserList
import app.ui.lists.ReportedUsers

import com.model.uimodels.ReportedUserModel
import com.ui.WrapContentLinearLayoutManager
import com.ui.minichat.buttons.VideoChatButton
import com.utils.RecycleUtils
import com.utils.StringUtils
import com.utils.extensions.toPx

import mini.video.chat.R

import screens.ScreenView

import reportabuse.AnimatorEndListener
import reportabuse.ReportAbuseInterface
import reportabuse.ReportActionListener
import reportabuse.ReportedUserListener
import reportabuse.ScrollPositionListener
import reportabuse.UserSelectListener

class MultipleReportAbuseView(context: Context, attrs: AttributeSet?) : ScreenView(context, attrs) {
    var reportAbuseInterface: ReportAbuseInterface? = null
    /**
     * Set by setVisibility when the view becomes VISIBLE to the first selected user; otherwise it
     * keeps its last value.
     */
    var reportedUser: ReportedUserModel? = null

    var adapter: ReportedAvatarAdapter? = null
    private val reportButton: VideoChatButton
    private val cancelButton: VideoChatButton
    private val blockButton: VideoChatButton
    private val titleTextView: TextView
    val recyclerView: RecyclerView
    private val windowFrameLayout: ConstraintLayout
    val leftArrowLayout: AppCompatImageView
    val rightArrowLayout: AppCompatImageView
    private val buttonLinearLayout: LinearLayout

    init {
        // The lowest popup: every other one may hide it.
        priority = 1
        val contextThemeWrapper: Context = ContextThemeWrapper(context, R.style.SplashTheme)
        val v: View = inflate(contextThemeWrapper, R.layout.multi_report_abuse_layout, null)
        reportButton = v.findViewById(R.id.yesAbuse)
        cancelButton = v.findViewById(R.id.noAbuse)
        blockButton = v.findViewById(R.id.blockUser)
        titleTextView = v.findViewById(R.id.reportAbuseTitleTextView)
        recyclerView = v.findViewById(R.id.report_pager_view)
        windowFrameLayout = v.findViewById(R.id.mainPopupView)
        leftArrowLayout = v.findViewById(R.id.leftArrow)
        rightArrowLayout = v.findViewById(R.id.rightArrow)
        buttonLinearLayout = v.findViewById(R.id.buttonLinearLayout)
        val roundLayout: CardView = v.findViewById(R.id.roundLayout)
        // Each button gets its own listener instance, told apart by the codes 0, 1 and 2.
        val buttonClickListener = ReportActionListener(this, 0)
        reportButton.setOnClickListener(buttonClickListener)
        cancelButton.setOnClickListener(ReportActionListener(this, 1))
        blockButton.setOnClickListener(ReportActionListener(this, 2))
        this.addView(v)
        reportButton.setClickable(true)
        cancelButton.setClickable(true)
        this.setClickable(true)

        // The adapter is built from the holder's selectedUsers as they stand now, and the holder's
        // listener is replaced by one bound to this view.
        val reportedUserHolder: ReportedUserList = ReportedUsers.holder
        val reportedUsers: List<ReportedUserModel> = reportedUserHolder.selectedUsers
        recyclerView.setHasFixedSize(true)
        val layoutManager: WrapContentLinearLayoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)
        adapter = ReportedAvatarAdapter(reportedUsers, ReportedUserListener(this))
        recyclerView.setAdapter(adapter)
        reportedUserHolder.listener = UserSelectListener(this)
        recyclerView.addOnScrollListener(ScrollPositionListener(this))
        // Runs after the adapter and layout manager are attached, since refreshState reads the
        // list's scroll range.
        updateLabels()
        refreshState()
    }

    fun hideWithAnimation() {
        // isShowing turns false at once, so during the 70 ms fade the popup already counts as not
        // shown.
        isShowing = false
        // Starting from alpha 1 makes the fade begin fully opaque even if an earlier fade was cut
        // short.
        this.setAlpha(1f)
        val viewPropertyAnimator: ViewPropertyAnimator = this
                .animate()
                .alpha(0f)
                .setDuration(70)
        // At the end the popup is GONE: hidden and taking no layout space. Its alpha is set back
        // to 1 while hidden, so it is opaque the next time it is shown.
        viewPropertyAnimator
                .withEndAction {
                    setVisibility(GONE)
                    setAlpha(1f)
                }
                .start()
    }

    private fun adjustButtonLayout() {
        // Minimum widths are cleared first so measure(0, 0), an unspecified spec, reports each
        // button's natural width rather than the width forced by a previous call.
        reportButton.setMinimumWidth(0)
        blockButton.setMinimumWidth(0)
        cancelButton.setMinimumWidth(0)
        blockButton.measure(0, 0)
        cancelButton.measure(0, 0)
        reportButton.measure(0, 0)
        recyclerView.measure(0, 0)
        val buttonParam: ConstraintLayout.LayoutParams = buttonLinearLayout
                .getLayoutParams() as ConstraintLayout.LayoutParams
        val blockParams: LinearLayout.LayoutParams = blockButton
                .getLayoutParams() as LinearLayout.LayoutParams
        val reportParams: LinearLayout.LayoutParams = reportButton
                .getLayoutParams() as LinearLayout.LayoutParams
        val cancelParams: LinearLayout.LayoutParams = cancelButton
                .getLayoutParams() as LinearLayout.LayoutParams
        val blockWidth: Int = blockButton.getMeasuredWidth()
        val reportWidth: Int = reportButton.getMeasuredWidth()
        val cancelWidth: Int = cancelButton.getMeasuredWidth()
        // The widest button sets the common width: with widths 120, 150 and 90 and a list width of
        // 600, landscape gives max(150, 600 / 3) = 200 and portrait gives 600.
        var maxWidth: Int = blockWidth.coerceAtLeast(reportWidth)
        maxWidth = maxWidth.coerceAtLeast(cancelWidth)
        val constraintSet: ConstraintSet = ConstraintSet()
        // Any orientation other than portrait, including undefined, takes the horizontal row of 64
        // px-converted height.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // The constraints are loaded from a whole layout file and applied to the popup frame,
            // replacing the current ones.
            constraintSet.load(getContext(), R.layout.report_landscape_window)
            maxWidth = maxWidth.coerceAtLeast(recyclerView.getMeasuredWidth() / 3)
            buttonParam.height = 64.toPx
            buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL)
            reportButton.setMinimumWidth(maxWidth)
            blockButton.setMinimumWidth(maxWidth)
            cancelButton.setMinimumWidth(maxWidth)
        } else {
            maxWidth = maxWidth
                    .coerceAtLeast(recyclerView.getMeasuredWidth())
            constraintSet.load(getContext(), R.layout.report_portraint_window)
            buttonParam.height = 204.toPx
            buttonLinearLayout.setOrientation(LinearLayout.VERTICAL)
            reportButton.setMinimumWidth(maxWidth)
            blockButton.setMinimumWidth(maxWidth)
            cancelButton.setMinimumWidth(maxWidth)
        }
        constraintSet.applyTo(windowFrameLayout)
        // Assigning the params back requests a new layout, so the changed heights, orientation and
        // minimum widths are applied.
        blockButton.setLayoutParams(blockParams)
        reportButton.setLayoutParams(reportParams)
        cancelButton.setLayoutParams(cancelParams)
        buttonLinearLayout.setLayoutParams(buttonParam)
    }

    fun updateLabels() {
        reportButton.textView.setText(StringUtils.capFirstLetter(getResources().getString(R.string.report_abuse)))
        cancelButton.textView.setText(
                StringUtils.capFirstLetter(getResources().getString(R.string.otmiena))
        )
        blockButton.textView.setText(StringUtils.capFirstLetter(getResources()
                .getString(R.string.zablokirovat_polzovatielia)))
        val reportedUserHolder: ReportedUserList = ReportedUsers.holder
        val reportedUsers: List<ReportedUserModel> = reportedUserHolder.selectedUsers
        // Exactly one user gets the report title; zero or several get the pick-a-user title.
        if (reportedUsers.size == 1) {
            titleTextView.setText(StringUtils.capFirstLetter(getResources()
                    .getString(R.string.report_abuse)))
        } else {
            titleTextView.setText(StringUtils.capFirstLetter(getResources()
                    .getString(R.string.vybieritie_polzovatielia)))
        }
    }

    fun updateArrowVisibility() {
        val offset: Int = getResources()
                .getDimension(R.dimen.ban_default_margin).toInt()
        // When the content fits inside the frame less twice the margin, both arrows are hidden: a
        // range of 500 against a frame of 600 and a margin of 16 gives 500 < 568, so no arrows.
        if (recyclerView.computeHorizontalScrollRange() <
            windowFrameLayout.getMeasuredWidth() - offset.times(2)
        ) {
            leftArrowLayout.setVisibility(GONE)
            rightArrowLayout.setVisibility(GONE)
        } else {
            // At offset 0 the left arrow fades out; anywhere else it fades in, each only when the
            // arrow is not already in that visibility state.
            if (recyclerView.computeHorizontalScrollOffset() == 0) {
                if (leftArrowLayout.getVisibility() != GONE) {
                    leftArrowLayout
                            .animate()
                            .alpha(0f)
                            .setDuration(70)
                            .setListener(AnimatorEndListener(this, 0)).start()
                }
            } else {
                if (leftArrowLayout.getVisibility() != VISIBLE) {
                    leftArrowLayout
                            .animate()
                            .alpha(1f)
                            .setDuration(70)
                            .setListener(AnimatorEndListener(this, 1)).start()
                }
            }
            // The right arrow follows the same rule at the end of the scroll range.
            if (RecycleUtils.isMaxScrollReached(recyclerView)) {
                if (rightArrowLayout.getVisibility() != GONE) {
                    rightArrowLayout
                            .animate()
                            .alpha(0f)
                            .setDuration(70)
                            .setListener(AnimatorEndListener(this, 2)).start()
                }
            } else {
                if (rightArrowLayout.getVisibility() != VISIBLE) {
                    rightArrowLayout
                            .animate()
                            .alpha(1f)
                            .setDuration(70)
                            .setListener(AnimatorEndListener(this, 3)).start()
                }
            }
        }
    }

    fun refreshState() {
        invalidate()
        updateArrowVisibility()
        // adjustButtonLayout relies on measured sizes, so it runs now only when a finished layout
        // is not pending; otherwise it is deferred to a layout-change listener.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested()) {
            adjustButtonLayout()
        } else {
            addOnLayoutChangeListener(LayoutChangeDispatcher(this, 2))
        }
    }

    /**
     * Arrows and button sizes depend on the frame width, so they are recomputed on every size
     * change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        refreshState()
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            val reportedUserHolder: ReportedUserList = ReportedUsers.holder
            // The first user is selected on each show; if the selection stays empty, reportedUser
            // keeps its earlier value.
            reportedUserHolder.selectFirstUser()
            if (reportedUserHolder.selectedUsers.size > 0) {
                reportedUser = reportedUserHolder.selectedUsers[0]
            }
        }
        // Every visibility change, including the GONE set at the end of hideWithAnimation, scrolls
        // the list back to its start once the adapter exists.
        if (adapter != null) {
            recyclerView.scrollToPosition(0)
        }
    }

    companion object {
        /**
         * The private adjustButtonLayout is reachable from code outside the class only through
         * this method, which is also exposed as a Java static.
         */
        @JvmStatic
        fun adjustButtonLayout(view: MultipleReportAbuseView) {
            view.adjustButtonLayout()
        }
    }
}
