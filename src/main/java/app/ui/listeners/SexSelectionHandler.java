package app.ui.listeners;

import com.ui.minichat.buttons.VideoChatButton;
import com.ui.minichat.views.UpdateProfileLayout;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the selected sex in the {@link UpdateProfileLayout} and enables its confirm button.
 */
public final class SexSelectionHandler {

    public final UpdateProfileLayout profileLayout;


    /**
     * @param profileLayout the {@link UpdateProfileLayout} instance.
     */
    public SexSelectionHandler(UpdateProfileLayout profileLayout) {
        this.profileLayout = profileLayout;
    }

    /** Sets the selected sex; the confirm button is enabled only for a non-null value. */
    public void setSelectedSex(String sex) {
        UpdateProfileLayout layout = profileLayout;
        // The value is stored even when null, which clears an earlier choice.
        layout.pendingValue = sex;
        VideoChatButton confirmButton = layout.confirmButton;
        if (confirmButton != null) {
            // Confirm stays disabled until a sex is chosen.
            confirmButton.setEnabledWithAnimation(sex != null);
            layout.updateButtons();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("confirmButton");
            // A missing confirm button ends in an exception after pendingValue is already stored.
            throw null;
        }
    }
}
