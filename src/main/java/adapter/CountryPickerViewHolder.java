/*
 * Caches the views of one country picker row: label, flag, selection icon, two material cards, the
 * item container, a divider frame and the root ConstraintLayout. Each view is found once in the
 * constructor and cast to its declared type. Binding code then reads these final fields instead of
 * searching the row again.
 */
package adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import mini.video.chat.R;

public final class CountryPickerViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_TYPE = 0;
    @NonNull
    public final TextView pickerText;
    @NonNull
    public final ImageView countryFlag;
    @NonNull
    public final ImageView selectIcon;

    @NonNull
    public final MaterialCardView countryImageCard;
    @NonNull
    public final MaterialCardView countryCard;

    @NonNull
    public final FrameLayout countryContainer;
    @NonNull
    public final FrameLayout dividerLayout;
    @NonNull
    public final ConstraintLayout mainItemView;

    public CountryPickerViewHolder(@NonNull View itemView) {
        super(itemView);
        // If a lookup finds nothing, the field is left null despite its NonNull annotation. If a
        // view has a different type, the constructor throws ClassCastException.
        View child = itemView.findViewById(R.id.textPickerView);
        pickerText = (TextView)child;

        child = itemView.findViewById(R.id.countryFlagImageView);
        countryFlag = (ImageView)child;

        child = itemView.findViewById(R.id.selectCountryImageView);
        selectIcon = (ImageView)child;

        child = itemView.findViewById(R.id.countryImageCardView);
        countryImageCard = (MaterialCardView)child;

        child = itemView.findViewById(R.id.countryCardView);
        countryCard = (MaterialCardView)child;

        child = itemView.findViewById(R.id.countryItemContainer);
        countryContainer = (FrameLayout)child;

        child = itemView.findViewById(R.id.dividerFrameLayout);
        dividerLayout = (FrameLayout)child;

        child = itemView.findViewById(R.id.mainItemView);
        mainItemView = (ConstraintLayout)child;
    }
}
