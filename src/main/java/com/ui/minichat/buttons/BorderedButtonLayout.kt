/*
 * A bordered, rounded button that stacks text, an optional icon, a progress bar, a ripple layer
 * and a disable overlay inside one of three inflated layouts. The constructor reads the
 * BorderButton attributes twice. The first pass picks the layout (vertical, elements on sides, or
 * the default horizontal one), and the second configures text, icon size, colors, margins and text
 * bias. updateLayout is the shared step: it derives visibility from loading, textVisible and
 * iconVisible, and only in the default layout does it rewire the icon constraints against the
 * text. It runs from init, from the iconVisible setter, on size changes and from setEnabled;
 * assigning loading alone changes nothing until updateLayout is called.
 */
package com.ui.minichat.buttons

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener

import com.model.commonModels.SexModel
import com.ui.minichat.views.ButtonSexAnimationIcon
import com.utils.DrawableUtils
import com.utils.extensions.toPx

import mini.video.chat.R

class BorderedButtonLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var shape: GradientDrawable
    lateinit var textView: TextView
    lateinit var imageView: ImageView
    /**
     * Plain flag with no setter, so setting it has no visible effect until updateLayout runs and
     * swaps text and icon for the progress bar.
     */
    var loading: Boolean = false
    /**
     * The setter touches imageView and calls updateLayout, so it may only be assigned after the
     * view lookups in init.
     */
    private var iconVisible: Boolean = false
     set(value) {
         field = value
         imageView.visibility = if (!value) View.GONE else View.VISIBLE
         updateLayout()
    }
    private lateinit var mainView: View
    private lateinit var progressBar: ProgressBar
    private var iconOnEnd: Boolean = false
    private var wrapContent: Boolean = false
    private var iconWidth = 24.toPx
    private var iconHeight = 24.toPx
    /**
     * A null point leaves everything untouched. In wrapContent mode the point is still stored in
     * iconWidth and iconHeight, but the view stays WRAP_CONTENT. For example, Point(32, 32)
     * without wrapContent sets both layout sizes to 32 px.
     */
    var iconSize: Point? = null
        set(point) {
            field = point

            point?.let {
                iconWidth = it.x
                iconHeight = it.y
                if (wrapContent) {
                    (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width =
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        height =
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        imageView.layoutParams = this
                    }
                } else {
                    (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = iconWidth
                        height = iconHeight
                        imageView.layoutParams = this
                    }
                }
            }
        }
    private var textVisible = true
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var rippleEffectLayout: FrameLayout
    private lateinit var constraintLayoutPosition: ConstraintLayout
    /**
     * Found with findViewById and used only through safe calls, so a layout without this view
     * leaves it null.
     */
    private var sexAnimationIcon: ButtonSexAnimationIcon? = null
    /**
     * A value of 1 gives horizontal bias 0, 2 gives bias 1, and anything else centers the text at
     * 0.5.
     */
    private var textAlignment: Int = 0
    private lateinit var disableView: FrameLayout
    private var borderColor: Int = 0
    private var iconSpacing: Int = 0
    /**
     * When true, every updateLayout call posts a one-shot requestLayout before the next draw.
     */
    private var needsPreDrawLayout: Boolean = false
    private var elementsOnSides = false
    private var vertical = false
    private var useSexAnimation = false
    private var rippleColor = 0

    init {
        // The first pass reads only what decides which layout to inflate, and the array is
        // recycled before inflation.
        context
            .obtainStyledAttributes(
                attrs,
                R.styleable.BorderButton,
                0,
                0
            )
            .apply {
                elementsOnSides = getBoolean(10, false)
                vertical =
                    getInt(17, 1) == 0 // 0 = vertical
                useSexAnimation =
                    getBoolean(1, false)
                recycle()
            }

        // With a null root, layout_* attributes on the inflated root are not applied; addView then
        // supplies default FrameLayout params.
        mainView =
            if (vertical) {
                inflate(context, R.layout.button_vertical_layout, null)
            } else {
                if (elementsOnSides) {
                    inflate(context, R.layout.button_layout_elements_on_sides, null)
                } else {
                    inflate(context, R.layout.button_layout, null)
                }
            }
        addView(mainView)
        // The non-null fields are assigned directly, so every one of the three layouts has to
        // define these ids with these view types.
        textView = mainView.findViewById(R.id.buttonTextView)
        imageView = mainView.findViewById(R.id.imageViewButton)
        progressBar = mainView.findViewById(R.id.progressBar)
        rippleEffectLayout = mainView.findViewById(R.id.rippleEffect)
        constraintLayoutPosition = mainView.findViewById(R.id.constraintLayout)
        mainLayout = mainView.findViewById(R.id.mainLayout)
        sexAnimationIcon = mainView.findViewById(R.id.sexAnimationIcon)
        disableView = mainView.findViewById(R.id.disableView)

        // Temporary ripple in the primary ripple color; updateLayout replaces it with rippleColor
        // at the end of init.
        val colorPrimary = context.resources.getColor(R.color.ripple_primary_color)
        rippleEffectLayout.setBackground(
            DrawableUtils.getAdaptiveRippleDrawable(
                colorPrimary,
                colorPrimary,
                context.resources
                    .getDimension(R.dimen.roundCorners_ava)
                    .toInt()
            )
        )

        // The dimension is the fallback. If the layout contains a CardView, its radius wins, so
        // the border follows the card's corners.
        var roundCorners = resources.getDimension(R.dimen.roundCorners_ava).toInt()
        val cardView = mainView.findViewById<CardView?>(R.id.buttonCardView)
        if(cardView != null) {
            roundCorners = cardView.radius.toInt()
        }
        val shapeLayout = mainView.findViewById<FrameLayout>(R.id.buttonShapeLayout)
        shape =
            GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                // Eight values are the x and y radii for each of the four corners, all set to the
                // same radius.
                setCornerRadii(FloatArray(8) { roundCorners.toFloat() })
                // borderColor is still 0 here; the real stroke color is applied by
                // setBorderFrameColor near the end of init.
                setStroke(
                    context.resources
                        .getDimension(R.dimen.border_width)
                        .toInt(),
                    borderColor
                )
            }
        shapeLayout.setBackground(shape)

        context.obtainStyledAttributes(attrs, R.styleable.BorderButton, 0, 0).apply {
            setText(getString(21))
            // Assigning iconVisible runs its setter and so an early updateLayout with partly read
            // attributes; the final updateLayout call corrects the result.
            iconVisible = getBoolean(11, true)
            // The attribute is read as an integer and applied in sp, so the default 12 becomes
            // 12sp.
            setFontSize(
                getInt(6, 12).toFloat()
            )
            val allCaps = getBoolean(15, false)
            textView.isAllCaps = allCaps
            iconOnEnd = getBoolean(8, false)
            iconWidth =
                getDimensionPixelSize(12, 24.toPx)
            iconHeight =
                getDimensionPixelSize(7, 24.toPx)
            textView.setTextColor(getColor(22, Color.WHITE))
            wrapContent = getBoolean(24, false)
            textVisible = getBoolean(14, true)
            val percentText = getFloat(4, 0.5f)
            val percentIcon = getFloat(5, 1f)
            textView.visibility = if (textVisible) View.VISIBLE else View.GONE
            // Stored in dp and converted to pixels only inside updateLayout.
            iconSpacing = getInt(18, 8)
            borderColor = getColor(3, Color.WHITE)
            textAlignment = getInt(0, 0)
            val backgroundColor =
                getColor(
                    2,
                    context.resources.getColor(R.color.full_alpha)
                )
            needsPreDrawLayout = getBoolean(13, false)
            rippleColor =
                getColor(
                    20,
                    context.resources.getColor(R.color.ripple_primary_color)
                )
            useSexAnimation =
                getBoolean(1, false)
            (constraintLayoutPosition.layoutParams as FrameLayout.LayoutParams)
                .apply {
                    // The value is written to the absolute leftMargin, and the params object is
                    // changed in place without being reassigned.
                    val marginStart =
                        getDimensionPixelSize(16, 8.toPx)
                    leftMargin = marginStart
                }
            (constraintLayoutPosition.layoutParams as FrameLayout.LayoutParams)
                .apply {
                    val marginEnd =
                        getDimensionPixelSize(19, 8.toPx)
                    rightMargin = marginEnd
                }

            // With the animation on, the setter hides imageView. Otherwise imageView is forced
            // visible here, but updateLayout later derives its visibility from iconVisible again.
            if (useSexAnimation) {
                iconVisible = false
                sexAnimationIcon?.visibility = View.VISIBLE
            } else {
                imageView.visibility = View.VISIBLE
                sexAnimationIcon?.visibility = View.GONE
            }

            if (wrapContent) {
                imageView.layoutParams.width =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                imageView.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                imageView.layoutParams.width = iconWidth
                imageView.layoutParams.height = iconHeight
            }

            // Resource id 0 means the attribute was not given, so the icon keeps whatever the
            // layout set.
            val id = getResourceId(9, 0)
            if(id != 0) {
                setDrawable(id)
            }

            if (textAlignment == 1) {
                (textView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        horizontalBias = 0f
                        textView.layoutParams = this
                    }
            } else if (textAlignment == 2) {
                (textView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        horizontalBias = 1f
                        textView.layoutParams = this
                    }
            } else {
                (textView.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        horizontalBias = 0.5f
                        textView.layoutParams = this
                    }
            }
            // Applied last so the stroke and fill use the colors read above rather than the
            // defaults in the shape.
            setBorderFrameColor(borderColor)
            setBackgroundFrameColor(backgroundColor)
            recycle()
        }
        // Final pass with every attribute in place.
        updateLayout()
    }

    private fun setFontSize(fontSize: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    }

    /**
     * Recomputes visibility, icon and text constraints, the ripple background and the disable
     * overlay from the current fields. It can be called repeatedly; each call reassigns layout
     * params, which requests a new layout.
     */
    fun updateLayout() {
        (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
            if (loading) {
                textView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                imageView.visibility = View.GONE
            } else {
                textView.visibility = if (textVisible) View.VISIBLE else View.GONE
                progressBar.visibility = View.GONE
                imageView.visibility = if (!iconVisible) View.GONE else View.VISIBLE
            }

            // Vertical and side layouts keep their XML constraints. The labeled return leaves only
            // the apply block, so the pre-draw, ripple and overlay steps below still run.
            if(vertical || elementsOnSides) {
                return@apply
            }

            if (imageView.visibility == View.VISIBLE) {
                val iconLayoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                val metrics = context.resources.displayMetrics
                // This local shadows the field and holds pixels; 8 dp at density 2.0 becomes 16
                // px.
                val iconSpacing =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        this@BorderedButtonLayout.iconSpacing.toFloat(),
                        metrics
                    )
                        .toInt()
                // Space reserved beside the text: icon width plus spacing, e.g. 24 px + 16 px = 40
                // px. In wrapContent mode measuredWidth is 0 before the first measure, so only the
                // spacing is reserved until onSizeChanged reruns this.
                val margin = (if (wrapContent) imageView.measuredWidth else iconLayoutParams.width) + iconSpacing
                leftMargin = 0
                rightMargin = 0

                if (textView.visibility == View.VISIBLE) {

                    // With iconOnEnd the icon's end attaches to the text's start; otherwise its
                    // start attaches to the text's end. The opposite link is cleared so the two
                    // never conflict.
                    if (iconOnEnd) {
                        (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            endToStart = R.id.buttonTextView
                            startToEnd = ConstraintLayout.LayoutParams.UNSET
                            marginEnd = iconSpacing
                            imageView.layoutParams = this
                        }
                    } else {
                        (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            startToEnd = R.id.buttonTextView
                            endToStart = ConstraintLayout.LayoutParams.UNSET
                            marginStart = iconSpacing
                            imageView.layoutParams = this
                        }
                    }
                } else {
                    (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Without text, the icon is pinned to both parent edges with zero margins,
                        // which centers it.
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        marginStart = 0
                        marginEnd = 0
                        leftMargin = 0
                        rightMargin = 0
                        imageView.layoutParams = this
                    }
                }

                // The reserved margin goes on the text side that faces the icon, matching the
                // constraint chosen above.
                if (iconOnEnd) {
                    leftMargin = margin
                } else {
                    rightMargin = margin
                }
                textView.layoutParams = this
                // Reapplies the icon params captured before the branches; they are the same object
                // the branches just changed.
                imageView.layoutParams = iconLayoutParams
            } else {
                leftMargin = 0
                rightMargin = 0
                textView.layoutParams = this
            }
        }
        // Each call adds a new one-shot listener, so frequent updates queue one requestLayout per
        // call.
        if (needsPreDrawLayout) {
            // re-measure once the view is about to be drawn
            OneShotPreDrawListener.add(this) {
                requestLayout()
            }
        }
        // The ripple drawable is rebuilt on every call using rippleColor with the fixed corner
        // dimension.
        rippleEffectLayout.setBackground(
            DrawableUtils.getAdaptiveRippleDrawable(
                rippleColor,
                rippleColor,
                context.resources
                    .getDimension(R.dimen.roundCorners_ava)
                    .toInt()
            )
        )
        // A disabled or not clickable button shows the overlay, as setClickable(false) does.
        disableView.visibility = if (isEnabled && isClickable) View.GONE else View.VISIBLE
    }

    /**
     * Reruns layout only for a real, non-zero size change; this supplies the measured icon width
     * that wrapContent mode needs.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            if (w != 0 && h != 0) {
                updateLayout()
            }
        }
    }

    fun setBackgroundFrameColor(color: Int) {
        shape.setColor(color)
    }

    fun setBorderFrameColor(color: Int) {
        // The full_alpha color turns the border off by setting a stroke width of 0 instead of
        // drawing an invisible stroke.
        if (color == context.resources.getColor(R.color.full_alpha)) {
            shape.setStroke(0, color)
        } else {
            shape.setStroke(
                context.resources
                    .getDimension(R.dimen.border_width)
                    .toInt(),
                color
            )
        }
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        disableView.visibility = if (clickable) View.GONE else View.VISIBLE
    }

    fun setDrawable(drawableResId: Int) {
        imageView.setImageResource(drawableResId)
    }

    /**
     * getIdentifier returns 0 for an unknown name, and that 0 is passed on to setImageResource
     * unchecked.
     */
    fun setDrawable(drawableName: String) {
        val resId =
            context.resources.getIdentifier(
                drawableName,
                "drawable",
                context.packageName
            )
        imageView.setImageResource(resId)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        rippleEffectLayout.isEnabled = enabled
        // Reruns updateLayout so the disable overlay and the rest of the state follow the new
        // enabled flag.
        updateLayout()
    }

    fun setSex(sex: SexModel) {
        // Male resets the motion to progress 1 with zero velocity, then goes to
        // femaleTransitionEnd and on to maleTransition. Any other type goes to start and then end.
        // Nothing happens when the animation view is absent.
        if (sex.type == SexModel.SexType.Male.type) {
            sexAnimationIcon?.apply {
                motionLayout.setProgress(1f, 0f)
                motionLayout.transitionToState(R.id.femaleTransitionEnd)
                motionLayout.transitionToState(R.id.maleTransition)
            }
        } else {
            sexAnimationIcon?.apply {
                motionLayout.setProgress(1f, 0f)
                motionLayout.transitionToState(R.id.start)
                motionLayout.transitionToState(R.id.end)
            }
        }
    }

    fun setText(text: CharSequence?) {
        // A null text keeps the previous text, while an empty string clears it.
        if(text == null) return
        this.textView.text = text
    }
}
