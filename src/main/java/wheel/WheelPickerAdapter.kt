/*
 * Supplies wheel rows: each view holder wraps a TextView inflated from wheel_picker_item, with the
 * parent used for layout parameters but not attachment.
 */
package wheel

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import mini.video.chat.R

class WheelPickerAdapter : WheelAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.wheel_picker_item, parent, false) as TextView
        return TextItemViewHolder(view)
    }
}
