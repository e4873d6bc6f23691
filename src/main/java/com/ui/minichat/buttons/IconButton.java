/*
 * Image button built as a custom view: it inflates an icon layout, then reads styled XML
 * attributes to set the ripple background, icon alpha, icon size and an optional drawable. The
 * inner ImageView is found once in the constructor and reached afterwards through getImageView,
 * which throws if it was never set, so setImageView must run before setEnabled or any drawable
 * call. Touch feedback is handed to IconButtonTouchListener.
 */
package com.ui.minichat.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.utils.DrawableUtils;
import com.utils.extensions.IntKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import mini.video.chat.R;

import app.touch.IconButtonTouchListener;

public final class IconButton extends FrameLayout {
    public View mainView;

    @NotNull
    public ImageView imageView;
    public int iconHeight;
    public int iconWidth;
    public boolean wrapContent;
    public float iconAlpha;

    public IconButton(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Defaults of 24 dp apply until the styled attributes below overwrite them.
        this.iconWidth = IntKt.getToPx(24);
        this.iconHeight = IntKt.getToPx(24);
        this.iconAlpha = 1.0F;

        // Inflated without a parent and then added as the only child.
        View view = View.inflate(this.getContext(), R.layout.icon_button, null);
        this.mainView = view;
        this.addView(this.mainView);

        View findViewById = view.findViewById(R.id.iconButtonImageView);
        this.setImageView((ImageView) findViewById);

        this.setOnTouchListener(new IconButtonTouchListener(this));
        this.setClickable(true);
        // Runs after setImageView because the override also enables the ImageView and would throw
        // on an unset one.
        this.setEnabled(true);
        // Attributes are read by index: 0 alpha, 1 height, 2 drawable, 3 width, 4 ripple colour, 5
        // wrapContent.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
        int white = typedArray.getColor(4, this.getContext().getResources().getColor(R.color.ripple_white_color));
        View view2 = this.mainView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            throw null;
        }
        // The same colour serves both ripple arguments, with the avatar corner radius.
        view2.setBackground(DrawableUtils.getAdaptiveRippleDrawable(white, white, (int)this.getContext().getResources().getDimension(R.dimen.roundCorners_ava)));
        this.wrapContent = typedArray.getBoolean(5, false);
        this.iconAlpha = typedArray.getFloat(0, 1.0F);
        this.getImageView().setAlpha(this.iconAlpha);
        this.iconWidth = typedArray.getDimensionPixelSize(3, IntKt.getToPx(24));
        this.iconHeight = typedArray.getDimensionPixelSize(1, IntKt.getToPx(24));
        // When wrapContent is set, iconWidth and iconHeight are still read but not applied.
        if (this.wrapContent) {
            // Changes the layout params produced by inflation in place.
            this.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            this.getImageView().getLayoutParams().width = this.iconWidth;
            this.getImageView().getLayoutParams().height = this.iconHeight;
        }

        // A resource id of 0 means the attribute is absent, so the layout's own image stays.
        int drawableId = typedArray.getResourceId(2, 0);
        if (drawableId != 0) {
            this.setDrawable(drawableId);
        }
        typedArray.recycle();
    }

    @NotNull
    public final ImageView getImageView() {
        ImageView imageView = this.imageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }

        return imageView;
    }

    public final void setDrawable(String drawableName) {
        // Looks the drawable up by name in this app's package; getIdentifier returns 0 when no
        // such drawable exists.
        int drawableId = this.getContext().getResources().getIdentifier(drawableName, "drawable", this.getContext().getPackageName());
        this.getImageView().setImageResource(drawableId);
    }

    public final void setDrawable(int drawableId) {
        this.getImageView().setImageResource(drawableId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.getImageView().setEnabled(enabled);
    }

    public final void setImageView(@NotNull ImageView imageView) {
        this.imageView = imageView;
    }
}
