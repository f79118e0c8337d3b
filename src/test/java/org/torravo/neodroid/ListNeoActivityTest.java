/*
 * Drives ListNeoActivity under Robolectric against a NeoPage that each test starts afresh and
 * stops afterwards. Screen waits for each fetch and reads rows as text. Menu item 0 refreshes, 1
 * picks the sort and 2 picks the units; dialog items are clicked by position.
 */
package org.torravo.neodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.torravo.neoapi.NeoPage;

@RunWith(RobolectricTestRunner.class)
public class ListNeoActivityTest {

    /** Three valid approaches out of date order, and one whose distance does not parse. */
    private static final String PAGE = "<html>\n"
            + NeoPage.approach("2027 CD", "2027-Mar-02", "0.1", "0.9 km - 2.1 km<!-- H=17.9 -->")
            + NeoPage.approach("2026 AB", "2027-Jan-05", "0.0021", "140 m - 310 m<!-- H=22.4 -->")
            + NeoPage.approach("2027 EF", "2027-Jan-20", "n/a", "20 m - 40 m<!-- H=26.1 -->")
            + NeoPage.approach("2027 GH", "2027-Feb-10", "0.01", "2 km - 4.4 km<!-- H=15.9 -->")
            + "</html>\n";

    /**
     * A row shows the date, the mean of the size range in metres and the distance at 149,600,000
     * km per AU: (140 + 310) / 2 = 225, and 0.0021 AU gives 314,160 km. The runs of spaces come
     * from the views' own texts, because Screen.row joins them with single spaces.
     */
    private static final String JAN = "5 Jan 2027 225 meters    314,160 kilometers";
    /**
     * 2 km to 4.4 km averages to 3,200 m, and 0.01 AU is 1,496,000 km.
     */
    private static final String FEB = "10 Feb 2027 3,200 meters  1,496,000 kilometers";
    private static final String MAR = "2 Mar 2027 1,500 meters 14,960,000 kilometers";

    private NeoPage page;
    private ListNeoActivity activity;

    @Before
    public void serve() throws Exception {
        page = new NeoPage(PAGE);
    }

    @After
    public void stop() {
        page.stop();
    }

    private ListView launch() throws InterruptedException {
        // setup carries the activity through to resume, which starts the first fetch; a null
        // before waits for the first adapter.
        activity = Robolectric.buildActivity(ListNeoActivity.class).setup().get();
        return Screen.awaitFetch(activity, null);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(Screen.row(list, i));
        }
        return rows;
    }

    private void choose(int menu, int item) {
        shadowOf(activity).clickMenuItem(menu);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void launchListsValidApproachesByDate() throws Exception {
        assertEquals(List.of(JAN, FEB, MAR), rows(launch()));
    }

    @Test
    public void fetchErrorShowsToast() throws Exception {
        page.set(null);
        launch();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(Screen.FETCH_ERROR));

        // nothing listening: Refresh fails again
        page.stop();
        shadowOf(activity).clickMenuItem(0);
        // The progress toast replaces the first error as the latest toast, so the next wait lasts
        // until the second fetch fails instead of ending at once.
        assertEquals("Fetching NEOs, please wait ...", ShadowToast.getTextOfLatestToast());
        Screen.awaitFetch(activity, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(Screen.FETCH_ERROR));
    }

    @Test
    public void refreshShowsWhatThePageNowHolds() throws Exception {
        ListView list = launch();
        page.set("<html>\n"
                + NeoPage.approach("2027 JK", "2027-Apr-07", "0.05", "50 m - 110 m<!-- H=24.0 -->")
                + "</html>\n");
        // Waiting for an adapter other than this one checks that refresh installs a new adapter:
        // (50 + 110) / 2 = 80 m, and 0.05 AU = 7,480,000 km.
        ListAdapter before = list.getAdapter();
        shadowOf(activity).clickMenuItem(0);
        assertEquals(List.of("7 Apr 2027 80 meters  7,480,000 kilometers"),
                rows(Screen.awaitFetch(activity, before)));
    }

    @Test
    public void sortBySizeThenFlipIt() throws Exception {
        ListView list = launch();
        choose(1, 1);
        // Dialog item 1 sets the sort to size, ascending by default: 225 m, 1,500 m, 3,200 m.
        assertEquals(List.of(JAN, MAR, FEB), rows(list));
        // Choosing the sort already in force flips its direction, which Prefs keeps for each sort.
        choose(1, 1);
        assertEquals(List.of(FEB, MAR, JAN), rows(list));
        Prefs prefs = new Prefs(activity);
        assertEquals("size", prefs.getSort());
        assertEquals("desc", prefs.getDirection("size"));
    }

    @Test
    public void usUnitsShowFeetAndMiles() throws Exception {
        ListView list = launch();
        choose(2, 1);
        // US units convert the same row: 225 m × 3.28084 ≈ 738 ft, and 314,160 km / 1.609344 ≈
        // 195,210 mi.
        assertEquals("5 Jan 2027 738 feet    195,210 miles", Screen.row(list, 0));
    }

    @Test
    public void tappedRowOpensItsPage() throws Exception {
        ListView list = launch();
        // Position 1 in date order is the 2027 GH row; its view intent carries the page link
        // without the ";orb=1" part.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://ssd.jpl.nasa.gov/sbdb.cgi?sstr=2027 GH", intent.getDataString());
    }
}
