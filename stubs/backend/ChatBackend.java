/*
 * Stand-in for the app's backend: the lobby (register/login WebSocket), the chat server (messaging
 * WebSocket) and the HTTP hosts of URLConfigModel (unban, bad words, web pages, social sessions,
 * translation, VPN image) plus the remote-config values the Firebase Remote Config stand-in reads.
 * It runs on this machine only (127.0.0.1) and does the work from what the clients send.
 *
 * Start: ChatBackend.start(port) or main(port): HTTP on port, WebSocket on port + 1 (0 = free
 * ports). The base URL printed as backend.url (http://127.0.0.1:P) is what the Firebase stand-in
 * reads from the system property "backend.url"; GET <base>/remote-config gives API_URLS.
 *
 * ---------------------------------------------------------------------------------------------
 * LOBBY  ws://127.0.0.1:W/ws   (API_CHAT_URL_REGISTER = API_CHAT_URL_LOGIN)
 *   C->S text   "E"                      asks for key material
 *   S->C binary 32 bytes                 salts: app sends with lobbySendKey+bytes[0..16),
 *                                        receives with lobbyReceiveKey+bytes[16..32) (LobbyWithCoders),
 *                                        RC4 drop 128; every later frame is RC4-coded binary
 *   C->S "R"                             register
 *   S->C {"CreatedAt","Hmac","InitalAddr","UserId"}            (RegistrationData)
 *   C->S "L"+login data                  login; login data = the stored registration JSON plus
 *        {"UserId":"..","Hmac":"..","CreatedAt":"..","InitalAddr":"..",   (as UserPhoneState stores it)
 *         "Country":"DE",                optional, 2 letters (sim country); else ZZ
 *         "SocialData":"..","SocialHmac":".."}  optional: videochatDataStr/videochatHmac of the
 *                                        social session (VideoChatData)
 *   S->C ok:     {"ChatAddr":"ws://127.0.0.1:W/chat","Online":n,"PicWidth":320,
 *                 "GlobalSettings":[privateStartDialogTime],"Settings":[9 ints, see
 *                 UserActivityFrameModel.parseFromLobbySettings],"Country":"DE",
 *                 "PerOriginData":{"url":"","viewPosition":-1,"minVersionCode":0},"CheckVPN":true?}
 *                 PerOriginData is the system property backend.perOriginData when set (a JSON
 *                 object, e.g. {"url":"..","viewPosition":2,"minVersionCode":0} asks for an
 *                 update); CheckVPN only when the system property backend.checkVpn is true
 *        banned: {"BanId","Country","Reason","Picture"(base64, if evidence),"Quote","ExpiresAt",
 *                 "Duration"(seconds left, rounded up),"Online"}     (BanData; no ChatAddr)
 *        error:  {"Error":e,"Online":n}  e = LobbyServerMessageError.type:
 *                 NO_SOCIAL_DATA=1 (no SocialData while the system property
 *                 backend.requireSocialLogin is true), BROKEN_DATA=2 (unknown user, bad Hmac,
 *                 unreadable data), SOCIAL_DATA_NOT_VALID=3 (bad SocialHmac or deleted profile)
 *
 * CHAT   ws://127.0.0.1:W/chat  (ChatAddr)
 *   C->S text   "NCR{}"                  asks for key material
 *   S->C binary 32 bytes                 app sends with chatSendKey+bytes[0..16), receives with
 *                                        chatReceiveKey+bytes[16..32) (MessagingWithCoders), drop 128
 *   then RC4-coded binary frames TAG+JSON both ways:
 *   C->S LGN {"UserId","Hmac","Room"?}   log in to the chat ("world" default, "test" room)
 *   S->C LGR {"Result":0|4}              0 ok, 4 unknown user, bad Hmac or banned (5, 7 not sent)
 *   S->C PUS {"Online":n}                after login and whenever the count changes
 *   S->C STT {"Token":".."}              translator bearer token (10 min) after login
 *   S->C TUC {"User":"expiry:userId","Password":"base64 HMAC-SHA1"}  after login and on GTC
 *   C->S GTC {}                          fresh TURN credentials
 *   C->S NXT {"Country":"DE"|"ZZ","Gender":1|2}  search / next: leaves the current dialog and
 *                                        waits for a partner whose country matches the filter
 *                                        (ZZ = any; both sides' filters must accept)
 *   S->C GEP {"GetQuotes":false,"GetReportPics":false,"GetFaceData":true,"GetExtraPics":false}
 *                                        on the first NXT of a chat session (face check)
 *   S->C BGD {"PairId","Master","Country","Gender","BlFrame":false,"DialogData"?,
 *             "TurnAddr":"127.0.0.1","CanReconnect":true,"BlockId"}   to both; partner's data;
 *                                        Master true for the one who waited longer
 *   C->S DEA {}                          stop: leaves the queue or the dialog
 *   S->C END {"Continue":true}           to the one left behind (partner sent NXT/DEA, was
 *                                        banned, or did not come back); it is queued again
 *   C->S CHT {"PairId","Text"}           (MessageData)  S->C CHT {"PairId","Text"} to partner
 *   C->S WRD {"Data":{"hasStream","description":{"sdp","type"}},"PairId"}  relayed as is
 *   C->S ICE {"Data":{"sdpMid","sdpMLineIndex","candidate"},"PairId"}       relayed as is
 *   C->S UDD {"DialogData":"<json text>"}  (UserJsonUtils) kept for BGD;
 *   S->C UDD {"Data":"<json text>","PairId"} to the partner when in a dialog
 *   C->S UED {"ExtraUserData":{..}}      kept
 *   C->S RPT {"PairId","Abuse":true|false,"Pics":["base64"..]?}  report (Abuse false = cancel)
 *   S->C REN {}                          report or block recorded
 *   S->C GPP {"PairId"}                  after a report inside the current dialog: send a frame
 *   C->S GPR {"PairId","Pic"}            (InterlocutorVideoFrameResponseData) ban evidence
 *   C->S BLK {"BlockId":".."}            block the user of that BlockId: never paired again
 *   C->S PIC {"Pic":"base64","Faces":[{"X","Y","W","H"}]?,"FaceError":998|999?,
 *             "ReportPics":[..]?,"ExtraPics":[..]?}   answer to GEP
 *   S->C NTF {"Data":{"no_face":true,"pic":"base64"}}  when PIC carried an empty Faces list, or
 *                                        for every PIC when the system property backend.noFace
 *                                        is true (read when a PIC comes)
 *   C->S HEP {}                          middle finger detected (recorded)
 *   C->S HEF {"Pics":["base64"..]}       its frames (recorded as evidence)
 *   C->S RCD {"PairId"}                  after a chat reconnect: resume that dialog
 *   S->C CGD {"Impossible":false|true,"PairId"}  resumed, or gone (a dropped side is kept 10 s)
 *   S->C KCK {"Reason":0}                the same user logged in on another socket
 *   C->S OWD {"Data":{"hasStream","description"},"Id"}  answer to the moderator of that Id
 *   C->S OIC {"Data":{"sdpMid","sdpMLineIndex","candidate"},"Id"}  candidate to that moderator
 *   S->C OBS {"Id"}  OWD, OIC {..,"Id"}  a moderator's request, offer and candidates (MODERATOR)
 *   (ICL is never sent by this stand-in.)
 *   3 distinct reporters ban a user for 10 minutes (the system property backend.banSeconds, when
 *   set): the chat socket is closed and the next lobby login carries the ban.
 *
 * MODERATOR  ws://127.0.0.1:W/moderator   keyed and coded as CHAT, no login; the socket's Id is
 *   a number the server gives it
 *   C->S OBS {"UserId"}                  watch that user: the user's chat gets OBS {"Id"}
 *   C->S OWD {"Data":{..}}, OIC {"Data":{..}}  offer and candidates, to the watched user with "Id"
 *   S->C OWD, OIC                        the user's answer and candidates, as the user sent them
 *
 * HTTP   http://127.0.0.1:P
 *   GET  /remote-config                   {"API_URLS":"<URLConfigModel JSON>","admin_turn_server",
 *                                          "videochat_features"} (string values)
 *   POST /api/v2/unbans/android           {"banId":n,"purchaseToken":".."} lifts that ban
 *   GET  /bad-words                       {"data": RC4.encryptData(JSON array of regexes,
 *                                          "RC4_KEY_PLACEHOLDER")}   (ExplicitWordsData)
 *   GET  /i18n/common.json                the same JSON array, plain
 *   GET  /pages/{rules|privacy|terms}/3020/{lang}.html   HTML with {APP_NAME}; lang: a code of the
 *                                        app's LanguageList, any case (zh_cn)
 *   POST /api/v1/sessions/{fb|vk|android_subscription}?v=4  {"accessToken"|"purchaseToken",
 *                                          "originId","email"} -> SessionUserData JSON
 *   GET  /api/v1/sessions/me?v=4          (X-Api-Key) the session JSON
 *   PUT  /api/v1/users/{me}               {"user":{..}} profile fields -> the user JSON
 *   DELETE /api/v1/users/{me}             deletes the profile and its sessions
 *   POST /api/v1/users/{me}/app_reviews   records a review
 *   POST /translate?api-version=3.0&from=xx&to=yy  (Authorization: Bearer <STT token>)
 *        [{"Text":".."}] -> [{"translations":[{"text":"..","to":"yy"}]}]; yy: a code of the app's
 *        LanguageList; words are translated through a small word table (en, de, es, fr, it, pt,
 *        ru, da), other words stay as they are
 *   GET  /static/images/background.png   small opaque PNG (no VPN)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telbelia.ws.RC4Coder;
import com.utils.ByteUtils;
import com.utils.RC4;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import app.config.AppDefaults;
import app.ui.lists.LanguageList;

public final class ChatBackend {
    static final int ERROR_NO_SOCIAL_DATA = 1;
    static final int ERROR_BROKEN_DATA = 2;
    static final int ERROR_SOCIAL_DATA_NOT_VALID = 3;
    static final int LGR_OK = 0;
    static final int LGR_REFUSED = 4;
    static final int BAN_REPORTERS = 3;
    static final long BAN_SECONDS = 600;
    static final int BAN_REASON_REPORTS = 1;
    static final long RECONNECT_GRACE_MS = 10_000;
    static final long TOKEN_TTL_MS = 10 * 60_000;
    static final long TURN_TTL_S = 3600;
    static final int PIC_WIDTH = 320;
    static final int START_DIALOG_TIME = 3;
    /** connectionLimit, startTimer, stepTimer, maxTimeLimit, adminTimer, checkMotion, stepAdminTimer, maxAdmin steps, resetExpirationTime */
    static final int[] LOBBY_SETTINGS = {10, 10, 5, 10, 10, 0, 5, 2, 6 * 60 * 60};
    /** ExcplicitWords.rc4KeyBadWords */
    static final String BAD_WORDS_KEY = "RC4_KEY_PLACEHOLDER";
    static final String[] BAD_WORDS = {"(?i)\\bfuck\\w*", "(?i)\\bshit\\w*", "(?i)\\bbitch\\w*", "(?i)\\bcunt\\w*", "(?i)\\bwhore\\w*"};
    static final String HOST = "127.0.0.1";
    static final String[] LANGS = {"en", "de", "es", "fr", "it", "pt", "ru", "da"};
    static final String[][] WORDS = {
            {"hello", "hallo", "hola", "bonjour", "ciao", "olá", "привет", "hej"},
            {"hi", "hallo", "hola", "salut", "ciao", "oi", "привет", "hej"},
            {"how", "wie", "cómo", "comment", "come", "como", "как", "hvordan"},
            {"are", "bist", "estás", "vas", "stai", "está", "дела", "er"},
            {"you", "du", "tú", "tu", "tu", "você", "ты", "du"},
            {"yes", "ja", "sí", "oui", "sì", "sim", "да", "ja"},
            {"no", "nein", "no", "non", "no", "não", "нет", "nej"},
            {"thanks", "danke", "gracias", "merci", "grazie", "obrigado", "спасибо", "tak"},
            {"good", "gut", "bien", "bien", "bene", "bem", "хорошо", "god"},
            {"bye", "tschüss", "adiós", "salut", "ciao", "tchau", "пока", "farvel"},
            {"friend", "freund", "amigo", "ami", "amico", "amigo", "друг", "ven"},
            {"where", "wo", "dónde", "où", "dove", "onde", "где", "hvor"},
            {"from", "aus", "de", "de", "da", "de", "из", "fra"},
            {"name", "name", "nombre", "nom", "nome", "nome", "имя", "navn"},
            {"what", "was", "qué", "quoi", "cosa", "que", "что", "hvad"},
            {"love", "liebe", "amor", "amour", "amore", "amor", "любовь", "kærlighed"},
    };

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    private final HttpServer http;
    private final ExecutorService httpPool;
    private final Sockets sockets;
    private final ScheduledExecutorService timers;
    private final byte[] vpnPng;
    private boolean verbose;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Chat> online = new HashMap<>();
    private final Map<Long, Chat> moderators = new HashMap<>();
    private final List<Chat> queue = new ArrayList<>();
    private final Map<Long, Pair> pairs = new HashMap<>();
    private final Map<Long, String[]> pairHistory = new HashMap<>();
    private final Map<Long, User> bans = new HashMap<>();
    private final Map<String, Long> translatorTokens = new HashMap<>();
    private final Map<String, Social> socialByKey = new HashMap<>();
    private final Map<String, Social> socialByToken = new HashMap<>();
    private final Map<Long, Social> socialById = new HashMap<>();
    private final List<String> reviews = new ArrayList<>();
    private long nextUserId = 100001;
    private long nextPairId = 1;
    private long nextBanId = 1;
    private long nextSocialId = 5001;
    private long nextModeratorId = 1;

    /** A lobby or chat user, known by the registration it got from the lobby. */
    static final class User {
        String id, hmac, createdAt, country = "ZZ", blockId, dialogData, lastText, evidence;
        JsonElement extraUserData;
        long socialId;
        int gestures;
        final Set<String> reporters = new HashSet<>();
        final Set<String> blocked = new HashSet<>();
        Ban ban;
    }

    static final class Ban {
        long id, expiresAt;
        int reason;
    }

    /** One chat socket. */
    static final class Chat {
        final WebSocket ws;
        RC4Coder in, out;
        User user;
        String room = "world", filterCountry = "ZZ";
        int gender = 1;
        boolean faceChecked, gone, noGrace;
        Pair pair;
        ScheduledFuture<?> grace;
        long moderatorId;
        Chat watched;

        Chat(WebSocket ws) {
            this.ws = ws;
        }
    }

    /** One lobby socket. */
    static final class Lobby {
        RC4Coder in, out;
    }

    static final class Pair {
        final long id;
        Chat master, slave;

        Pair(long id, Chat master, Chat slave) {
            this.id = id;
            this.master = master;
            this.slave = slave;
        }

        Chat other(Chat c) {
            return c == master ? slave : master;
        }
    }

    /** A social-network profile with its session tokens. */
    static final class Social {
        long id;
        String network, key, email;
        boolean isNew = true, deleted;
        final JsonObject profile = new JsonObject();
    }

    private ChatBackend(int port) throws IOException {
        random.nextBytes(secret);
        InetAddress loopback = InetAddress.getByName(HOST);
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        ServerSocketChannel channel = ServerSocketChannel.open();
        channel.bind(new InetSocketAddress(loopback, port == 0 ? 0 : port + 1));
        sockets = new Sockets(channel);
        sockets.setReuseAddr(true);
        httpPool = Executors.newFixedThreadPool(4, daemon("backend-http"));
        http.setExecutor(httpPool);
        http.createContext("/", this::handleHttp);
        timers = Executors.newSingleThreadScheduledExecutor(daemon("backend-timer"));
        // Java-WebSocket's selector thread can drop the write interest right after a worker queued a
        // frame (a finished write racing the next send): a frame left waiting is pushed on here
        timers.scheduleWithFixedDelay(() -> {
            for (WebSocket ws : sockets.getConnections()) {
                try {
                    if (ws.hasBufferedData()) sockets.onWriteDemand(ws);
                } catch (RuntimeException e) {
                    log("write demand " + e);
                }
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) image.setRGB(x, y, 0xFF2E7D32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        vpnPng = png.toByteArray();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** Starts the HTTP server on port and the WebSockets on port + 1; 0 takes free ports. */
    public static ChatBackend start(int port) throws IOException {
        ChatBackend backend = new ChatBackend(port);
        backend.http.start();
        backend.sockets.start();
        return backend;
    }

    public void stop() {
        http.stop(0);
        httpPool.shutdownNow();
        timers.shutdownNow();
        try {
            sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return sockets.boundPort;
    }

    /** The backend.url: base of every HTTP route. */
    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort();
    }

    public String lobbyUrl() {
        return "ws://" + HOST + ":" + socketPort() + "/ws";
    }

    public String chatUrl() {
        return "ws://" + HOST + ":" + socketPort() + "/chat";
    }

    /** The HEP count of a user and the first frame of its latest evidence (HEF, GPR, report); null if unknown. */
    public Object[] gestures(String userId) {
        synchronized (lock) {
            User user = users.get(userId);
            return user == null ? null : new Object[]{user.gestures, user.evidence};
        }
    }

    /** The profile fields a social user gave (PUT users/{me}); null if unknown. */
    public JsonObject profile(long socialId) {
        synchronized (lock) {
            Social social = socialById.get(socialId);
            return social == null ? null : social.profile.deepCopy();
        }
    }

    public String moderatorUrl() {
        return "ws://" + HOST + ":" + socketPort() + "/moderator";
    }

    public static void main(String[] args) throws Exception {
        ChatBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("backend.url=" + backend.baseUrl());
        System.out.println("remote-config=" + backend.baseUrl() + "/remote-config");
        System.out.println("lobby=" + backend.lobbyUrl());
        System.out.println("chat=" + backend.chatUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void log(String text) {
        if (verbose) System.out.println(text);
    }

    // ---------------------------------------------------------------- coding helpers

    private byte[] keyFrame() {
        byte[] key = new byte[32];
        random.nextBytes(key);
        return key;
    }

    private static RC4Coder coder(byte[] base, byte[] key, int from) {
        RC4Coder coder = new RC4Coder(ByteUtils.concat(base, ByteUtils.subbytes(key, from, from + 16)));
        coder.drop(128);
        return coder;
    }

    private String hmacHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : mac("HmacSHA256", text)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private byte[] mac(String algorithm, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret, algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key, long fallback) {
        try {
            JsonElement e = o.get(key);
            return e == null || !e.isJsonPrimitive() ? fallback : e.getAsLong();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean flag(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? fallback : e.getAsBoolean();
    }

    private static String country(String code) {
        return code != null && code.matches("[A-Za-z]{2}") ? code.toUpperCase(Locale.ROOT) : null;
    }

    private static JsonArray ints(int... values) {
        JsonArray array = new JsonArray();
        for (int v : values) array.add(v);
        return array;
    }

    // ---------------------------------------------------------------- lobby

    private void lobbyText(WebSocket ws, Lobby lobby, String text) {
        if (!"E".equals(text)) return;
        byte[] key = keyFrame();
        lobby.in = coder(AppDefaults.cryptoKeys.lobbySendKey, key, 0);
        lobby.out = coder(AppDefaults.cryptoKeys.lobbyReceiveKey, key, 16);
        ws.send(key);
    }

    private void lobbyBinary(WebSocket ws, Lobby lobby, byte[] data) {
        if (lobby.in == null) return;
        lobby.in.process(data);
        String text = new String(data, StandardCharsets.UTF_8);
        JsonObject reply;
        if (text.equals("R")) {
            reply = register(ws);
        } else if (text.startsWith("L")) {
            reply = login(text.substring(1));
        } else {
            reply = lobbyError(ERROR_BROKEN_DATA);
        }
        log("lobby " + text.charAt(0) + " -> " + reply);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        lobby.out.process(out);
        ws.send(out);
    }

    private JsonObject register(WebSocket ws) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.createdAt = Instant.now().toString();
        user.hmac = hmacHex(user.id + "|" + user.createdAt);
        user.blockId = hmacHex("block|" + user.id).substring(0, 16);
        users.put(user.id, user);
        JsonObject reply = new JsonObject();
        reply.addProperty("CreatedAt", user.createdAt);
        reply.addProperty("Hmac", user.hmac);
        reply.addProperty("InitalAddr", ws.getRemoteSocketAddress().getAddress().getHostAddress());
        reply.addProperty("UserId", user.id);
        return reply;
    }

    private JsonObject lobbyError(int error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Error", error);
        reply.addProperty("Online", online.size());
        return reply;
    }

    private JsonObject login(String loginData) {
        JsonObject data = parseObject(loginData);
        User user = data == null ? null : users.get(str(data, "UserId"));
        if (user == null || !same(user.hmac, str(data, "Hmac"))) return lobbyError(ERROR_BROKEN_DATA);
        String country = country(str(data, "Country"));
        if (country != null) user.country = country;
        String socialData = str(data, "SocialData");
        if (socialData != null) {
            Social social = verifySocial(socialData, str(data, "SocialHmac"));
            if (social == null) return lobbyError(ERROR_SOCIAL_DATA_NOT_VALID);
            user.socialId = social.id;
        } else if (Boolean.getBoolean("backend.requireSocialLogin")) {
            return lobbyError(ERROR_NO_SOCIAL_DATA);
        }
        JsonObject reply = new JsonObject();
        Ban ban = activeBan(user);
        if (ban != null) {
            reply.addProperty("BanId", ban.id);
            reply.addProperty("Country", user.country);
            reply.addProperty("Reason", ban.reason);
            if (user.evidence != null) reply.addProperty("Picture", user.evidence);
            reply.addProperty("Quote", user.lastText == null ? "" : user.lastText);
            reply.addProperty("ExpiresAt", Instant.ofEpochMilli(ban.expiresAt).toString());
            reply.addProperty("Duration", Math.max(1, (ban.expiresAt - System.currentTimeMillis() + 999) / 1000));
            reply.addProperty("Online", online.size());
            return reply;
        }
        reply.addProperty("ChatAddr", chatUrl());
        reply.addProperty("Online", online.size());
        reply.addProperty("PicWidth", PIC_WIDTH);
        reply.add("GlobalSettings", ints(START_DIALOG_TIME));
        reply.add("Settings", ints(LOBBY_SETTINGS));
        reply.addProperty("Country", user.country);
        JsonObject origin = new JsonObject();
        origin.addProperty("url", "");
        origin.addProperty("viewPosition", -1);
        origin.addProperty("minVersionCode", 0);
        JsonObject setting = parseObject(System.getProperty("backend.perOriginData", ""));
        reply.add("PerOriginData", setting == null ? origin : setting);
        if (Boolean.getBoolean("backend.checkVpn")) reply.addProperty("CheckVPN", true);
        return reply;
    }

    private Ban activeBan(User user) {
        if (user.ban != null && user.ban.expiresAt <= System.currentTimeMillis()) {
            bans.remove(user.ban.id);
            user.ban = null;
        }
        return user.ban;
    }

    // ---------------------------------------------------------------- chat

    private void chatText(WebSocket ws, Chat chat, String text) {
        if (!text.startsWith("NCR")) return;
        byte[] key = keyFrame();
        chat.in = coder(AppDefaults.cryptoKeys.chatSendKey, key, 0);
        chat.out = coder(AppDefaults.cryptoKeys.chatReceiveKey, key, 16);
        ws.send(key);
    }

    private void send(Chat chat, String tag, JsonObject body) {
        if (chat == null || chat.out == null || chat.gone || !chat.ws.isOpen()) return;
        byte[] frame = (tag + body).getBytes(StandardCharsets.UTF_8);
        chat.out.process(frame);
        chat.ws.send(frame);
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private void chatBinary(Chat chat, byte[] data) {
        if (chat.in == null) return;
        chat.in.process(data);
        String text = new String(data, StandardCharsets.UTF_8);
        if (text.length() < 3) return;
        String tag = text.substring(0, 3);
        JsonObject body = parseObject(text.substring(3));
        if (body == null) return;
        if (chat.moderatorId > 0) {
            moderate(chat, tag, body);
            return;
        }
        if (chat.user == null) {
            if (tag.equals("LGN")) chatLogin(chat, body);
            return;
        }
        Pair pair = chat.pair;
        boolean inPair = pair != null && num(body, "PairId", -1) == pair.id;
        switch (tag) {
            case "GTC": send(chat, "TUC", turnCredentials(chat.user)); break;
            case "NXT": search(chat, body); break;
            case "DEA": leavePair(chat); queue.remove(chat); match(); break;
            case "CHT":
                if (inPair) {
                    chat.user.lastText = str(body, "Text");
                    send(pair.other(chat), "CHT", obj("PairId", pair.id, "Text", chat.user.lastText));
                }
                break;
            case "WRD":
            case "ICE":
                if (inPair) send(pair.other(chat), tag, body);
                break;
            case "UDD":
                chat.user.dialogData = str(body, "DialogData");
                if (pair != null) send(pair.other(chat), "UDD", obj("Data", chat.user.dialogData, "PairId", pair.id));
                break;
            case "UED": chat.user.extraUserData = body.get("ExtraUserData"); break;
            case "RPT": report(chat, body); break;
            case "GPR": {
                User target = partnerIn(num(body, "PairId", -1), chat.user);
                if (target != null && str(body, "Pic") != null) target.evidence = str(body, "Pic");
                break;
            }
            case "BLK":
                if (str(body, "BlockId") != null) {
                    chat.user.blocked.add(str(body, "BlockId"));
                    send(chat, "REN", new JsonObject());
                }
                break;
            case "PIC": faceCheck(chat, body); break;
            case "HEP": chat.user.gestures++; break;
            case "HEF": {
                JsonElement pics = body.get("Pics");
                if (pics != null && pics.isJsonArray() && pics.getAsJsonArray().size() > 0) {
                    chat.user.evidence = pics.getAsJsonArray().get(0).getAsString();
                }
                break;
            }
            case "RCD": resume(chat, num(body, "PairId", -1)); break;
            case "OWD":
            case "OIC": {
                Chat moderator = moderators.get(num(body, "Id", -1));
                if (moderator != null && moderator.watched == chat) send(moderator, tag, body);
                break;
            }
            default: break;
        }
    }

    /** A moderator's frame: OBS names the user to watch, OWD and OIC go to that user with the moderator's Id. */
    private void moderate(Chat moderator, String tag, JsonObject body) {
        if (tag.equals("OBS")) {
            moderator.watched = online.get(str(body, "UserId"));
            send(moderator.watched, "OBS", obj("Id", moderator.moderatorId));
        } else if (tag.equals("OWD") || tag.equals("OIC")) {
            body.addProperty("Id", moderator.moderatorId);
            send(moderator.watched, tag, body);
        }
    }

    private void chatLogin(Chat chat, JsonObject body) {
        User user = users.get(str(body, "UserId"));
        if (user == null || !same(user.hmac, str(body, "Hmac")) || activeBan(user) != null) {
            send(chat, "LGR", obj("Result", LGR_REFUSED));
            return;
        }
        Chat old = online.get(user.id);
        if (old != null) {
            send(old, "KCK", obj("Reason", 0));
            old.noGrace = true;
            dropChat(old);
            old.ws.close();
        }
        chat.user = user;
        String room = str(body, "Room");
        if (room != null) chat.room = room;
        online.put(user.id, chat);
        send(chat, "LGR", obj("Result", LGR_OK));
        String token = token();
        translatorTokens.put(token, System.currentTimeMillis() + TOKEN_TTL_MS);
        send(chat, "STT", obj("Token", token));
        send(chat, "TUC", turnCredentials(user));
        broadcastOnline();
        log("chat login " + user.id + " online " + online.size());
    }

    private JsonObject turnCredentials(User user) {
        String name = (System.currentTimeMillis() / 1000 + TURN_TTL_S) + ":" + user.id;
        return obj("User", name, "Password", Base64.getEncoder().encodeToString(mac("HmacSHA1", name)));
    }

    private void broadcastOnline() {
        JsonObject body = obj("Online", online.size());
        for (Chat chat : online.values()) send(chat, "PUS", body);
    }

    private void search(Chat chat, JsonObject body) {
        leavePair(chat);
        String country = country(str(body, "Country"));
        chat.filterCountry = country == null ? "ZZ" : country;
        chat.gender = (int) num(body, "Gender", chat.gender);
        if (!chat.faceChecked) {
            chat.faceChecked = true;
            send(chat, "GEP", obj("GetQuotes", false, "GetReportPics", false, "GetFaceData", true, "GetExtraPics", false));
        }
        if (!queue.contains(chat)) queue.add(chat);
        match();
    }

    private static boolean accepts(Chat a, Chat b) {
        return ("ZZ".equals(a.filterCountry) || a.filterCountry.equals(b.user.country)) && !a.user.blocked.contains(b.user.blockId);
    }

    /** Pairs waiting users, the longest waiting first; the one who waited longer is Master. */
    private void match() {
        boolean found = true;
        while (found) {
            found = false;
            outer:
            for (int i = 0; i < queue.size(); i++) {
                for (int j = i + 1; j < queue.size(); j++) {
                    Chat a = queue.get(i), b = queue.get(j);
                    if (!a.user.id.equals(b.user.id) && a.room.equals(b.room) && accepts(a, b) && accepts(b, a)) {
                        queue.remove(b);
                        queue.remove(a);
                        begin(a, b);
                        found = true;
                        break outer;
                    }
                }
            }
        }
    }

    private void begin(Chat master, Chat slave) {
        Pair pair = new Pair(nextPairId++, master, slave);
        pairs.put(pair.id, pair);
        pairHistory.put(pair.id, new String[]{master.user.id, slave.user.id});
        master.pair = pair;
        slave.pair = pair;
        send(master, "BGD", beginDialog(pair, true, slave));
        send(slave, "BGD", beginDialog(pair, false, master));
        log("pair " + pair.id + ": " + master.user.id + " (master) + " + slave.user.id);
    }

    private static JsonObject beginDialog(Pair pair, boolean master, Chat other) {
        return obj("PairId", pair.id, "Master", master, "Country", other.user.country, "Gender", other.gender,
                "BlFrame", false, "DialogData", other.user.dialogData, "TurnAddr", HOST, "CanReconnect", true,
                "BlockId", other.user.blockId);
    }

    /** Ends chat's dialog; the partner gets END and waits again. */
    private void leavePair(Chat chat) {
        Pair pair = chat.pair;
        if (pair == null) return;
        chat.pair = null;
        pairs.remove(pair.id);
        Chat other = pair.other(chat);
        other.pair = null;
        if (other.grace != null) other.grace.cancel(false);
        if (!other.gone && other.ws.isOpen()) {
            send(other, "END", obj("Continue", true));
            if (!queue.contains(other)) queue.add(other);
        }
    }

    private void resume(Chat chat, long pairId) {
        Pair pair = pairs.get(pairId);
        Chat old = pair == null ? null : pair.master.user == chat.user ? pair.master : pair.slave.user == chat.user ? pair.slave : null;
        if (old == null || !old.gone || chat.pair != null) {
            send(chat, "CGD", obj("Impossible", true, "PairId", pairId));
            return;
        }
        if (old.grace != null) old.grace.cancel(false);
        old.pair = null;
        queue.remove(chat);
        if (pair.master == old) pair.master = chat; else pair.slave = chat;
        chat.pair = pair;
        chat.gender = old.gender;
        send(chat, "CGD", obj("Impossible", false, "PairId", pairId));
    }

    /** A closed chat socket: out of the queue; its dialog waits RECONNECT_GRACE_MS for RCD. */
    private void dropChat(Chat chat) {
        if (chat.user != null && online.get(chat.user.id) == chat) {
            online.remove(chat.user.id);
            broadcastOnline();
        }
        queue.remove(chat);
        Pair pair = chat.pair;
        if (pair == null || chat.gone) return;
        if (chat.noGrace) {
            leavePair(chat);
            chat.gone = true;
            match();
            return;
        }
        chat.gone = true;
        chat.grace = timers.schedule(() -> {
            synchronized (lock) {
                if (chat.pair == pair && pairs.get(pair.id) == pair) {
                    leavePair(chat);
                    match();
                }
            }
        }, RECONNECT_GRACE_MS, TimeUnit.MILLISECONDS);
    }

    private User partnerIn(long pairId, User user) {
        String[] ids = pairHistory.get(pairId);
        if (ids == null) return null;
        if (ids[0].equals(user.id)) return users.get(ids[1]);
        if (ids[1].equals(user.id)) return users.get(ids[0]);
        return null;
    }

    private void report(Chat chat, JsonObject body) {
        long pairId = num(body, "PairId", -1);
        User target = partnerIn(pairId, chat.user);
        if (target == null || !flag(body, "Abuse", true)) return;
        target.reporters.add(chat.user.id);
        JsonElement pics = body.get("Pics");
        if (pics != null && pics.isJsonArray() && pics.getAsJsonArray().size() > 0) {
            target.evidence = pics.getAsJsonArray().get(0).getAsString();
        }
        send(chat, "REN", new JsonObject());
        if (chat.pair != null && chat.pair.id == pairId) send(chat, "GPP", obj("PairId", pairId));
        if (target.reporters.size() >= BAN_REPORTERS && activeBan(target) == null) ban(target);
    }

    private void ban(User user) {
        Ban ban = new Ban();
        ban.id = nextBanId++;
        ban.reason = BAN_REASON_REPORTS;
        ban.expiresAt = System.currentTimeMillis() + Long.getLong("backend.banSeconds", BAN_SECONDS) * 1000;
        user.ban = ban;
        user.reporters.clear();
        bans.put(ban.id, user);
        log("ban " + ban.id + " user " + user.id);
        Chat chat = online.get(user.id);
        if (chat != null) {
            chat.noGrace = true;
            dropChat(chat);
            chat.ws.close();
        }
    }

    private void faceCheck(Chat chat, JsonObject body) {
        JsonElement faces = body.get("Faces");
        boolean noFaceFound = faces != null && faces.isJsonArray() && !body.has("FaceError") && faces.getAsJsonArray().size() == 0;
        if (Boolean.getBoolean("backend.noFace") || noFaceFound) { // with the setting every picture shows no face
            send(chat, "NTF", obj("Data", obj("no_face", true, "pic", str(body, "Pic"))));
        }
    }

    // ---------------------------------------------------------------- social sessions

    private Social verifySocial(String data, String hmac) {
        if (!same(hmacHex("social|" + data), hmac)) return null;
        Social social = socialById.get(num(parseObject(data), "SocialId", -1));
        return social == null || social.deleted ? null : social;
    }

    private JsonObject session(Social social, String token) {
        String data = obj("SocialId", social.id, "Network", social.network).toString();
        boolean banned = false;
        for (User user : users.values()) {
            if (user.socialId == social.id && activeBan(user) != null) banned = true;
        }
        JsonObject premium = obj("user_id", social.id, "active", false);
        premium.add("expires_at", com.google.gson.JsonNull.INSTANCE);
        return obj("token", token, "user_id", social.id, "isBanned", banned, "new", social.isNew,
                "videochatDataStr", data, "videochatHmac", hmacHex("social|" + data), "premium_subscription", premium);
    }

    private JsonObject userJson(Social social) {
        JsonObject user = social.profile.deepCopy();
        user.addProperty("id", social.id);
        return user;
    }

    // ---------------------------------------------------------------- HTTP

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, Object json) {
            return new Reply(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (lock) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, obj("error", String.valueOf(e)));
        }
        log("http " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) return params;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static final Pattern PAGE = Pattern.compile("/pages/(rules|privacy|terms)/(\\d+)/(\\w+)\\.html");
    private static final Pattern USER = Pattern.compile("/api/v1/users/(\\d+)(/app_reviews)?");
    private static final Pattern SESSION = Pattern.compile("/api/v1/sessions/(fb|vk|android_subscription|me)");

    private Reply route(HttpExchange exchange, String body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (method.equals("GET") && path.equals("/remote-config")) return Reply.json(200, remoteConfig());
        if (method.equals("POST") && path.equals("/api/v2/unbans/android")) return unban(parseObject(body));
        if (method.equals("GET") && path.equals("/bad-words")) return Reply.json(200, obj("data", RC4.encryptData(badWords().toString(), BAD_WORDS_KEY)));
        if (method.equals("GET") && path.equals("/i18n/common.json")) return Reply.json(200, badWords());
        if (method.equals("GET") && path.equals("/static/images/background.png")) return new Reply(200, "image/png", vpnPng);
        if (method.equals("POST") && path.equals("/translate")) return translate(exchange.getRequestHeaders().getFirst("Authorization"), query, body);
        Matcher page = PAGE.matcher(path);
        if (method.equals("GET") && page.matches() && page.group(2).equals(String.valueOf(AppDefaults.retryConfig.originId)) && offered(page.group(3))) {
            return new Reply(200, "text/html; charset=utf-8", page(page.group(1), page.group(3)).getBytes(StandardCharsets.UTF_8));
        }
        Matcher session = SESSION.matcher(path);
        if (session.matches()) {
            if (session.group(1).equals("me")) {
                Social social = socialByToken.get(exchange.getRequestHeaders().getFirst("X-Api-Key"));
                if (!method.equals("GET")) return Reply.json(405, obj("error", "method"));
                if (social == null) return Reply.json(401, obj("error", "unknown session"));
                return Reply.json(200, session(social, exchange.getRequestHeaders().getFirst("X-Api-Key")));
            }
            if (method.equals("POST")) return socialLogin(session.group(1), parseObject(body));
        }
        Matcher user = USER.matcher(path);
        if (user.matches()) {
            Social social = socialByToken.get(exchange.getRequestHeaders().getFirst("X-Api-Key"));
            if (social == null) return Reply.json(401, obj("error", "unknown session"));
            if (social.id != Long.parseLong(user.group(1))) return Reply.json(403, obj("error", "not your profile"));
            if (user.group(2) != null) {
                if (!method.equals("POST")) return Reply.json(405, obj("error", "method"));
                reviews.add(social.id + " " + body);
                return Reply.json(201, obj("id", reviews.size()));
            }
            if (method.equals("PUT")) {
                JsonObject fields = parseObject(body);
                if (fields == null) return Reply.json(422, obj("error", "JSON object expected"));
                JsonObject profile = fields.has("user") && fields.get("user").isJsonObject() ? fields.getAsJsonObject("user") : fields;
                for (Map.Entry<String, JsonElement> field : profile.entrySet()) social.profile.add(field.getKey(), field.getValue());
                log("profile " + social.id + " " + profile);
                return Reply.json(200, userJson(social));
            }
            if (method.equals("DELETE")) {
                social.deleted = true;
                socialById.remove(social.id);
                socialByKey.remove(social.network + ":" + social.key);
                socialByToken.values().removeIf(s -> s == social);
                return Reply.json(200, new JsonObject());
            }
            return Reply.json(405, obj("error", "method"));
        }
        return Reply.json(404, obj("error", "no route " + method + " " + path));
    }

    /** Whether the app's language list has that code. */
    private static boolean offered(String code) {
        return LanguageList.LANGUAGES.stream().anyMatch(lang -> lang.langCode.equalsIgnoreCase(code));
    }

    private JsonObject remoteConfig() {
        String base = baseUrl();
        JsonObject urls = obj("API_URL_UNBAN_API_V2", base + "/api/v2",
                "API_URL_REGULAR_BAD_WORDS", base + "/bad-words",
                "API_URL_REGULAR_BAD_WORDS_V2", base + "/i18n/common.json",
                "API_CHAT_URL_REGISTER", lobbyUrl(),
                "API_CHAT_URL_LOGIN", lobbyUrl(),
                "API_URL_SOCIAL", base + "/api/v1/",
                "VPN_URL", base + "/static",
                "TRANSLATION_URL", base + "/translate?api-version=3.0",
                "API_URL_PAGES", base + "/pages/");
        return obj("API_URLS", urls.toString(),
                "admin_turn_server", "turn:" + HOST + ":" + AppDefaults.cryptoKeys.turnPort,
                "videochat_features", obj("isForceRegisterWhenUserIdBroken", true).toString());
    }

    private static JsonArray badWords() {
        JsonArray array = new JsonArray();
        for (String word : BAD_WORDS) array.add(word);
        return array;
    }

    private Reply unban(JsonObject body) {
        if (body == null) return Reply.json(422, obj("error", "JSON object expected"));
        long banId = num(body, "banId", -1);
        String purchaseToken = str(body, "purchaseToken");
        if (purchaseToken == null || purchaseToken.isEmpty()) return Reply.json(422, obj("error", "purchaseToken required"));
        User user = bans.remove(banId);
        if (user == null) return Reply.json(404, obj("error", "unknown ban " + banId));
        user.ban = null;
        log("unban " + banId + " user " + user.id);
        return Reply.json(200, obj("banId", banId, "unbanned", true));
    }

    private Reply socialLogin(String network, JsonObject body) {
        if (body == null) return Reply.json(422, obj("error", "JSON object expected"));
        String credential = str(body, "accessToken");
        if (credential == null) credential = str(body, "purchaseToken");
        if (credential == null || credential.isEmpty()) return Reply.json(422, obj("error", "accessToken required"));
        Social social = socialByKey.get(network + ":" + credential);
        if (social == null) {
            social = new Social();
            social.id = nextSocialId++;
            social.network = network;
            social.key = credential;
            socialByKey.put(network + ":" + credential, social);
            socialById.put(social.id, social);
        }
        if (str(body, "email") != null) social.email = str(body, "email");
        String token = token();
        socialByToken.put(token, social);
        JsonObject reply = session(social, token);
        social.isNew = false;
        return Reply.json(200, reply);
    }

    private Reply translate(String authorization, Map<String, String> query, String body) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Long expires = token == null ? null : translatorTokens.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            return Reply.json(401, obj("error", obj("code", 401000, "message", "invalid or expired token")));
        }
        int from = List.of(LANGS).indexOf(query.getOrDefault("from", ""));
        int to = List.of(LANGS).indexOf(query.getOrDefault("to", ""));
        if (!offered(query.getOrDefault("to", ""))) return Reply.json(400, obj("error", obj("code", 400036, "message", "unsupported target language")));
        JsonArray result = new JsonArray();
        JsonElement texts;
        try {
            texts = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            texts = null;
        }
        if (texts == null || !texts.isJsonArray()) return Reply.json(400, obj("error", obj("code", 400000, "message", "array expected")));
        for (JsonElement item : texts.getAsJsonArray()) {
            String text = item.isJsonObject() ? str(item.getAsJsonObject(), "Text") : null;
            JsonArray translations = new JsonArray();
            translations.add(obj("text", translateWords(text == null ? "" : text, from, to), "to", query.get("to")));
            result.add(obj("translations", translations));
        }
        return Reply.json(200, result);
    }

    /** Word by word through WORDS; unknown words, and every word when from or to is not in the table, stay. */
    static String translateWords(String text, int from, int to) {
        Matcher words = Pattern.compile("\\p{L}+").matcher(text);
        StringBuilder out = new StringBuilder();
        while (words.find()) {
            String word = words.group();
            String lower = word.toLowerCase(Locale.ROOT);
            String translated = word;
            for (String[] row : WORDS) {
                if (from >= 0 && to >= 0 && row[from].equals(lower)) {
                    translated = row[to];
                    if (Character.isUpperCase(word.charAt(0))) translated = translated.substring(0, 1).toUpperCase(Locale.ROOT) + translated.substring(1);
                    break;
                }
            }
            words.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        words.appendTail(out);
        return out.toString();
    }

    private static String page(String kind, String lang) {
        String title, text;
        switch (kind) {
            case "rules":
                title = "{APP_NAME} rules";
                text = "<p>Be polite to the people you meet in {APP_NAME}.</p><p>No nudity, no insults, no spam, no minors. "
                        + "Users reported by several people are banned for a while.</p>";
                break;
            case "privacy":
                title = "{APP_NAME} privacy policy";
                text = "<p>{APP_NAME} keeps your anonymous user id, your country and the reports made about you. "
                        + "Video goes directly between the two people in a dialog.</p>";
                break;
            default:
                title = "{APP_NAME} terms of use";
                text = "<p>By using {APP_NAME} you accept these terms and the rules. You must be 18 or older.</p>";
                break;
        }
        return "<!DOCTYPE html><html lang=\"en\" data-requested=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>";
    }

    // ---------------------------------------------------------------- WebSocket plumbing

    private final class Sockets extends WebSocketServer {
        final int boundPort;

        Sockets(ServerSocketChannel channel) {
            super(channel);
            boundPort = channel.socket().getLocalPort();
        }

        @Override
        public void onOpen(WebSocket ws, ClientHandshake handshake) {
            synchronized (lock) {
                if (handshake.getResourceDescriptor().startsWith("/chat")) ws.setAttachment(new Chat(ws));
                else if (handshake.getResourceDescriptor().startsWith("/moderator")) {
                    Chat moderator = new Chat(ws);
                    moderator.moderatorId = nextModeratorId++;
                    moderators.put(moderator.moderatorId, moderator);
                    ws.setAttachment(moderator);
                } else ws.setAttachment(new Lobby());
            }
        }

        @Override
        public void onClose(WebSocket ws, int code, String reason, boolean remote) {
            synchronized (lock) {
                Object session = ws.getAttachment();
                if (session instanceof Chat) {
                    dropChat((Chat) session);
                    moderators.remove(((Chat) session).moderatorId);
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, String message) {
            synchronized (lock) {
                Object session = ws.getAttachment();
                if (session instanceof Chat) chatText(ws, (Chat) session, message);
                else if (session instanceof Lobby) lobbyText(ws, (Lobby) session, message);
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteBuffer message) {
            byte[] data = new byte[message.remaining()];
            message.get(data);
            synchronized (lock) {
                Object session = ws.getAttachment();
                if (session instanceof Chat) chatBinary((Chat) session, data);
                else if (session instanceof Lobby) lobbyBinary(ws, (Lobby) session, data);
            }
        }

        @Override
        public void onError(WebSocket ws, Exception e) {
            log("socket error " + e);
        }

        @Override
        public void onStart() {
        }
    }
}
