/*
 * Binds each Neo in a list to a row view, showing its color, image, date, diameter and miss
 * distance. Each row reads the units preference as it is drawn and formats the numbers in metric
 * or US units. ListNeoActivity builds a new adapter after every sort, so the rows follow the
 * caller's list order.
 */
package org.torravo.neodroid;

import android.app.Activity;
import android.icu.text.DecimalFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.torravo.neoapi.Neo;

public class NeoAdapter extends ArrayAdapter {

    /**
     * The caller's own list, indexed by position in getView, so rows follow the order it was
     * sorted into.
     */
    private List<Neo> mNeos;
    private Activity mContext;
    private LayoutInflater inflater;

    /**
     * In ICU patterns the leading "* " pads the text on the left with spaces to the pattern's
     * width, so distances line up; grouping gives for example "1,234,567".
     */
    private DecimalFormat distanceFormat = new DecimalFormat("* ##,###,###");
    /**
     * Has no fraction digits, so 1234.6 formats as "1,235".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("##,###");

    NeoAdapter(Activity context, List<Neo> neos) {
        super(context, R.layout.neo, neos);
        mContext = context;
        mNeos = neos;
        inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Neo neo = mNeos.get(position);

        View view;
        // A recycled convertView is reused instead of inflated again; a new row is inflated with
        // no parent.
        if (convertView == null)
            view = inflater.inflate(R.layout.neo, null);
        else
            view = convertView;

        // Every field is set on each call, because a recycled view still holds the previous row's
        // values.
        view.setBackgroundColor(neo.getColor());

        TextView dayText = (TextView) view.findViewById(R.id.day);
        dayText.setText(neo.getDayString());

        TextView monthYearText = (TextView) view.findViewById(R.id.month_year);
        monthYearText.setText(neo.getMonthString() + " " + neo.getYearString());

        // Read for each row, so a units change shows on the next redraw.
        Prefs p = new Prefs(mContext);

        TextView diameterText = (TextView) view.findViewById(R.id.diameter);
        TextView diameterUnitsText = (TextView) view.findViewById(R.id.diameter_units);
        TextView missDistanceText = (TextView) view.findViewById(R.id.miss_distance);
        TextView missDistanceUnitsText = (TextView) view.findViewById(R.id.miss_distance_units);

        // Any stored value other than "metric" falls through to feet and miles.
        if (p.getUnits().equals("metric")) {
            diameterText.setText(sizeFormat.format(neo.getDiameterAverage()));
            diameterUnitsText.setText("meters");
            missDistanceText.setText(distanceFormat.format(neo.getMissDistanceKm()));
            missDistanceUnitsText.setText("kilometers");
        } else {
            diameterText.setText(sizeFormat.format(neo.getDiameterAverageFeet()));
            diameterUnitsText.setText("feet");
            missDistanceText.setText(distanceFormat.format(neo.getMissDistanceMiles()));
            missDistanceUnitsText.setText("miles");
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(neo.getImageId());

        return view;

    }

}
