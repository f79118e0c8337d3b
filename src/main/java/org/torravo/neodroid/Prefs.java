package org.torravo.neodroid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The list's saved choices, kept in the app's SharedPreferences so they last across launches: the
 * sort ("date", "size" or "distance"), each sort's own direction ("asc" or "desc") and the units
 * ("metric" or "us"). Sort and direction together name a key of Neo.comparatorMap.
 */
public class Prefs {

    private static final String SORT = "sort";
    private static final String DIRECTION = "direction-";
    private static final String UNITS = "units";

    private SharedPreferences mPrefs;

    public Prefs(Context context) {
        mPrefs = context.getSharedPreferences("neodroid", Context.MODE_PRIVATE);
    }

    public String getSort() {
        return mPrefs.getString(SORT, "date");
    }

    public void setSort(String sort) {
        mPrefs.edit().putString(SORT, sort).apply();
    }

    public String getDirection(String sort) {
        return mPrefs.getString(DIRECTION + sort, "asc");
    }

    public void toggleDirection(String sort) {
        String direction = getDirection(sort).equals("asc") ? "desc" : "asc";
        mPrefs.edit().putString(DIRECTION + sort, direction).apply();
    }

    public String getUnits() {
        return mPrefs.getString(UNITS, "metric");
    }

    public void setUnits(String units) {
        mPrefs.edit().putString(UNITS, units).apply();
    }
}
