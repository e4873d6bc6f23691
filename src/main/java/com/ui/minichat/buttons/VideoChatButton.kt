/*
 * Builds a pressable button view from an inflated layout. The view has a rounded, colored
 * background showing either an icon or a text label, a ripple layer, a Compose-drawn layer, and a
 * half-transparent white overlay that is shown while disabled. The constructor reads the
 * VideoChatButton styleable twice: first for the shadow color, then for fill, text, font, width
 * and icon. It then installs VideoChatTouchListener as the touch listener. Pressed and enabled
 * state live in private fields, and the three enable setters update enabled first and then go
 * through setPressedState. setPressedState calls animateTransition, which runs a ValueAnimator
 * between 0 and the pt3 dimension in pixels.
 */
package com.ui.minichat.buttons

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.utils.DrawableUtils
import com.utils.extensions.toDp

import mini.video.chat.R

import app.touch.AnimationEndListener
import app.ui.listeners.ActionListener
import app.touch.ButtonContentComposable
import app.touch.VideoChatButtonAnimator
import app.touch.VideoChatTouchListener

/**
 * The only constructor takes a Context and an AttributeSet, which may be null.
 */
class VideoChatButton : FrameLayout {

    var binding: ActionListener? = null;
    companion object {
        /**
         * Zero serves as the rest value of the press animation and as the duration for changes
         * that are not animated. defaultFlags - 1 gives -1, the default width.
         */
        private const val defaultFlags = 0
    }

    /**
     * Compose state: assigning a new value recomposes any composable that reads it.
     */
    val shadowElevation = mutableStateOf(0f);
    /**
     * Starts as shadow_color. On API 28 and above the constructor may replace it with the
     * attribute value.
     */
    private var shadowColor = resources.getColor(R.color.shadow_color);
    private var animating = false;

    var pendingChange = false;

    /**
     * Changed only in setPressedState. animateTransition picks its branch from this value.
     */
    private var pressed = false;
    /**
     * Kept apart from the view's own flag so the setters can return early on an unchanged value
     * and so the disabled overlay's visibility can be derived from it.
     */
    private var enabled = true;

    var touchInside = true

    /**
     * Length of the press animation in milliseconds, used when setPressedState is asked to
     * animate.
     */
    private val animationDuration = 150

    val rippleCount = 3;
    var cornerRadius = 0;
    lateinit var imageView: ImageView
    internal lateinit var background: ConstraintLayout


    lateinit var shape: GradientDrawable;

    /**
     * Replaced on every animateTransition call. The initial animator exists so the first pause and
     * removeAllListeners calls have a target.
     */
    lateinit var animator: ValueAnimator;


    private var bounds = Rect();


    lateinit var mainLayout: ConstraintLayout

    lateinit var disableFrameLayout: FrameLayout;

    lateinit var composeView: ComposeView;

    lateinit var textView: TextView;

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        animator = ValueAnimator.ofInt(0, 1);
        val parameters = context.obtainStyledAttributes(
            attrs,
            R.styleable.VideoChatButton, 0, 0
        );
        // On API 28 and above the shadow color comes from attribute index 0, and white falls back
        // to shadow_color. Below API 28 the resource default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            shadowColor = parameters.getColor(
                0,
                resources.getColor(R.color.shadow_color)
            )
            if (shadowColor == resources.getColor(R.color.white_color)) {
                shadowColor =
                    resources.getColor(R.color.shadow_color)
            }
        }
        // Recycled before the second obtainStyledAttributes call below. This array must not be
        // read after this point.
        parameters.recycle()

        // Inflated without a parent, so the XML root's layout_* attributes are dropped and addView
        // later gives it default layout params.
        val root = View.inflate(
            getContext(), R.layout.video_chat_button,
            null
        );

        cornerRadius =
            resources.getDimension(R.dimen.default_corner_radius).toInt();

        // The pixel radius is passed through toDp and wrapped as a Compose dp value, whose float
        // is handed to ButtonContentComposable.
        val composeCornerRadius = cornerRadius.toDp.dp

        // With clipping off, children can draw outside this view's bounds and padding.
        clipChildren = false;
        clipToPadding=false;


        disableFrameLayout = root.findViewById(R.id.disableView)

        composeView = root.findViewById(R.id.composeView);

        val composeShadowColor = Color(shadowColor);


        // The composable receives this button, the radius and the shadow color captured here.
        // Later writes to shadowColor do not reach it.
        composeView.setContent {
            ButtonContentComposable(this, composeCornerRadius.value, composeShadowColor)()
        }


        val layer = root.findViewById<FrameLayout>(R.id.rippleEffect);
        mainLayout=root.findViewById(R.id.mainLayout);
        imageView = root.findViewById(R.id.imageView)
        background=root.findViewById(R.id.background);
        textView = root.findViewById(R.id.textView);

        shape = GradientDrawable();
        val disabledBackground = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE;

        // Eight radii, an x and y pair for each of the four corners, all equal to cornerRadius.
        shape.cornerRadii = floatArrayOf(cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat()
        ,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())
        shape.setColor(resources.getColor(R.color.colorPrimary));
        disabledBackground.cornerRadii = floatArrayOf(cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat()
            ,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())
        disabledBackground.setColor(android.graphics.Color.WHITE)
        // Alpha 128 of 255 makes the white overlay about half transparent. It starts INVISIBLE.
        disabledBackground.alpha = 128
        background.background = shape;
        disableFrameLayout.background = disabledBackground;
        disableFrameLayout.visibility = View.INVISIBLE;

        addView(root);


        val rippleColor = getContext().resources.getColor(R.color.ripple_white_color);
        // The same color is used for both ripple arguments, together with the button's corner
        // radius. The ripple sits on its own layer view.
        val ripple = DrawableUtils.getAdaptiveRippleDrawable(
            rippleColor,
            rippleColor,
            cornerRadius
        );

        layer.background = ripple;



        // pressed is already false, so this takes the else branch of setPressedState and only
        // hides the overlay. No animation starts.
        setPressedState(pressed = false, animate = false);





        setOnTouchListener(VideoChatTouchListener(this));

        val parametersTwo = getContext()
            .obtainStyledAttributes(attrs, R.styleable.VideoChatButton, 0, 0)



        // Attribute index 0 is read again, this time as the background fill, defaulting to
        // colorPrimary.
        shape.setColor(
            parametersTwo.getColor(
                0,
                resources.getColor(R.color.colorPrimary)
            )
        );
        // Outline spot shadow color needs API 28. A white value again falls back to shadow_color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            background.setOutlineSpotShadowColor(
                parametersTwo.getColor(
                    0,
                    resources.getColor(R.color.shadow_color)
                )
            )

            if (background.getOutlineSpotShadowColor() == resources.getColor(R.color.white_color)) {
                background.setOutlineSpotShadowColor(
                    resources.getColor(
                        R.color.shadow_color
                    )
                )
            }
        }


        val text = parametersTwo.getString(7);

        textView.setText(text)


        val resourceId = parametersTwo.getResourceId(1, 0);
        // The default -1 equals ViewGroup.LayoutParams.MATCH_PARENT. The same value becomes the
        // width of both background and mainLayout.
        val width =
            parametersTwo.getInt(4, defaultFlags - 1);
        // Font size in sp, 24 when the attribute is absent.
        val fontSize = parametersTwo.getFloat(6, 24f)

        val font = parametersTwo.getResourceId(3, 0);

        // A resource id of 0 means no font attribute, so the default typeface stays.
        if (font > 0) {
            textView.typeface = ResourcesCompat.getFont(context, font)
        }

        val padding = parametersTwo.getDimensionPixelSize(5, 0);

        // Equal horizontal padding on both sides and no vertical padding.
        textView.setPadding(padding, 0, padding, 0);



        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);


        // These casts require background to sit in a ConstraintLayout and mainLayout in a
        // FrameLayout within the inflated layout. Otherwise the constructor throws
        // ClassCastException.
        val backgroundParams = background.layoutParams as ConstraintLayout.LayoutParams;
        val parentParams = mainLayout.layoutParams as FrameLayout.LayoutParams;

        backgroundParams.width = width
        parentParams.width = width

        background.layoutParams = backgroundParams;
        mainLayout.layoutParams = parentParams


        // Attribute index 2 picks the content. True, the default, shows the icon and removes the
        // label from layout; false does the reverse.
        when (parametersTwo.getBoolean(2, true)) {
            true -> {
                imageView.visibility = View.VISIBLE;
                textView.visibility = View.GONE;
            }

            false -> {
                imageView.visibility = View.GONE;
                textView.visibility = View.VISIBLE;
            }
        }
        textView.setTextColor(
            parametersTwo.getColor(
                8,
                resources.getColor(R.color.white_color)
            )
        );

        // 0 means no icon attribute, so imageView keeps whatever the layout gave it.
        if (resourceId != 0) {
            setDrawable(resourceId);
        }
        parametersTwo.recycle();
    }

    private fun setDrawable(resourceId: Int) {
        imageView.setImageResource(resourceId);
    }

    /**
     * When pressed, builds a fresh animator from 0 to the pt3 size in pixels; when released, from
     * that size back to 0. It attaches VideoChatButtonAnimator and AnimationEndListener with 0 or
     * 1 as the last argument, depending on the branch. A duration of 0 applies the change with no
     * visible animation. Only the release branch syncs the disabled overlay.
     */
    fun animateTransition(duration: Int) {
        val translationAmount: Int = getContext().resources
            .getDimensionPixelSize(R.dimen.pt3)
        // The running animator is paused and stripped of listeners before it is replaced, so its
        // callbacks stop reaching this view.
        animator.pause()
        animator.removeAllListeners()
        if (pressed) {
            animator =
                ValueAnimator.ofInt(defaultFlags, translationAmount)
            animator.setDuration(duration.toLong())
            animator.start()
            animator.addUpdateListener(
                VideoChatButtonAnimator(
                    this,
                    translationAmount,
                    0
                )
            )
            animator.addListener(
                AnimationEndListener(
                    this,
                    0
                )
            )
        } else {
            disableFrameLayout.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
            animator =
                ValueAnimator.ofInt(translationAmount, defaultFlags)
            animator.setDuration(duration.toLong())
            animator.start()
            animator.addUpdateListener(
                VideoChatButtonAnimator(
                    this,
                    translationAmount,
                    1
                )
            )
            animator.addListener(
                AnimationEndListener(
                    this,
                    1
                )
            )
        }
    }

    /**
     * Disabling sets pressed to true. Enabling calls setPressedState(false), which passes the
     * isEnabled guard because super.setEnabled has already run. animateTransition then runs once
     * more with duration 0.
     */
    override fun setEnabled(value: Boolean) {
        if (value == enabled) {
            return
        }
        super.setEnabled(value)
        enabled = value
        setPressedState(!value, false)
        animateTransition(defaultFlags)
    }

    fun setPressedState(pressed: Boolean, animate: Boolean) {
        // A disabled button cannot be released. For example, setPressedState(false, true) while
        // disabled returns here and the button stays pressed.
        if (!pressed && !isEnabled) {
            return
        }
        if (this.pressed != pressed) {
            this.pressed = pressed
            if (animate) {
                animateTransition(animationDuration)
            } else {
                animateTransition(defaultFlags)
            }
        } else {
            // Pressed state is unchanged, so only the overlay is synced with enabled.
            disableFrameLayout.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Like setEnabled, but the caller chooses whether to animate, and no extra animateTransition
     * call follows.
     */
    fun setEnabledState(boolean: Boolean, animate: Boolean) {
        if (boolean == enabled) {
            return
        }
        super.setEnabled(boolean);
        enabled = boolean;
        setPressedState(!boolean, animate);
    }

    /**
     * Acts as setEnabledState(boolean, true) followed by another 150 ms animateTransition, which
     * replaces any animator setPressedState has just started.
     */
    fun setEnabledWithAnimation(boolean: Boolean) {
        if (boolean == enabled) {
            return
        }

        super.setEnabled(boolean);
        enabled = boolean;
        setPressedState(!boolean, true);
        animateTransition(animationDuration)
    }


}
