/*
 * Runs a loopback HTTP server on a free port for each test and points JsonRequestClient at it. One
 * path echoes the request method and raw query as JSON, and the other answers with HTML. The echo
 * lets the test see exactly how the client encoded the pairs.
 */
package com.fenvitec.armedcam_main.utils;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Against a local HTTP server that answers with the query it got, or with text that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestClientTest {
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            // getRawQuery keeps the percent-encoding as sent, so the assertion checks the client's
            // encoding rather than a decoded copy.
            byte[] body = ("{\"success\":1,\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\""
                    + exchange.getRequestURI().getRawQuery() + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.createContext("/text", exchange -> {
            // A 200 status with HTML means a failure here can only come from parsing the body.
            byte[] body = "<html>not json</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Both values need encoding: one has a space, and the other has an & that would otherwise
     * split the pair.
     */
    static List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("aid", "a b"));
        pairs.add(new BasicNameValuePair("pn", "12&34"));
        return pairs;
    }

    @Test
    public void getSendsThePairsAsQueryAndParsesTheAnswer() throws Exception {
        JSONObject answer = new JsonRequestClient().makeHttpRequest(base + "/json", "GET", pairs());
        assertEquals(1, answer.getInt("success"));
        assertEquals("GET", answer.getString("method"));
        // Form encoding turns the space into + and the & into %26.
        assertEquals("aid=a+b&pn=12%2634", answer.getString("query"));
    }

    @Test(expected = JSONException.class)
    public void anAnswerThatIsNotJsonFails() throws Exception {
        new JsonRequestClient().makeHttpRequest(base + "/text", "GET", pairs());
    }
}
