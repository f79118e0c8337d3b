/*
 * Runs NeoFetcher.fetch against a NeoPage on loopback and checks how page rows become Neo objects.
 * Each test stops the server in finally, even when an assertion fails.
 */
package org.torravo.neoapi;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeoFetcherTest {

    @Test
    public void singleSizeRowGivesThatSizeAndNoH() throws Throwable {
        // The size cell holds a single value and no H comment, so 1.2 km becomes 1200 m at both
        // ends and in the average, and the magnitude stays -1.
        NeoPage page = new NeoPage("<html>\n"
                + NeoPage.approach("99942", "2029-Apr-13", "0.00025", "1.2 km ") + "</html>\n");
        try {
            List<Neo> neos = NeoFetcher.fetch();
            assertEquals(1, neos.size());
            Neo neo = neos.get(0);
            assertEquals("99942", neo.getName());
            assertEquals(1200f, neo.getMinDiameter(), 0.01f);
            assertEquals(1200f, neo.getMaxDiameter(), 0.01f);
            assertEquals(1200f, neo.getDiameterAverage(), 0.01f);
            assertEquals(-1f, neo.getMagnitude(), 0f);
            // 12.5 is the velocity cell that NeoPage.approach writes into every row.
            assertEquals(12.5f, neo.getVelocity(), 0f);
        } finally {
            page.stop();
        }
    }

    @Test
    public void unparsableDateDropsTheRecord() throws Throwable {
        // The first row's month "Abc" fails to parse, so only the second row comes back.
        NeoPage page = new NeoPage("<html>\n"
                + NeoPage.approach("2029 AB", "2029-Abc-13", "0.02", "1.2 km ")
                + NeoPage.approach("99942", "2029-Apr-13", "0.00025", "1.2 km ") + "</html>\n");
        try {
            List<Neo> neos = NeoFetcher.fetch();
            assertEquals(1, neos.size());
            assertEquals("99942", neos.get(0).getName());
        } finally {
            page.stop();
        }
    }
}
