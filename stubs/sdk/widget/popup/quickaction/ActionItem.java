package widget.popup.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the QuickAction popup library: one item, a title and an icon.
 */
public class ActionItem {
    String title;
    Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
