package org.torravo.neoapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves a close-approach page on 127.0.0.1 for the tests and points NeoFetcher at it through
 * the system property neoapi.url. A null page answers 404.
 */
public class NeoPage {

    private final HttpServer server;
    private volatile String page;

    public NeoPage(String page) throws IOException {
        this.page = page;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ca/", exchange -> {
            String body = this.page;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("neoapi.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ca/");
    }

    public void set(String page) {
        this.page = page;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The seven lines of one approach as the page gives them; size is the size cell's text.
     */
    public static String approach(String designation, String date, String au, String size) {
        return "    <td nowrap align=\"center\"><font size=\"-1\"><a href=\"http://ssd.jpl.nasa.gov/sbdb.cgi?sstr="
                + designation + ";orb=1\" target=\"_blank\">(" + designation + ")</a></font></td>\n"
                + "    <td nowrap align=\"left\"><font size=\"-1\">&nbsp;" + date + "</font></td>\n"
                + cell(au) + cell("0.82") + cell(size) + cell("&lt; 00:01") + cell("12.5");
    }

    private static String cell(String text) {
        return "    <td nowrap align=\"center\"><font size=\"-1\">" + text + "</font></td>\n";
    }
}
