package wheel;

/**
 * Interface for the [WheelPicker] to report selection and scroll state changes
 */
public interface WheelSelectionListener {

    /**
     * Called when an item on the [WheelPicker] is in the selected position
     *
     * @param picker current [WheelPicker]
     * @param index the selected index
     */
    void didSelectItem(WheelPicker picker, int index);

    /**
     * The picker's scroll state has changed
     *
     * @param state The new scroll state.
     * @see RecyclerView.OnScrollListener#onScrollStateChanged
     */
    void onScrollStateChanged(int state);
}
