/*
 * Handles taps on the two gender buttons of a profile row, updating the handler's selection and
 * moving the shared MotionLayout. Each tap either selects that button's gender or clears the
 * choice. Which one happens depends on the layout's current state, not on a stored field.
 */
package adapter;

import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.ui.listeners.SexSelectionHandler;

import mini.video.chat.R;

public final class GenderClickListener implements View.OnClickListener {
    public final ProfileViewHolder owner;
    public final MotionLayout motionLayout;
    public final SexSelectionHandler listener;
	public final int action;

    public GenderClickListener(ProfileViewHolder owner, MotionLayout motionLayout, SexSelectionHandler listener, int action) {
        this.owner = owner;
        this.motionLayout = motionLayout;
        this.listener = listener;
		this.action = action;
    }

    @Override
    public final void onClick(View view) {
		// action 0 handles the female button, any other value the male button
		switch(this.action)
		{
			case 0:
			{
				View femaleButtonFrame = this.owner.femaleButtonFrame;
				if(femaleButtonFrame != null) {
					// bringToFront reorders the frame within its parent, so the tapped button's
					// frame is drawn above the other one during the transition.
					femaleButtonFrame.bringToFront();
				}
		
				// In MaleEnd, a female tap clears the choice and returns to start. From any other
				// state it selects female and moves to the state named MaleEnd.
				if(this.motionLayout.getCurrentState() == R.id.MaleEnd) {
					this.motionLayout.transitionToState(R.id.start);
					this.listener.setSelectedSex(null);
				} else {
					this.listener.setSelectedSex("female");
					this.motionLayout.transitionToState(R.id.MaleEnd);
				}
				
				break;
			}
			default:
			{
				View maleButtonFrame = this.owner.maleButtonFrame;
				if(maleButtonFrame != null) {
					maleButtonFrame.bringToFront();
				}
		
				// Tapping male while in FemaleEnd clears the choice and returns to start.
				if(this.motionLayout.getCurrentState() == R.id.FemaleEnd) {
					this.listener.setSelectedSex(null);
					this.motionLayout.transitionToState(R.id.start);
				} else {
					this.listener.setSelectedSex("male");
					this.motionLayout.transitionToState(R.id.FemaleEnd);
				}
				
				break;
			}
		}
    }
}
