/*
 * Shows a list of NEOs fetched on a background thread with NeoFetcher.fetch, sorted by the stored
 * sort preference and displayed through a new NeoAdapter. The fetch thread never touches views: it
 * stores the result in mNeos and posts UPDATE_WHAT or FETCH_ERROR_WHAT to mHandler, whose
 * handleMessage runs update or shows an error toast. The options menu can start a new fetch or
 * open the sort and units dialogs. Each dialog writes its choice to Prefs and then calls update to
 * redraw the list. Tapping a row opens that Neo's URL with ACTION_VIEW.
 */
package org.torravo.neodroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.torravo.neoapi.Neo;
import org.torravo.neoapi.NeoFetcher;

public class ListNeoActivity extends Activity {

    /**
     * Message codes that handleMessage switches on, so the two values must differ.
     */
    private static final int FETCH_ERROR_WHAT = 1;

    private static final int UPDATE_WHAT = 0;

    /**
     * Chained by one to give ids 0, 1 and 2, used both when adding items and when matching the
     * selected item.
     */
    private static final int REFRESH_MENU = 0;
    private static final int SORT_MENU = REFRESH_MENU + 1;
    private static final int UNITS_MENU = SORT_MENU + 1;

    /**
     * Ids passed to showDialog and matched again in onCreateDialog.
     */
    private static final int SORT_DIALOG = 0;
    private static final int UNITS_DIALOG = SORT_DIALOG + 1;

    /**
     * Lets anonymous listeners and the handler reach the activity, where a bare this would mean
     * the inner object.
     */
    private ListNeoActivity mListNeoActivity;

    private ListView mListView;

    /**
     * Written by the fetch thread and read by update on the UI thread; it stays null until a fetch
     * returns without throwing.
     */
    private List<Neo> mNeos;

    /**
     * Built with no explicit looper during field setup, so it binds to the thread that creates the
     * activity, and handleMessage runs there and may safely touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WHAT:
                    update();
                    break;
                case FETCH_ERROR_WHAT:
                    Toast.makeText(
                            mListNeoActivity,
                            "Could not fetch NEOs, ensure you have a network connection and select "
                                    + "Menu>Refresh",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        mListNeoActivity = this;

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row comes from the adapter, which wraps mNeos in its current sorted order.
                Neo neo = (Neo) parent.getItemAtPosition(position);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(neo.getUrl())));
            }
        });

        // The list stays empty until the background fetch posts UPDATE_WHAT.
        refresh();
    }

    private void refresh() {
        Toast.makeText(this, "Fetching NEOs, please wait ...", Toast.LENGTH_LONG).show();
        // The network fetch runs off the UI thread, and its results come back only through
        // mHandler messages.
        new Thread(new Runnable() {
            public void run() {
                try {
                    mNeos = NeoFetcher.fetch();
                    // On an empty result the error toast is queued first and UPDATE_WHAT still
                    // follows, so an empty list is shown.
                    if (mNeos.size() == 0) {
                        Log.e(getClass().getSimpleName(), "error fetching neos, size was 0");
                        mHandler.sendMessage(Message.obtain(mHandler, FETCH_ERROR_WHAT));
                    }
                    mHandler.sendMessage(Message.obtain(mHandler, UPDATE_WHAT));
                } catch (Throwable t) {
                    Log.e(getClass().getSimpleName(), "error fetching neos", t);
                    mHandler.sendMessage(Message.obtain(mHandler, FETCH_ERROR_WHAT));
                }
            }
        }).start();
    }

    public void update() {
        // nothing to show until a fetch has succeeded
        if (mNeos == null) {
            return;
        }
        Prefs p = new Prefs(this);
        String sort = p.getSort();
        // Joins the sort name and its stored direction with a hyphen; for sort "date" the key is
        // "date-" followed by the direction stored for date.
        String key = sort + "-" + p.getDirection(sort);
        Comparator<Neo> c = Neo.comparatorMap.get(key);
        // Sorts mNeos in place. The adapter wraps this same list, and a click reads its row from
        // the adapter.
        Collections.sort(mNeos, c);
        // A fresh adapter on each call makes every row redraw with the current units.
        NeoAdapter na = new NeoAdapter(this, mNeos);
        mListView.setAdapter(na);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // The order arguments Menu.NONE, Menu.FIRST and Menu.FIRST + 1 place Refresh, Sort and
        // Units in that order.
        menu.add(Menu.NONE, REFRESH_MENU, Menu.NONE, R.string.refresh_menu)
                .setIcon(R.drawable.refresh);
        menu.add(Menu.NONE, SORT_MENU, Menu.FIRST, R.string.sort_menu)
                .setIcon(R.drawable.sort);
        menu.add(Menu.NONE, UNITS_MENU, Menu.FIRST + 1, R.string.units_menu).setIcon(
                R.drawable.units);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case REFRESH_MENU:
                refresh();
                result = true;
                break;
            case SORT_MENU:
                showDialog(SORT_DIALOG);
                result = true;
                break;
            case UNITS_MENU:
                showDialog(UNITS_DIALOG);
                result = true;
                break;
            default:
                // Ids this activity did not add go to the superclass.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Filled the first time the Activity's managed-dialog mechanism calls onCreateDialog for each
     * id; later showDialog calls reuse those dialogs.
     */
    private AlertDialog mSortDialog = null;
    private AlertDialog mUnitsDialog = null;

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            case SORT_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(new CharSequence[] {
                        "Date", "Size", "Distance"
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs p = new Prefs(getBaseContext());
                        String sort = null;
                        // The index follows the label order: 0 Date, 1 Size, 2 Distance.
                        switch (which) {
                            case 0:
                                sort = "date";
                                break;
                            case 1:
                                sort = "size";
                                break;
                            case 2:
                                sort = "distance";
                                break;
                        }
                        // Picking the current sort again flips its direction, while picking
                        // another sort keeps that sort's own stored direction; for example,
                        // tapping Date while sorted by date reverses the order.
                        if (sort.equals(p.getSort())) {
                            p.toggleDirection(sort);
                        }
                        p.setSort(sort);
                        mListNeoActivity.update();
                    }
                });
                mSortDialog = builder.create();
                dialog = mSortDialog;
                break;
            case UNITS_DIALOG:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setItems(new CharSequence[] {
                        "Metric", "US"
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The base context is used for Prefs, because this in this spot means the
                        // click listener.
                        Prefs p = new Prefs(getBaseContext());
                        switch (which) {
                            case 0:
                                // Stored as "metric" or "us"; NeoAdapter shows metric only for
                                // "metric".
                                p.setUnits("metric");
                                break;
                            case 1:
                                p.setUnits("us");
                                break;
                        }
                        mListNeoActivity.update();
                    }
                });
                mUnitsDialog = builder2.create();
                dialog = mUnitsDialog;
                break;
        }
        return dialog;
    }
}
