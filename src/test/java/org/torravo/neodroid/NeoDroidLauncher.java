package org.torravo.neodroid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: launches ListNeoActivity under Robolectric as the host does, against the page
 * that the system property neoapi.url names, and prints the toasts shown and each row as the
 * screen shows it. It fails when the list never shows. Not named like a test, so `mvn test` skips
 * it; run it with mvn -q test -Dtest=NeoDroidLauncher -Dneoapi.url=http://127.0.0.1:PORT/ca/
 */
@RunWith(RobolectricTestRunner.class)
public class NeoDroidLauncher {

    @Test
    public void launch() throws InterruptedException {
        ListNeoActivity activity = Robolectric.buildActivity(ListNeoActivity.class).setup().get();
        ListView list = Screen.awaitFetch(activity, null);
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            // the shadow keeps the text of each toast it shows
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        assertNotNull("the list never showed", list.getAdapter());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(Screen.row(list, i));
        }
    }
}
