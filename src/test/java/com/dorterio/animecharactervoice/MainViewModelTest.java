/*
 * Runs MainViewModel's loadSearch and loadQuotes directly against a small local HttpServer that
 * answers every path with the page string the test set. This checks how scraping copes when a
 * page's parts don't line up. setUp starts the server and the view model; each test sets page and
 * then calls a load with url(); tearDown stops the server.
 */
package com.dorterio.animecharactervoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorterio.animecharactervoice.models.CharacterModel;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The scraping rules on pages that the site stand-in doesn't make: ones with too few parts. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {
    private HttpServer server;
    private String page;
    private MainViewModel viewModel;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // page is read on each request, so a test must set it before calling a load; a null
            // page would throw inside the handler.
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The view model is built straight on the Robolectric application, and its loads return
        // their lists to the caller.
        viewModel = new MainViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void searchWithFewerPicturesThanNamesListsThoseThatHaveOne() {
        // Two name tiles but only one picture. The result keeps just the first tile, with its
        // image resolved against the page URL: "/a.png" becomes url() plus "a.png".
        page = "<div class=\"tile3top\"><a href=\"/a\">Aoi</a></div><a href=\"/a\"><img src=\"/a.png\"></a>"
                + "<div class=\"tile3top\"><a href=\"/b\">Ben</a></div>";
        List<CharacterModel> found = viewModel.loadSearch(url());
        assertEquals(1, found.size());
        assertEquals("Aoi", found.get(0).getName());
        assertEquals(url() + "a.png", found.get(0).getProfile());
    }

    @Test
    public void quotesPageWithTooFewQuoteLinksListsNone() {
        // One fg5 link and one pad link are too few quote links, so the result is an empty list.
        page = "<img src=\"/logo.png\"><img src=\"/a.png\"><a class=\"fg5\" href=\"/a\">Aoi</a><a class=\"pad\">Home</a>";
        assertTrue(viewModel.loadQuotes(url()).isEmpty());
    }
}
