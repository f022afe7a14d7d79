/*
 * Starts a loopback HTTP server whose /echo handler replies with the request method and the raw
 * request body, then checks two things. Post must send a form-encoded POST and return the reply
 * body. PostAPI.makeServiceCall must return an empty string for a closed port, an unparsable URL
 * and a path the server answers with 404. The server and its base address are static, so both
 * tests share one server, started once before them and stopped after.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Post.modules;

import static org.junit.Assert.assertEquals;

import com.lorritro.icescream7.Engines.Engine.VOS.Post.Post;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostAPITest {

    private static HttpServer server;
    private static String address;

    /** Answers POST /echo with the method and the form it got; any other path is a 404. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, a backlog of 0 asks for the system default, and
        // binding to loopback keeps the server local.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // Echoing "METHOD body" lets one assertion check both the method and the exact encoded
            // form, for example "POST name=...".
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, not the character count, so UTF-8 bodies with
            // multi-byte characters get their full length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsTheFormAndReturnsTheBody() {
        // Insertion order is kept, so the pairs appear in the expected order: name first, then
        // empty.
        Map<String, String> params = new LinkedHashMap<>();
        // Space, '&', '=' and 'é' each need escaping: space becomes '+', '&' becomes %26, '='
        // becomes %3D, and 'é' becomes the two UTF-8 bytes %C3%A9.
        params.put("name", "a b&c=é");
        // A null value is expected to be sent as an empty value, "empty=".
        params.put("empty", null);
        assertEquals("POST name=a+b%26c%3D%C3%A9&empty=", new Post(address + "echo", params).execute());
    }

    @Test
    public void anUnreachableMalformedOrFailingUrlGivesAnEmptyBody() throws Exception {
        int closedPort;
        // The socket is bound and then closed right away, leaving a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", PostAPI.makeServiceCall("http://127.0.0.1:" + closedPort + "/", new LinkedHashMap<>()));
        assertEquals("", PostAPI.makeServiceCall("not a url", null));
        // No context is registered for /missing, so the server answers 404.
        assertEquals("", PostAPI.makeServiceCall(address + "missing", null));
    }
}
