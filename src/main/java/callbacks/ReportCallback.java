package callbacks;

/**
 * Told which avatar of the reported-users list was tapped.
 */
public interface ReportCallback {
    void onItemClick(int position);
}
