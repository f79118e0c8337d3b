package org.torravo.neodroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/**
 * Reads ListNeoActivity's screen for the tests and the launcher.
 */
final class Screen {

    static final String FETCH_ERROR = "Could not fetch NEOs";

    private Screen() {
    }

    /**
     * Idles the main looper until the list shows another adapter than before, the one it had when
     * the fetch started, or the fetch-error toast shows, for 10 seconds at most; returns the list.
     */
    static ListView awaitFetch(ListNeoActivity activity, ListAdapter before)
            throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == before && !ShadowToast.getTextOfLatestToast().startsWith(FETCH_ERROR)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /**
     * A row as the screen shows it: day, month and year, diameter and units, distance and units.
     */
    static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return text(view, R.id.day) + " " + text(view, R.id.month_year) + " "
                + text(view, R.id.diameter) + " " + text(view, R.id.diameter_units) + " "
                + text(view, R.id.miss_distance) + " " + text(view, R.id.miss_distance_units);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
