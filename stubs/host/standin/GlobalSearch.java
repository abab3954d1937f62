package standin;

import android.app.SearchManager;
import android.content.ComponentName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * Stand-in for the device's global search app, a host part that Robolectric lacks: a shadow of
 * SearchManager that names the device's search activity, so that a global search request is
 * started as an intent to it. Every test has it (robolectric.properties).
 */
@Implements(SearchManager.class)
public class GlobalSearch extends ShadowSearchManager {
    public static final ComponentName ACTIVITY =
            new ComponentName("com.android.quicksearchbox", "com.android.quicksearchbox.SearchActivity");

    /**
     * Always this fixed component in this stub; Android returns the system's chosen activity, or
     * null if there is none.
     */
    @Implementation
    protected ComponentName getGlobalSearchActivity() {
        return ACTIVITY;
    }
}
