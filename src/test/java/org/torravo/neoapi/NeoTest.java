/*
 * Checks Neo's conversions without a server: size strings to metres and their average, month names
 * under a German default locale, miss distance to colour, and average diameter to drawable.
 */
package org.torravo.neoapi;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torravo.neodroid.R;

@RunWith(RobolectricTestRunner.class)
public class NeoTest {

    @Test
    public void diametersAreKeptInMetersAndAveraged() {
        Neo km = new Neo();
        km.setMinDiameter("0.5 km");
        km.setMaxDiameter("1.5 km");
        assertEquals(500f, km.getMinDiameter(), 0.01f);
        assertEquals(1500f, km.getMaxDiameter(), 0.01f);
        assertEquals(1000f, km.getDiameterAverage(), 0.01f);
        // Feet are the 1000 m average times 3.28084, which gives 3280.84.
        assertEquals(3280.84f, km.getDiameterAverageFeet(), 0.01f);

        Neo m = new Neo();
        m.setMinDiameter("140 m");
        m.setMaxDiameter("310 m");
        // (140 + 310) / 2 = 225, so metre strings are averaged as they stand.
        assertEquals(225f, m.getDiameterAverage(), 0.01f);
    }

    @Test
    public void englishMonthParsesUnderAnotherLanguage() throws Exception {
        Locale language = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // A loader of its own builds Neo's formats afresh under the German default.
        try (URLClassLoader loader = new URLClassLoader(
                new URL[] { new File("target/classes").toURI().toURL() }, null)) {
            // The class from this loader is not the Neo type compiled into the test, so the test
            // builds and calls it through reflection.
            Class<?> neoClass = loader.loadClass(Neo.class.getName());
            Object neo = neoClass.getConstructor().newInstance();
            neoClass.getMethod("setDate", String.class).invoke(neo, "2029-Dec-13");
            assertEquals(new GregorianCalendar(2029, Calendar.DECEMBER, 13).getTime(),
                    neoClass.getMethod("getDate").invoke(neo));
        } finally {
            // Restoring the default keeps the German locale from reaching later tests.
            Locale.setDefault(language);
        }
    }

    @Test
    public void missDistanceColoursRedYellowGreen() {
        // Miss distances run from near to far and give red, yellow and green tints in turn.
        assertEquals(Color.parseColor("#aaffdddd"), colourAt(0.0021f)); // 314,160 km
        assertEquals(Color.parseColor("#aaffffdd"), colourAt(0.05f)); // 7,480,000 km
        assertEquals(Color.parseColor("#aaddffdd"), colourAt(0.1f)); // 14,960,000 km
    }

    private static int colourAt(float au) {
        Neo neo = new Neo();
        neo.setMissDistanceAu(au);
        return neo.getColor();
    }

    @Test
    public void imageGrowsWithTheAverageDiameter() {
        assertEquals(R.drawable.asteroid_xsmall, imageFor(5));
        assertEquals(R.drawable.asteroid_small, imageFor(50));
        assertEquals(R.drawable.asteroid_med, imageFor(500));
        assertEquals(R.drawable.asteroid_big, imageFor(5000));
    }

    /**
     * Equal ends make the average the value passed in, so each call tests one size, and the four
     * sizes grow tenfold.
     */
    private static int imageFor(float diameter) {
        Neo neo = new Neo();
        neo.setMinDiameter(diameter);
        neo.setMaxDiameter(diameter);
        return neo.getImageId();
    }
}
