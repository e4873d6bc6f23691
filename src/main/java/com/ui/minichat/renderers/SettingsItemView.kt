/*
 * Builds one settings row by inflating settings_item_layout under the SplashTheme style and
 * configuring its texts, switch, spinner, arrow, divider and card from the SettingsItemView
 * attributes. The constructor decides whether the switch or the arrow shows, which texts show, the
 * card's four corner radii, and, when attribute index 5 is set, a centered layout for the primary
 * text and spinner. It stores the resulting arrow visibility in arrowVisibility, which
 * setSpinnerVisible reads when it swaps the spinner back out. The constructor therefore has to
 * finish before that method is called.
 */
package com.ui.minichat.renderers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.card.MaterialCardView
import com.utils.extensions.toPx
import com.utils.extensions.CardViewExtensionKt

import mini.video.chat.R

class SettingsItemView : FrameLayout {
    lateinit var mainView: android.view.View;
    lateinit var primaryTextView: TextView;
    lateinit var secondaryTextView: TextView;

    lateinit var aSwitch: Switch;

    lateinit var cardView: MaterialCardView;

    lateinit var spinner: ProgressBar;

    private lateinit var settingsArrowImageView: ImageView;

    private lateinit var divider: FrameLayout;

    // The arrow's visibility as the attributes leave it, given back when the spinner is hidden.
    private var arrowVisibility = View.GONE;

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // The ContextThemeWrapper makes the inflated views resolve theme attributes from
        // SplashTheme rather than the caller's theme. There is no parent, so the root's layout_*
        // attributes are dropped.
        mainView = android.view.View.inflate(
            ContextThemeWrapper(getContext(), R.style.SplashTheme),
            R.layout.settings_item_layout,
            null
        );

        primaryTextView = mainView.findViewById(R.id.primaryText)
        spinner = mainView.findViewById(R.id.progressBar2)

        secondaryTextView = mainView.findViewById(R.id.secondaryText)

        aSwitch = mainView.findViewById(R.id.switchButton)

        settingsArrowImageView = mainView.findViewById(R.id.settingsArrowImageView)

        divider = mainView.findViewById(R.id.settingsItemDivider)

        cardView = mainView.findViewById(R.id.settingsCardView)

        // If either drawable fails to load or apply, the exception is swallowed and the switch
        // keeps its defaults. A failure on the track leaves the thumb already replaced.
        try {
            aSwitch.thumbDrawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.thumb_selector,
                null
            )
            aSwitch.trackDrawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.track_selector,
                null
            )
        } catch (e: Exception) {

        }


        addView(mainView)

        val parametersTwo = getContext()
            .obtainStyledAttributes(attrs, R.styleable.SettingsItemView, 0, 0)

        // Defaults: primary text shown, secondary text hidden, switch hidden, divider shown, and
        // the spinner layout flag off.
        val primaryHidden = parametersTwo.getBoolean(7, false)
        val secondaryHidden = parametersTwo.getBoolean(9, true)
        val primaryTextString = parametersTwo.getResourceId(
            6,
            0
        )
        val secondaryTextString = parametersTwo.getResourceId(
            8,
            0
        )
        val switchHidden = parametersTwo.getBoolean(10, true)

        // Radii in pixels, 0 when absent. Indices 0 and 2 are top corners; 1 and 3 are bottom
        // corners.
        val topCornerOne = parametersTwo.getDimensionPixelSize(0,0);
        val topCornerTwo = parametersTwo.getDimensionPixelSize(2,0);
        val bottomCornerOne = parametersTwo.getDimensionPixelSize(1,0);
        val bottomCornerTwo = parametersTwo.getDimensionPixelSize(3,0);

        val dividerHidden = parametersTwo.getBoolean(4,false);
        val spinnerHidden = parametersTwo.getBoolean(5,false);

        val primaryTextColor = parametersTwo.getColor(11,resources.getColor(R.color.colorPrimary));


        divider.visibility = if(dividerHidden) View.GONE else View.VISIBLE;

        aSwitch.visibility = if(switchHidden) View.GONE else View.VISIBLE;

        // The arrow shows exactly when the switch is hidden, unless the spinner branch below
        // removes it too.
        settingsArrowImageView.visibility = if(switchHidden) View.VISIBLE else View.GONE;

        // Resource id 0 means the attribute is absent, so the layout's text stays.
        if (secondaryTextString != 0) {
            secondaryTextView.setText(secondaryTextString);
        }

        if (primaryTextString != 0) {
            primaryTextView.setText(primaryTextString)
        }

        secondaryTextView.visibility = if (secondaryHidden) View.GONE else View.VISIBLE;

        primaryTextView.visibility = if (primaryHidden) View.GONE else View.VISIBLE;

        primaryTextView.setTextColor(primaryTextColor);

        // In a ConstraintLayout, width 0 means match constraints. The primary text stretches
        // between its constraints with an end margin of 16 passed through toPx and is centered. A
        // horizontal bias of 0.5 centers the spinner, but its visibility is not changed here.
        if(spinnerHidden){
            val primaryTextLayoutParams = primaryTextView.layoutParams as ConstraintLayout.LayoutParams;
            primaryTextLayoutParams.width = 0;
            primaryTextLayoutParams.marginEnd = 16.toPx;
            primaryTextView.layoutParams = primaryTextLayoutParams;
            primaryTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER;
            primaryTextView.gravity = Gravity.CENTER;

            val progressBarLayoutParams = spinner.layoutParams as ConstraintLayout.LayoutParams;

            progressBarLayoutParams.horizontalBias = 0.5f;

            spinner.layoutParams = progressBarLayoutParams;
            settingsArrowImageView.visibility = View.GONE;
        }
        // Read after every branch above. For example: switch hidden with the flag off gives
        // VISIBLE, a shown switch gives GONE, and the spinner flag gives GONE.
        arrowVisibility = settingsArrowImageView.visibility;

        // Arguments go bottom radii first, then top: indices 1, 3, 0, 2.
        CardViewExtensionKt.updateCorners(
            cardView,
            bottomCornerOne.toFloat(),
            bottomCornerTwo.toFloat(),
            topCornerOne.toFloat(),
            topCornerTwo.toFloat()
        )
        parametersTwo.recycle();
    }

    /**
     * When the argument is true, the spinner replaces the primary text and the arrow. When it is
     * false, the text comes back and the arrow gets the visibility the attributes gave it.
     */
    fun setSpinnerVisible(spinnerHidden: Boolean){
        // The constructor never sets the spinner's visibility, so until the first call here the
        // spinner keeps the visibility the layout gives it.
        if(spinnerHidden){
            spinner.visibility = View.VISIBLE;
            settingsArrowImageView.visibility = View.GONE;
            primaryTextView.visibility = View.GONE;
        }else{
            spinner.visibility = View.GONE;
            settingsArrowImageView.visibility = arrowVisibility;
            primaryTextView.visibility = View.VISIBLE;
        }
    }
}
