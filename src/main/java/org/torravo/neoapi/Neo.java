/*
 * Holds one close-approach record and derives extra values as its fields are set. Setting the AU
 * miss distance also fills in metres, kilometres, miles and a background colour. Setting the
 * maximum diameter recomputes the average from the minimum already stored, so the minimum must be
 * set first. The string setters parse raw page text, and diameter strings are scaled from
 * kilometres to metres. Comparators in comparatorMap sort lists by date, average diameter or AU
 * distance.
 */
package org.torravo.neoapi;

import android.graphics.Color;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.torravo.neodroid.R;

/**
 * <p>Represents a Near Earth Object</p>
 *
 */
public class Neo {

    public static String NEO_URL = "http://neo.jpl.nasa.gov";
    /**
     * Takes the first run of digits and dots, e.g. "1.2" from "1.2 km".
     */
    private static final Pattern FLOAT_PATTERN = Pattern.compile("([\\d\\.]+)");
    /**
     * Finds "km" or "m"; only "km" leads to scaling by 1000.
     */
    private static final Pattern UNITS_PATTERN = Pattern.compile("(k?m)");
    // Dates on the neo site seem to always be in YYYY-MMM-dd format, with English month names
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
    /**
     * These three use the device's default locale, unlike DATE_FORMAT, and split a date into
     * month, day and year text.
     */
    private static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MMM");
    private static final DateFormat DAY_FORMAT = new SimpleDateFormat("d");
    private static final DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
    private String name;
    private String url;
    private Date date;
    private float missDistanceAu;
    private float missDistanceLd;
    /**
     * Filled only by setMissDistanceAu(float), never set directly.
     */
    private float missDistanceMeters;
    private float missDistanceKm;
    private float missDistanceMiles;
    private float velocity;
    private float magnitude;
    /**
     * Diameters are in metres once parsed from strings; avgDiameter and avgDiameterFeet are
     * recomputed on every setMaxDiameter call.
     */
    private float minDiameter;
    private float maxDiameter;
    private float avgDiameter;
    private float avgDiameterFeet;

    // light green is safest (more than 10 million km)
    // light red requires the most care (less than 1 million km)
    // light yellow is caution
    private int color;
    /**
     * -1 means no image chosen yet; getImageId fills it on its first call.
     */
    private int imageId = -1;

    /**
     * Built once when the class loads; keys such as "size-desc" select a field and a direction.
     */
    public static final HashMap<String, Comparator<Neo>> comparatorMap;
    static {
        comparatorMap = new HashMap<String, Comparator<Neo>>();
        comparatorMap.put("date-asc", new DateComparator(true));
        comparatorMap.put("date-desc", new DateComparator(false));
        comparatorMap.put("size-asc", new SizeComparator(true));
        comparatorMap.put("size-desc", new SizeComparator(false));
        comparatorMap.put("distance-asc", new DistanceComparator(true));
        comparatorMap.put("distance-desc", new DistanceComparator(false));
    }
    
    /**
     * Orders by avgDiameter; asc false swaps the arguments, which reverses the order.
     */
    public static class SizeComparator implements Comparator<Neo> {
        
        private boolean asc = true;
        
        public SizeComparator(boolean asc) {
            this.asc = asc;
        }
        public int compare(Neo o1, Neo o2) {
            return asc ? Float.compare(o1.avgDiameter, o2.avgDiameter) :
                Float.compare(o2.avgDiameter, o1.avgDiameter);
        }
    }

    /**
     * Compares only the AU value; the km and mile values are derived from it, so they would give
     * the same order.
     */
    public static class DistanceComparator implements Comparator<Neo> {
        
        private boolean asc = true;
        
        public DistanceComparator(boolean asc) {
            this.asc = asc;
        }
        public int compare(Neo o1, Neo o2) {
            return asc ? Float.compare(o1.missDistanceAu, o2.missDistanceAu) :
                Float.compare(o2.missDistanceAu, o1.missDistanceAu);
        }
    }

    /**
     * Both dates must be non-null, and setDate(String) leaves null on text that does not parse.
     */
    public static class DateComparator implements Comparator<Neo> {

        private boolean asc = true;
        
        public DateComparator(boolean asc) {
            this.asc = asc;
        }
        
        public int compare(Neo o1, Neo o2) {
            return asc ? o1.date.compareTo(o2.date) : o2.date.compareTo(o1.date);
        }
        
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String toString() {
        return "{ name=" + name +
            ", url=" + url + 
            ", date=" + DATE_FORMAT.format(date) +
            ", missDistanceAu=" + missDistanceAu +
            ", missDistanceLd=" + missDistanceLd +
            ", diameter=" + minDiameter + "-" + maxDiameter +
            ", magnitude=" + magnitude +
            ", velocity=" + velocity +
            " }";
    }
    
    public Date getDate() {
        return date;
    }
    
    /**
     * Gives the same yyyy-MMM-dd form that setDate(String) parses, e.g. "2010-Mar-05".
     */
    public String getDateString() {
        return DATE_FORMAT.format(date);
    }
    public String getMonthString() {
        return MONTH_FORMAT.format(date);
    }
    public String getDayString() {
        return DAY_FORMAT.format(date);
    }
    public String getYearString() {
        return YEAR_FORMAT.format(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }
    
    /**
     * On a ParseException the date becomes null instead of the error propagating, so callers check
     * getDate() afterwards.
     */
    public void setDate(String dateString) {
        try {
            date = DATE_FORMAT.parse(dateString);
        } catch (ParseException pe) {
            date = null;
        }
    }
    
    public float getMissDistanceAu() {
        return missDistanceAu;
    }
    public void setMissDistanceAu(float missDistanceAu) {
        this.missDistanceAu = missDistanceAu;
        // 149.6e9 metres per AU. Example: 0.05 AU gives 7.48e9 m, then 7.48e6 km, then about
        // 4.65e6 miles.
        missDistanceMeters = (float)(missDistanceAu * 149.6 * Math.pow(10, 9));
        missDistanceKm = missDistanceMeters / 1000;
        missDistanceMiles = (float)(missDistanceKm * 0.62137119);
        // Colour bands by kilometres: under one million is light red, over ten million light
        // green, and anything between light yellow, so the 0.05 AU example gets yellow. The first
        // byte of each ARGB string is a partial alpha.
        if (missDistanceMeters/1000 < Math.pow(10, 6)) {
            color = Color.parseColor("#aaffdddd");
        } else if (missDistanceMeters/1000 > Math.pow(10, 7)) {
            color = Color.parseColor("#aaddffdd");
        } else {
            color = Color.parseColor("#aaffffdd");
        }
    }
    public void setMissDistanceAu(String missDistanceAuString) {
        // Float.parseFloat throws NumberFormatException on bad text; otherwise the float overload
        // derives the other units.
        setMissDistanceAu(Float.parseFloat(missDistanceAuString));
    }
    
    public float getMissDistanceLd() {
        return missDistanceLd;
    }
    /**
     * Stored as given; it is not linked to the AU value or its derived fields.
     */
    public void setMissDistanceLd(float missDistanceLd) {
        this.missDistanceLd = missDistanceLd;
    }
    public void setMissDistanceLd(String missDistanceLdString) {
        this.missDistanceLd = Float.parseFloat(missDistanceLdString);
    }

    public float getMagnitude() {
        return magnitude;
    }
    public void setMagnitude(float magnitude) {
        this.magnitude = magnitude;
    }
    public void setMagnitude(String magnitudeString) {
        this.magnitude = Float.parseFloat(magnitudeString);
    }

    public float getMinDiameter() {
        return minDiameter;
    }
    public void setMinDiameter(float minDiameter) {
        this.minDiameter = minDiameter;
    }
    /**
     * Example: "1.2 km" parses 1.2 and scales it to 1200 metres, while "150 m" stays 150. With no
     * digits the previous value is kept, yet a "km" unit still multiplies it.
     */
    public void setMinDiameter(String minDiameterString) {
        Matcher m = FLOAT_PATTERN.matcher(minDiameterString);
        if (m.find()) {
            minDiameter = Float.parseFloat(m.group(1));
        }
        m = UNITS_PATTERN.matcher(minDiameterString);
        if (m.find()) {
            String units = m.group(1);
            if (units.equals("km")) {
                minDiameter = minDiameter * 1000;
            }
        }
    }

    public float getMaxDiameter() {
        return maxDiameter;
    }
    public void setMaxDiameter(float maxDiameter) {
        this.maxDiameter = maxDiameter;
        // Uses the stored minDiameter, so setMinDiameter must run first; e.g. min 150 and max 340
        // give 245 m, about 803.8 ft.
        avgDiameter = (minDiameter+maxDiameter)/2;
        avgDiameterFeet = (float)(avgDiameter * 3.2808399);
    }
    
    public void setMaxDiameter(String maxDiameterString) {
        Matcher m = FLOAT_PATTERN.matcher(maxDiameterString);
        if (m.find()) {
            // Goes through the float setter so the average is recomputed at this step.
            setMaxDiameter(Float.parseFloat(m.group(1)));
        }
        m = UNITS_PATTERN.matcher(maxDiameterString);
        if (m.find()) {
            String units = m.group(1);
            if (units.equals("km")) {
                // Calls the setter again so the average is taken in metres: "0.34 km" first stores
                // 0.34, then 340.
                setMaxDiameter(maxDiameter * 1000);
            }
        }
    }

    public float getDiameterAverage() {
        return avgDiameter;
    }
    
    public float getVelocity() {
        return velocity;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }
    
    public void setVelocity(String velocityString) {
        this.velocity = Float.parseFloat(velocityString);
    }

    public float getMissDistanceKm() {
        return missDistanceKm;
    }
    
    public float getMissDistanceMiles() {
        return missDistanceMiles;
    }

    public int getColor() {
        return color;
    }
    public int getImageId() {
        // Chosen from the average diameter in metres (under 10, 100 or 1000, else big) and cached,
        // so call only after both diameters are set; e.g. 245 m picks the medium image.
        if (imageId == -1) {
            float avg = getDiameterAverage();
            if (avg < 10) {
                imageId = R.drawable.asteroid_xsmall;
            } else if (avg < 100) {
                imageId = R.drawable.asteroid_small;
            } else if (avg < 1000) {
                imageId = R.drawable.asteroid_med;
            } else {
                imageId = R.drawable.asteroid_big;
            }
        }
        return imageId;
    }
    public float getDiameterAverageFeet() {
        return avgDiameterFeet;
    }
    
}
