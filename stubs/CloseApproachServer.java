/*
 * Stand-in for the server of the close-approach page that org.torravo.neoapi.NeoFetcher reads,
 * which can't be reached from here. It serves GET /ca/ on 127.0.0.1 as an HTML page built from
 * DATAFILE, read afresh for each request; any other path answers 404.
 *
 * Run with the JDK alone: java stubs/CloseApproachServer.java PORT DATAFILE
 *
 * DATAFILE is CSV, one approach a line:
 * designation,date (yyyy-MMM-dd),time uncertainty,distance AU,velocity km/s,H[,diameter km]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public class CloseApproachServer {

    /** One lunar distance in AU. */
    private static final double LD_AU = 0.00256955529;

    private static final String CELL = "    <td nowrap align=\"center\"><font size=\"-1\">%s</font></td>\n";

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/ca/")) {
                answer(exchange, 200, page(data));
            } else {
                answer(exchange, 404, "Not found\n");
            }
        });
        server.start();
        System.out.println("close-approach stand-in on http://127.0.0.1:" + args[0] + "/ca/");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A first line, then the seven lines of each approach in the order the page gives them. */
    static String page(Path data) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><title>NEO Earth Close Approaches</title></head><body>\n<table>\n");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            String[] f = line.split(",");
            double au = Double.parseDouble(f[3]);
            String size;
            if (f.length > 6) {
                size = size(Double.parseDouble(f[6]));
            } else {
                // the size range from H for albedos 0.25 to 0.05
                double h = Double.parseDouble(f[5]);
                size = size(diameter(h, 0.25)) + " - " + size(diameter(h, 0.05)) + "<!-- H=" + f[5] + " -->";
            }
            page.append("<tr>\n")
                    .append("    <td nowrap align=\"center\"><font size=\"-1\"><a href=\"http://ssd.jpl.nasa.gov/sbdb.cgi?sstr=")
                    .append(f[0]).append(";orb=1\" target=\"_blank\">(").append(f[0]).append(")</a></font></td>\n")
                    .append("    <td nowrap align=\"left\"><font size=\"-1\">&nbsp;").append(f[1]).append("</font></td>\n")
                    .append(String.format(CELL, f[3]))
                    .append(String.format(CELL, String.format(Locale.ROOT, "%.2f", au / LD_AU)))
                    .append(String.format(CELL, size))
                    .append(String.format(CELL, escape(f[2])))
                    .append(String.format(CELL, f[4]))
                    .append("</tr>\n");
        }
        return page.append("</table>\n</body></html>\n").toString();
    }

    /** The diameter in km of a body of absolute magnitude h and the given albedo. */
    static double diameter(double h, double albedo) {
        return 1329 / Math.sqrt(albedo) * Math.pow(10, -h / 5);
    }

    /** A diameter given in km, written in m, or in km from 1 km up. */
    static String size(double km) {
        return km < 1 ? String.format(Locale.ROOT, "%.0f m", km * 1000)
                : String.format(Locale.ROOT, "%.1f km", km);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
