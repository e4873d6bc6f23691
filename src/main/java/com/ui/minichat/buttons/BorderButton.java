/*
 * A compound button that inflates one of two layouts (text, icon, progress bar, ripple overlay and
 * a rounded border frame) and styles it from the BorderButton XML attributes. The constructor
 * reads the attributes, builds the border drawable and ends with updateLayout. updateLayout is the
 * single pass that turns the public state fields (loading, iconVisible, iconRight, iconMargin,
 * animated, rippleColor, enabled) into visibility, constraints, margins, ripple and alpha. Code
 * that changes one of those fields directly must call updateLayout afterwards; setIconVisible and
 * setEnabled already do so.
 */
package com.ui.minichat.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.utils.DrawableUtils;
import com.utils.VersionChecker;

import kit.motion.effects.buttons.BorderButtonAnimation;

import mini.video.chat.R;

public class BorderButton extends FrameLayout {

    public View rootView;
    public boolean animated;
    public int rippleColor;
    public FrameLayout rippleLayout;

    public Context context;
    public TextView textView;
    public ImageView iconView;
    public ProgressBar progressBar;
    public int borderColor;
    public int backgroundColor;

    public GradientDrawable borderDrawable;
    public ConstraintLayout contentLayout;
    public Boolean iconRight = false;
    public Boolean elementsOnSides;
    public int iconMargin;
    public boolean iconVisible = false;

    public boolean loading = false;


    /**
     * The size is taken in scale-independent pixels, so it follows the user's font scale.
     */
    private void setFontSize(float size){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

    }


    public ConstraintLayout mainLayout;


    /**
     * When loading, the progress bar replaces both text and icon. Icon placement is only
     * recomputed for the standard layout; the elements-on-sides layout keeps its XML positions.
     */
    public final void updateLayout() {

        ViewGroup.MarginLayoutParams textViewLayoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();

        if (loading){
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
        }
        else {
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);

            int iconVisibility = iconVisible ? VISIBLE : View.GONE;
            iconView.setVisibility(iconVisibility);
        }

        if (!elementsOnSides) {
            if (iconView.getVisibility() == View.VISIBLE) {

                ViewGroup.MarginLayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();

                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                // Example: an iconMargin of 8 dp at density 2 gives px = 16; with an icon width of
                // 48 px the text margin becomes 64.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, dm);

                int margin = px + imageLayoutParams.width;

                // Place the icon next to the text on the chosen side
                ConstraintSet set = new ConstraintSet();
                set.clone(contentLayout);

                // Both horizontal constraints are cleared first so a connection left by an earlier
                // call does not stay next to the new one.
                set.clear(R.id.imageViewButton, ConstraintSet.START);
                set.clear(R.id.imageViewButton, ConstraintSet.END);

                // With iconRight true, the icon's end is tied to the text's start, and the text
                // gets a left margin instead of a right one.
                if (iconRight) {
                    set.connect(R.id.imageViewButton, ConstraintSet.END, R.id.buttonTextView, ConstraintSet.START, px);
                } else {
                    set.connect(R.id.imageViewButton, ConstraintSet.START, R.id.buttonTextView, ConstraintSet.END, px);
                }


                set.applyTo(contentLayout);
                if (iconRight)
                    textViewLayoutParams.leftMargin = margin;
                else
                    textViewLayoutParams.rightMargin = margin;

                textView.setLayoutParams(textViewLayoutParams);
                iconView.setLayoutParams(imageLayoutParams);
            } else {
                // Without an icon, both margins are reset so space reserved by an earlier pass
                // does not linger.
                textViewLayoutParams.leftMargin = 0;
                textViewLayoutParams.rightMargin = 0;

                textView.setLayoutParams(textViewLayoutParams);
            }
        }

        if (animated){
            // The animation is queued on the view's message queue, so it runs after this pass
            // returns; every call with animated set queues another one.
            post(new BorderButtonAnimation(this));
        }


        if (VersionChecker.checkIsLollipopOrUp()){
            rippleLayout.setBackground(DrawableUtils.getAdaptiveRippleDrawable(rippleColor,rippleColor,(int)getContext().getResources().getDimension(R.dimen.roundCorners_ava)));
        }

        // Disabled buttons are drawn at half opacity.
        this.setAlpha(this.isEnabled() ? 1f : 0.5f);
    }


    @Override
    public void setClickable(boolean clickable){
        super.setClickable(clickable);

        // Child alpha multiplies with the view's own alpha, so a disabled, non-clickable button
        // shows text and icon at 0.25.
        textView.setAlpha(clickable ? 1f : 0.5f);
        iconView.setAlpha(clickable ? 1f : 0.5f);
    }

    public BorderButton(Context context, AttributeSet attrs){
        super(context, attrs);
        elementsOnSides = false;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderButton, 0, 0);
        // The attribute at index 5 must be read before inflating, because it decides which layout
        // is used.
        elementsOnSides = a.getBoolean(5, false);
        a.recycle();


        this.context = context;

        if (elementsOnSides)
            rootView = inflate(this.context, R.layout.button_layout_elements_on_sides, null);

        else
            rootView = inflate(this.context, R.layout.button_layout, null);

        addView(rootView);

        textView = rootView.findViewById(R.id.buttonTextView);
        iconView = rootView.findViewById(R.id.imageViewButton);
        progressBar = rootView.findViewById(R.id.progressBar);
        rippleLayout = rootView.findViewById(R.id.rippleEffect);

        contentLayout = rootView.findViewById(R.id.constraintLayout);

        mainLayout = rootView.findViewById(R.id.mainLayout);

        // Placeholder ripple colour; updateLayout replaces it with rippleColor.
        if (VersionChecker.checkIsLollipopOrUp()) {
            int dummyColor = getContext().getResources().getColor(R.color.colorPrimary);
            rippleLayout.setBackground(DrawableUtils.getAdaptiveRippleDrawable(
                    dummyColor,
                    dummyColor,
                    (int) getContext().getResources().getDimension(R.dimen.roundCorners_ava)));
        }
        rippleLayout.setAlpha(.3f);

        final int corners = (int) getResources().getDimension(R.dimen.roundCorners_ava);
        FrameLayout backgroundLayout = rootView.findViewById(R.id.buttonShapeLayout);

        borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setCornerRadii(new float[] { corners, corners, corners, corners, corners, corners, corners, corners});
        // borderColor still holds its default 0 here; setBorderFrameColor below sets the real
        // stroke.
        borderDrawable.setStroke((int)getContext().getResources().getDimension(R.dimen.border_width), borderColor);
        backgroundLayout.setBackground(borderDrawable);
        backgroundLayout.getBackground();

        // The first array was recycled, so a fresh one is obtained for the remaining attributes.
        a = this.context.obtainStyledAttributes(attrs, R.styleable.BorderButton, 0, 0);

        setText(a.getString(11));

        // This call already runs updateLayout while iconRight, iconMargin, animated and
        // rippleColor still have their defaults; the final updateLayout call repeats the pass with
        // every attribute applied.
        setIconVisible(a.getBoolean(6, true));
        setFontSize(a.getInt(2, 12));
        Boolean allCaps = a.getBoolean(8, false);
        textView.setAllCaps(allCaps);
        iconRight = a.getBoolean(3, false);
        textView.setTextColor(a.getColor(12,0xFFFFFFFF));
        iconMargin = a.getInt(9 ,8);
        borderColor = a.getColor(1, 0xFFFFFFFF);
        backgroundColor = a.getColor(0, getContext().getResources().getColor(R.color.fullAlpha));
        animated = a.getBoolean(7, false);
        rippleColor = a.getColor(10, getContext().getResources().getColor(R.color.colorPrimary));

        // A resource id of 0 means the attribute is absent, and the icon is left as the layout
        // defines it.
        int drawable = a.getResourceId(4, 0);
        if (drawable != 0){
            setDrawable(drawable);
        }

        setBorderFrameColor(borderColor);
        setBackgroundFrameColor(backgroundColor);


        a.recycle();

        updateLayout();
    }

    public void setBackgroundFrameColor(int color){
        borderDrawable.setColor(color);
    }

    /**
     * A colour equal to the fullAlpha resource is drawn with a zero-width stroke, which hides the
     * border; any other colour uses the border_width dimension.
     */
    public void setBorderFrameColor(int color){
        if (color == getContext().getResources().getColor(R.color.fullAlpha))
            borderDrawable.setStroke(0, color);
        else
            borderDrawable.setStroke((int)getContext().getResources().getDimension(R.dimen.border_width), color);
    }

    public void setIconVisible(Boolean visible){

        int iconVisibility = (visible == true) ? View.VISIBLE : View.GONE;
        iconVisible = visible;
        iconView.setVisibility(iconVisibility);
        updateLayout();
    }

    /**
     * A null text is ignored, so the current text stays.
     */
    public void setText(CharSequence text){
        if (text != null)
            textView.setText(text);
    }

    public void setDrawable(int resId){
        iconView.setImageResource(resId);
    }

    public void setDrawable(String resName) {
        // The name is looked up among the app's drawables; getIdentifier returns 0 when no
        // drawable has that name.
        int resourceId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        iconView.setImageResource(resourceId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-running the layout pass applies the enabled/disabled alpha.
        updateLayout();
    }
}
