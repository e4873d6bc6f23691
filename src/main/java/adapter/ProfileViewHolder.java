/*
 * Holds a profile-editing row and wires it to a SexSelectionHandler according to the page kind.
 * For kind 0, bindProfileField finds the gender buttons and the motion layout and gives each
 * button a GenderClickListener. For kind 1, it sets up an 18 to 100 age picker whose changes are
 * written to the handler's profileLayout.ageValue. Other kinds bind nothing, and the view fields
 * stay null until the matching kind is bound.
 */
package adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;
import com.ui.minichat.buttons.BorderedButtonLayout;
import com.ui.minichat.views.NumberPickerLayout;

import app.ui.listeners.SexSelectionHandler;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import mini.video.chat.R;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_TYPE = 0;
    public NumberPickerLayout pickerLayout;
    @Nullable
    public BorderedButtonLayout maleButton;
    @Nullable
    public FrameLayout maleButtonFrame;
    @Nullable
    public BorderedButtonLayout femaleButton;
    @Nullable
    public FrameLayout femaleButtonFrame;

    /**
     * Each call looks the views up again and replaces their click or value listeners, so binding
     * to another handler overrides the previous one.
     */
    public final void bindProfileField(@NonNull PageType pageType, @NonNull SexSelectionHandler listener) {
        int kind = pageType.index;
        if (kind == 0) {
            this.maleButton = this.itemView.findViewById(R.id.updateProfileMaleButton);
            this.maleButtonFrame = this.itemView.findViewById(R.id.maleButtonFrameContainer);
            this.femaleButton = this.itemView.findViewById(R.id.updateProfileFemaleButton);
            this.femaleButtonFrame = this.itemView.findViewById(R.id.femaleButtonFrameContainer);
            MotionLayout motionLayout = this.itemView.findViewById(R.id.updateProfileMotionLayout);
            // Action 0 makes the listener handle the female button and 1 the male one. Both
            // listeners share the same MotionLayout, so each sees the state the other left.
            if (this.femaleButton != null) {
                this.femaleButton.setOnClickListener(new GenderClickListener(this, motionLayout, listener, 0));
            }

            if (this.maleButton != null) {
                this.maleButton.setOnClickListener(new GenderClickListener(this, motionLayout, listener, 1));
            }

        } else if (kind == 1) {
            NumberPickerLayout layout = this.itemView.findViewById(R.id.picker);
            this.pickerLayout = layout;
            if (layout != null) {
                // The picker works in ages directly, with minimum 18 and maximum 100. The
                // displayed strings "18" to "100" are 83 entries, one for each value.
                layout.getPicker().setMinValue(18);
                layout.getPicker().setMaxValue(100);
                NumberPicker picker = layout.getPicker();
                IntProgression ages = new IntRange(18, 100);
                // collectionSizeOrDefault only sets the initial capacity; the loop adds every
                // value of the range.
                ArrayList<String> values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ages, 10));
                IntIterator iterator = ages.iterator();

                while (iterator.hasNext()) {
                    values.add(String.valueOf(iterator.nextInt()));
                }

                picker.setDisplayedValues(values.toArray(new String[0]));
                // With wrapping off, scrolling stops at 18 and 100 instead of cycling.
                layout.getPicker().setWrapSelectorWheel(false);
            }

            NumberPickerLayout nPickerLayout = this.pickerLayout;
            if (nPickerLayout != null) {
                NumberPicker picker = nPickerLayout.getPicker();
                if (picker != null) {
                    // newValue is the age itself because the picker's values run from 18 to 100
                    // rather than from index 0.
                    picker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> listener.profileLayout.ageValue = newValue);
                }
            }

        }
    }

    public ProfileViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
