package widget.popup.quickaction;

/**
 * Stand-in for the QuickAction popup library: told the position of the item tapped.
 */
public interface OnActionItemClickListener {
    void onItemClick(int position);
}
