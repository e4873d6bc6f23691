/*
 * Tests a ChatBackend, started anew for each test, through the coders the app itself uses. Frames
 * is a WebSocket client for the lobby or the chat socket: it takes the first binary frame as coder
 * setup, then decodes later frames into an inbox that next reads by tag. Each frame is a tag
 * followed by JSON. The helpers chain lobby registration, lobby login and chat login. The ban test
 * also calls the backend's HTTP remote-config and unban routes.
 */
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telbelia.ws.LobbyWithCoders;
import com.telbelia.ws.MessagingWithCoders;
import com.telbelia.ws.RC4Coder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChatBackendTest {
    private ChatBackend backend;
    private final List<Frames> sockets = new ArrayList<>();

    /** Speaks the lobby or chat frames through the app's own coders. */
    static final class Frames extends WebSocketClient {
        final boolean messaging;
        final LobbyWithCoders lobby = new LobbyWithCoders();
        final MessagingWithCoders chat = new MessagingWithCoders();
        final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
        /**
         * The first binary frame counts this down once the coders are set; open waits on it before
         * anything is sent coded.
         */
        final CountDownLatch keyed = new CountDownLatch(1);

        Frames(String url, boolean messaging) {
            super(URI.create(url));
            this.messaging = messaging;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // The opening text differs by socket: "NCR{}" on the chat socket, "E" on the lobby.
            send(messaging ? "NCR{}" : "E");
        }

        @Override
        public void onMessage(ByteBuffer buffer) {
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            // The first binary frame is coder setup, not a message, so it is never queued.
            if (keyed.getCount() > 0) {
                if (messaging) chat.initCoders(data); else lobby.initCoders(data);
                keyed.countDown();
                return;
            }
            (messaging ? chat.incomeCoder : lobby.incomeCoder).process(data);
            inbox.add(new String(data, UTF_8));
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Queued as a marker, so a test can wait for the server's close with next("#closed").
            inbox.add("#closed");
        }

        @Override
        public void onError(Exception e) {
        }

        void sendCoded(String text) {
            byte[] data = text.getBytes(UTF_8);
            RC4Coder coder = messaging ? chat.sendCoder : lobby.sendCoder;
            coder.process(data);
            send(data);
        }

        /** The JSON of the next frame starting with tag; frames with other tags are skipped. */
        JsonObject next(String tag) throws InterruptedException {
            while (true) {
                // Each wait lasts at most 20 s; a null from poll fails the test.
                String frame = inbox.poll(20, SECONDS);
                assertNotNull("no " + tag, frame);
                // A frame that is only the tag gives an empty object, and the empty tag matches
                // every frame, which is how lobby takes the first reply. Example:
                // "LGR{"Result":0}" with tag "LGR" gives {"Result":0}.
                if (frame.startsWith(tag)) return frame.length() == tag.length() ? new JsonObject() : JsonParser.parseString(frame.substring(tag.length())).getAsJsonObject();
            }
        }
    }

    @Before
    public void start() throws Exception {
        backend = ChatBackend.start(0);
    }

    @After
    public void stop() {
        for (Frames socket : sockets) socket.close();
        backend.stop();
    }

    private Frames open(String url, boolean messaging) throws Exception {
        Frames socket = new Frames(url, messaging);
        sockets.add(socket);
        assertTrue(socket.connectBlocking(20, SECONDS));
        // The key frame must arrive before a test sends, because sendCoded needs the coders that
        // frame sets up.
        assertTrue(socket.keyed.await(20, SECONDS));
        return socket;
    }

    private JsonObject lobby(String request) throws Exception {
        Frames socket = open(backend.lobbyUrl(), false);
        socket.sendCoded(request);
        return socket.next("");
    }

    /** Lobby login with the registration, then chat login at ChatAddr. */
    private Frames chat(JsonObject registration) throws Exception {
        // registration is the lobby's reply to "R"; its JSON goes back after "L", and the login
        // reply names the chat socket in ChatAddr.
        JsonObject login = lobby("L" + registration);
        Frames socket = open(login.get("ChatAddr").getAsString(), true);
        JsonObject lgn = new JsonObject();
        lgn.add("UserId", registration.get("UserId"));
        lgn.add("Hmac", registration.get("Hmac"));
        socket.sendCoded("LGN" + lgn);
        assertEquals(0, socket.next("LGR").get("Result").getAsInt());
        return socket;
    }

    /**
     * Writes the body as UTF-8 when one is given and returns the reply, failing on any status but
     * 200.
     */
    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    public void registersLogsInPairsRelaysChatAndEndsTheDialog() throws Exception {
        JsonObject a = lobby("R");
        for (String key : new String[]{"CreatedAt", "Hmac", "InitalAddr", "UserId"}) assertTrue(key, a.has(key));
        // A real UserId with a changed Hmac must be refused with Error 2.
        assertEquals(2, lobby("L{\"UserId\":" + a.get("UserId") + ",\"Hmac\":\"forged\"}").get("Error").getAsInt());

        Frames first = chat(a);
        Frames second = chat(lobby("R"));
        // Both users wait with the same Country. Each BGD describes the partner, so the first user
        // (Gender 1) is told Gender 2.
        first.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":1}");
        second.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        JsonObject firstDialog = first.next("BGD");
        JsonObject secondDialog = second.next("BGD");
        long pairId = firstDialog.get("PairId").getAsLong();
        assertEquals(pairId, secondDialog.get("PairId").getAsLong());
        assertNotEquals(firstDialog.get("Master").getAsBoolean(), secondDialog.get("Master").getAsBoolean());
        assertEquals(2, firstDialog.get("Gender").getAsInt());

        first.sendCoded("CHT{\"PairId\":" + pairId + ",\"Text\":\"hello\"}");
        JsonObject line = second.next("CHT");
        assertEquals("hello", line.get("Text").getAsString());
        assertEquals(pairId, line.get("PairId").getAsLong());

        second.sendCoded("DEA{}");
        assertTrue(first.next("END").get("Continue").getAsBoolean());
    }

    @Test
    public void threeDistinctReportersBanUntilUnban() throws Exception {
        JsonObject target = lobby("R");
        Frames targetChat = chat(target);
        // The target waits, and the test relies on each new reporter's NXT pairing that reporter
        // with the target.
        targetChat.sendCoded("NXT{}");
        for (int i = 0; i < 3; i++) {
            Frames reporter = chat(lobby("R"));
            reporter.sendCoded("NXT{}");
            String report = "RPT{\"PairId\":" + reporter.next("BGD").get("PairId") + ",\"Abuse\":true}";
            reporter.sendCoded(report);
            reporter.next("REN");
            if (i == 0) {
                // The first reporter reports twice, so a repeat from the same user must not count
                // as another reporter.
                reporter.sendCoded(report);
                reporter.next("REN");
            }
            if (i < 2) {
                // After the first two reports, the reporter leaves, the target gets END and can
                // still log in; after the third report, the reporter stays.
                reporter.sendCoded("DEA{}");
                targetChat.next("END");
                assertTrue(lobby("L" + target).has("ChatAddr"));
            }
        }
        // After the third report, the server closes the target's chat socket.
        targetChat.next("#closed");
        JsonObject banned = lobby("L" + target);
        assertFalse(banned.has("ChatAddr"));
        long banId = banned.get("BanId").getAsLong();
        assertEquals(ChatBackend.BAN_SECONDS, banned.get("Duration").getAsLong()); // rounded up, as the ban ends

        JsonObject config = JsonParser.parseString(http("GET", backend.baseUrl() + "/remote-config", null)).getAsJsonObject();
        // API_URLS holds JSON as a string, so it is parsed a second time to read the unban route.
        String unbanUrl = JsonParser.parseString(config.get("API_URLS").getAsString()).getAsJsonObject().get("API_URL_UNBAN_API_V2").getAsString();
        // Posting the ban id with a purchase token lifts the ban, so the next lobby login gets a
        // ChatAddr again.
        http("POST", unbanUrl + "/unbans/android", "{\"banId\":" + banId + ",\"purchaseToken\":\"token\"}");
        assertTrue(lobby("L" + target).has("ChatAddr"));
    }
}
