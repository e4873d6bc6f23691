package reportabuse

import androidx.recyclerview.widget.RecyclerView
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView

/**
 * Updates the report-abuse popup's scroll arrows as its avatar list scrolls.
 */
class ScrollPositionListener(private val view: MultipleReportAbuseView) : RecyclerView.OnScrollListener() {
    /**
     * Also called with zero dx and dy after a layout; the deltas are unused.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        view.updateArrowVisibility()
    }
}
