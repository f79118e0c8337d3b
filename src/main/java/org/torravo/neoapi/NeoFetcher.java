/*
 * Downloads the close-approach HTML page and turns its table rows into Neo objects by scanning it
 * line by line with regexes. A row starts at its link line, and then a fixed run of following
 * lines is read in order: date, AU distance, lunar distance, size, one skipped line and velocity.
 * Each line is matched against its own pattern and passed to the matching Neo setter. A mismatch,
 * or a date that does not parse, marks the row invalid and drops it. A non-200 status yields null.
 */
package org.torravo.neoapi;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches near-earth objects from the JPL web site.
 */
public class NeoFetcher {

	/**
	 * Default address, used when the neoapi.url system property is unset.
	 */
	private static final String URL = "http://neo.jpl.nasa.gov/ca/";

	/**
	 * Group 1 is the whole detail link; group 2 is the designation from its sstr parameter, made
	 * of upper-case letters, digits and spaces.
	 */
	private static final Pattern NEO_PATTERN = Pattern
			.compile("\\s+<td nowrap align=\"center\"><font size=\"-1\"><a href=\"(http://ssd\\.jpl\\.nasa\\.gov/sbdb\\.cgi\\?sstr=([0-9A-Z ]+));orb=1\" target=\"_blank\">.*");

	/**
	 * Captures the date text after &nbsp;, which is handed to Neo.setDate.
	 */
	private static final Pattern DATE_PATTERN = Pattern
			.compile("\\s+<td nowrap align=\"left\"><font size=\"-1\">&nbsp;([a-zA-Z0-9-]+)</font></td>.*");

	/**
	 * Used twice per row, for the AU line and then the lunar-distance line, so the two are told
	 * apart only by their order.
	 */
	private static final Pattern MISS_DISTANCE_PATTERN = Pattern
			.compile("\\s+<td nowrap align=\"center\"><font size=\"-1\">([\\d\\.]+)</font></td>.*");

	/**
	 * Range form: min and max sizes, each with a unit, plus the magnitude taken from an H= HTML
	 * comment, e.g. "150 m - 340 m<!-- H=22.1 -->".
	 */
	private static final Pattern SIZE_PATTERN = Pattern
			.compile("\\s+<td nowrap align=\"center\"><font size=\"-1\">([\\d\\.]+ k?m) - ([\\d\\.]+ k?m)<!-- H=(.*) --></font></td>");

	/**
	 * Single-size form, with no range and no magnitude.
	 */
	private static final Pattern SIZE_PATTERN_SINGLE = Pattern
	.compile("\\s+<td nowrap align=\"center\"><font size=\"-1\">([\\d\\.]+ k?m)\\s*</font></td>");

	/**
	 * Same shape as the distance pattern; the velocity line is found by its position after the
	 * skipped line.
	 */
	private static final Pattern VELOCITY_PATTERN = Pattern
			.compile("\\s+<td nowrap align=\"center\"><font size=\"-1\">([\\d\\.]+)</font></td>.*");

	/**
	 * Fetches and parses the web page, then creates and returns a list of Neo 
	 * objects
	 * 
	 * @return a list of Neo objects, or null if the server did not answer with 200
	 * @throws Throwable
	 */
	public static List<Neo> fetch() throws Throwable {
		// Declared outside try so finally can close it.
		BufferedReader reader = null;

		try {

			// The system property neoapi.url points the fetch at another server.
			URL url = new URL(System.getProperty("neoapi.url", URL));
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// 30-second read timeout; the connect timeout keeps its default.
			conn.setReadTimeout(30000);
			// Sends the request; any status other than 200 disconnects and returns null.
			int response = conn.getResponseCode();
			if (response != 200) {
				conn.disconnect();
				return null;
			}

			// Decoded as ISO-8859-1 with an 8 KB buffer.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), 
				"ISO-8859-1"), 8192);

			@SuppressWarnings("unused")
			String line = reader.readLine();
			List<Neo> neos = new ArrayList<Neo>();
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				Matcher m = NEO_PATTERN.matcher(line);
				// Only a link line starts a row; all other lines are passed over.
				if (m.matches()) {
					// valid gathers failures, but the row's lines are still all read so the next
					// loop pass starts after them.
					boolean valid = true;
					Neo neo = new Neo();
					String s = m.group(1);
					if (s == null) {
						valid = false;
					} else {
						neo.setUrl(s);
					}
					s = m.group(2);
					if (s == null) {
						valid = false;
					} else {
						neo.setName(s);
					}
					// The reads below assume one cell per line in this fixed order.
					String dateLine = reader.readLine();
					m = DATE_PATTERN.matcher(dateLine);
					if (m.matches()) {
						s = m.group(1);
						if (s == null) {
							valid = false;
						} else {
							neo.setDate(s);
							// setDate keeps null for text that does not parse as a date.
							if (neo.getDate() == null) {
								valid = false;
							}
						}
					} else {
						Log.d("neodroid", "could not parse line: " + dateLine);
						valid = false;
					}
					String distanceLine = reader.readLine();
					m = MISS_DISTANCE_PATTERN.matcher(distanceLine);
					if (m.matches()) {
						s = m.group(1);
						if (s == null) {
							valid = false;
						} else {
							// Also derives km, miles and the colour.
							neo.setMissDistanceAu(s);
						}
					} else {
						Log.d("neodroid", "could not parse line: " + distanceLine);
						valid = false;
					}
					String distanceLdLine = reader.readLine();
					m = MISS_DISTANCE_PATTERN.matcher(distanceLdLine);
					if (m.matches()) {
						s = m.group(1);
						if (s == null) {
							valid = false;
						} else {
							neo.setMissDistanceLd(s);
						}
					} else {
						Log.d("neodroid", "could not parse line: " + distanceLdLine);
						valid = false;
					}
					String sizeLine = reader.readLine();
					m = SIZE_PATTERN.matcher(sizeLine);
					if (m.matches()) {
						s = m.group(1);
						if (s == null) {
							valid = false;
						} else {
							// Min is set before max so the average uses both values.
							neo.setMinDiameter(s);
						}
						s = m.group(2);
						if (s == null) {
							valid = false;
						} else {
							neo.setMaxDiameter(s);
						}
						s = m.group(3);
						if (s == null) {
							valid = false;
						} else {
							neo.setMagnitude(s);
						}
					} else {
						// Fallback for a single size: the same string sets both diameters, so the
						// average equals it, and magnitude -1 marks that none was given.
						m = SIZE_PATTERN_SINGLE.matcher(sizeLine);
						if (m.matches()) {
							s = m.group(1);
							if (s == null) {
								valid = false;
							} else {
								neo.setMinDiameter(s);
								neo.setMaxDiameter(s);
								neo.setMagnitude(-1);
							}
						} else {
							Log.d("neodroid", "could not parse line: " + sizeLine);
							valid = false;
						}
					}
					@SuppressWarnings("unused")
					String timeLine = reader.readLine();
					String velocityLine = reader.readLine();
					m = VELOCITY_PATTERN.matcher(velocityLine);
					if (m.matches()) {
						s = m.group(1);
						if (s == null) {
							valid = false;
						} else {
							neo.setVelocity(s);
						}
					} else {
						Log.d("neodroid", "could not parse line: " + velocityLine);
						valid = false;
					}
					// Only rows where every field parsed are kept.
					if (valid) {
						neos.add(neo);
					}
				}
			}
			return neos;

		} catch (Throwable t) {
			// Any failure is logged and rethrown unchanged, and rows already parsed are not
			// returned.
			Log.e("neodroid", "could not parse page", t);
			throw t;
		} finally {
			if (reader != null) {
				try {
					// A close failure is only logged, so it cannot replace the result or the
					// rethrown error.
					reader.close();
				} catch (IOException e) {
					Log.w("neodroid", e);
				}
			}
		}
	}

}
