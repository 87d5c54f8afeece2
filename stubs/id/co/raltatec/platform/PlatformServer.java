// Stand-in for the game-platform API server: a loopback HTTP server keeping members, tokens, secret questions, game servers and transactions in memory.
package id.co.raltatec.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import app.analytics.SdkErrorCode;

/**
 * Answers the requests of MgSdkOkHttp3RequestFactory under {@link #API_PATH}. Every request must carry
 * app_id, timestamp and sign = md5(values in order + timestamp + app secret); replies are JSON with
 * the SdkErrorCode value in "error", or plain HTML for the member web pages.
 */
public class PlatformServer {
    public static final String API_PATH = "/v1";
    private static final long TOKEN_LIFETIME_MILLIS = 24L * 3600 * 1000;
    private static final long SIGN_WINDOW_SECONDS = 900;

    private static class Member {
        long id; String username, password, email, fullname, questionId, answer, social;
        int vip, wallet; Server lastServer;
    }
    private static class Token { Member member; long expires; }
    private static class Server {
        long id, serverId; int number, maintenance; String name;
        Server(long id, long serverId, int number, String name, int maintenance) {
            this.id = id; this.serverId = serverId; this.number = number; this.name = name; this.maintenance = maintenance;
        }
    }
    private static class Rate {
        int id, amount, ingameValue; String title, sku;
        Rate(int id, String title, int amount, int ingameValue, String sku) {
            this.id = id; this.title = title; this.amount = amount; this.ingameValue = ingameValue; this.sku = sku;
        }
    }
    private static class Txn { String id, kind, status, detail; Member member; int amount, ingameValue; }

    private final String mAppId;
    private final String mAppSecret;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Member> mMembers = new LinkedHashMap<>();
    private final Map<String, Token> mTokens = new LinkedHashMap<>();
    private final Map<String, String> mQuestions = new LinkedHashMap<>();
    private final List<Server> mServers = new ArrayList<>();
    private final List<Rate> mRates = new ArrayList<>();
    private final Map<String, String[]> mOperators = new LinkedHashMap<>();
    private final List<Txn> mTxns = new ArrayList<>();
    private final List<String> mOutbox = new ArrayList<>();
    private int mLatestVersion, mRequiredVersion;
    private String mUpdateUrl;
    private HttpServer mHttp;
    private String mBaseUrl;

    public PlatformServer(String appId, String appSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
        mQuestions.put("1", "What was the name of your first pet?");
        mQuestions.put("2", "In which city were you born?");
        mQuestions.put("3", "What is your favourite food?");
        mServers.add(new Server(1, 101, 1, "Server 1", 0));
        mServers.add(new Server(2, 102, 2, "Server 2", 0));
        mServers.add(new Server(3, 103, 3, "Server 3", 1));
        mRates.add(new Rate(1, "60 Gems", 15000, 60, "gems_60"));
        mRates.add(new Rate(2, "300 Gems", 69000, 300, "gems_300"));
        mOperators.put("+62", new String[]{"telkomsel", "Telkomsel", "xl", "XL Axiata"});
        mOperators.put("+86", new String[]{"chinamobile", "China Mobile"});
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the API base URL, e.g. http://127.0.0.1:18080/v1. */
    public synchronized String start(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext(API_PATH, this::handle);
        mHttp.start();
        mBaseUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort() + API_PATH;
        return mBaseUrl;
    }

    public synchronized void stop() {
        if (mHttp != null) mHttp.stop(0);
        mHttp = null;
    }

    /** Adds an account as the platform's own sign-up would, with a secret question (null for none). */
    public synchronized void addMember(String username, String password, String email, String questionId, String answer) {
        Member m = newMember(username, password, email);
        m.questionId = questionId;
        m.answer = answer;
    }

    /** Lets every token of the member run out, as time would. */
    public synchronized void expireTokens(String username) {
        for (Token t : mTokens.values()) {
            if (t.member.username.equalsIgnoreCase(username)) t.expires = System.currentTimeMillis() - 1;
        }
    }

    /** Publishes a client version; clients below `required` must update. */
    public synchronized void setClientVersion(int latest, int required, String fileUrl) {
        mLatestVersion = latest;
        mRequiredVersion = required;
        mUpdateUrl = fileUrl;
    }

    /** The e-mails the server has sent, "to: text" each. */
    public synchronized List<String> getOutbox() {
        return new ArrayList<>(mOutbox);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 1 ? args[1] : "1001", args.length > 2 ? args[2] : "local-app-secret");
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Platform server stand-in listening at " + url);
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            LinkedHashMap<String, String> p = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath().substring(API_PATH.length());
            synchronized (this) {
                reply = path.startsWith("/billing/product/icon/") ? icon(path) : path.equals("/billing/product/order") ? order(p) : path.equals("/billing/product/thankyou")
                        ? page("Thank you", "<p>Order " + esc(p.get("order")) + " is waiting for payment.</p>") : checkSign(p) ? route(path, p)
                        : error(SdkErrorCode.KErrGeneral, -102, "Invalid or expired signature");
            }
            if (reply == null) {
                status = 404;
                reply = error(SdkErrorCode.KErrNotFound, 0, "No such endpoint");
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = error(SdkErrorCode.KErrUnknown, 0, "Server error: " + e);
        }
        boolean html = reply instanceof String, png = reply instanceof byte[];
        byte[] out = png ? (byte[]) reply : (html ? (String) reply : mGson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/member": return tokenLogin(p);
            case "/member/auth": return login(p);
            case "/member/facebook": return socialLogin("fb_", p.get("access_token"));
            case "/member/googleplus": return socialLogin("gp_", p.get("access_token"));
            case "/member/bindFacebook": return bindSocial("fb_", p.get("access_token"), p);
            case "/member/register": return register(p);
            case "/member/credentials/update": return updateCredentials(p);
            case "/member/forgotpassword": return forgotPassword(p);
            case "/member/getSecretQuestion": return reply("member", mQuestions);
            case "/member/profile": return profilePage(p);
            case "/member/support": return supportPage(p);
            case "/member/topupHistory": return historyPage(p);
            case "/game/server/list": return serverList(p);
            case "/game/server/login": return serverLogin(p);
            case "/game/client/update": return clientUpdate(p);
            case "/billing/product/channels": return channels(p);
            case "/billing/rates": return rates(p);
            case "/billing/topup/init": return topupInit(p);
            case "/billing/topup/express": return topupExpress(p);
            case "/billing/product/other": return webTopupPage(p);
            case "/cashout/operators": return operators(p);
            case "/cashout/execute": return cashOut(p);
            default: return null;
        }
    }

    // ---- members

    private Object tokenLogin(Map<String, String> p) {
        Member m = member(p);
        return m == null ? tokenError(p) : reply("member", memberJson(m, p.get("token")));
    }

    private Object login(Map<String, String> p) {
        Member m = mMembers.get(lower(p.get("username")));
        if (m == null) return error(SdkErrorCode.KErrAccessDenied, 0, "Unknown user");
        if (!m.password.equals(p.get("password"))) return error(SdkErrorCode.KErrAccessDenied, 0, "Wrong password");
        return reply("member", memberJson(m, issueToken(m)));
    }

    private Object socialLogin(String kind, String accessToken) {
        if (blank(accessToken)) return error(SdkErrorCode.KErrAccessDenied, 0, "Missing access token");
        String social = kind + subject(accessToken);
        for (Member m : mMembers.values()) {
            if (social.equals(m.social)) return reply("member", memberJson(m, issueToken(m)));
        }
        Member m = newMember(kind + Long.toString(Math.abs((long) social.hashCode()), 36), null, null);
        m.social = social;
        return reply("member", memberJson(m, issueToken(m)));
    }

    private Object bindSocial(String kind, String accessToken, Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        if (blank(accessToken)) return error(SdkErrorCode.KErrAccessDenied, 0, "Missing access token");
        String social = kind + subject(accessToken);
        for (Member other : mMembers.values()) {
            if (social.equals(other.social) && other != m) return error(SdkErrorCode.KErrAlreadyExists, 0, "This account is already bound to another member");
        }
        m.social = social;
        m.email = subject(accessToken) + "@social.example"; // the e-mail the sign-in service gives: no longer a guest
        return reply("member", memberJson(m, p.get("token")));
    }

    private Object register(Map<String, String> p) {
        Object invalid = validate(p.get("username"), p.get("password"), p.get("email"), null);
        if (invalid != null) return invalid;
        Member m = newMember(p.get("username"), p.get("password"), p.get("email"));
        return reply("member", memberJson(m, issueToken(m)));
    }

    private Object updateCredentials(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        Object invalid = validate(p.get("username"), p.get("password"), p.get("email"), m);
        if (invalid != null) return invalid;
        mMembers.remove(lower(m.username));
        m.username = p.get("username");
        m.fullname = m.username;
        m.password = p.get("password");
        m.email = p.get("email");
        mMembers.put(lower(m.username), m);
        return reply("member", memberJson(m, p.get("token")));
    }

    private Object validate(String username, String password, String email, Member self) {
        if (blank(username) || blank(password) || blank(email)) return error(SdkErrorCode.KErrUnknown, 0, "All fields are required");
        if (username.length() > 20 || password.length() > 32) return error(-40, 0, "Username or password too long");
        if (username.length() < 4 || password.length() < 6) return error(-50, 0, "Username or password too short");
        if (!username.matches("[A-Za-z0-9_.]+") || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(-51, 0, "Username or e-mail not allowed");
        Member byName = mMembers.get(lower(username));
        if (byName != null && byName != self) return error(SdkErrorCode.KErrAlreadyExists, 0, "Username already taken");
        for (Member m : mMembers.values()) {
            if (m != self && email.equalsIgnoreCase(m.email)) return error(-52, 0, "E-mail already used");
        }
        return null;
    }

    private Object forgotPassword(Map<String, String> p) {
        Member m = null;
        for (Member each : mMembers.values()) {
            if (p.get("email") != null && p.get("email").equalsIgnoreCase(each.email)) m = each;
        }
        if (m == null) return error(SdkErrorCode.KErrNotFound, 0, "No member has this e-mail");
        if (m.questionId != null && !(m.questionId.equals(p.get("question_id")) && m.answer.equalsIgnoreCase(trim(p.get("question_answer"))))) {
            return error(SdkErrorCode.KErrAccessDenied, 0, "Answer the secret question");
        }
        m.password = new BigInteger(40, mRandom).toString(36);
        mOutbox.add(m.email + ": Your new password for " + m.username + " is " + m.password);
        return reply("url", null);
    }

    private Member newMember(String username, String password, String email) {
        Member m = new Member();
        m.id = mMembers.size() + 1;
        m.username = username;
        m.fullname = username;
        m.password = password;
        m.email = email;
        mMembers.put(lower(username), m);
        return m;
    }

    private String issueToken(Member m) {
        Token t = new Token();
        t.member = m;
        t.expires = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, t);
        return token;
    }

    /** The member of a valid, unexpired token, else null. */
    private Member member(Map<String, String> p) {
        Token t = mTokens.get(p.get("token"));
        return t == null || t.expires < System.currentTimeMillis() ? null : t.member;
    }

    private Object tokenError(Map<String, String> p) {
        return error(SdkErrorCode.KErrAccessDenied, 0, mTokens.containsKey(p.get("token")) ? "Token expired" : "Invalid token");
    }

    private Map<String, Object> memberJson(Member m, String token) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("username", m.username);
        j.put("fullname", m.fullname);
        j.put("token", token);
        j.put("vip", m.vip);
        j.put("email", m.email);
        j.put("wallet", m.wallet);
        j.put("picture_url", "");
        return j;
    }

    // ---- game

    private Object serverList(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        Map<String, Object> servers = new LinkedHashMap<>();
        Server recommended = null;
        List<Object> list = new ArrayList<>();
        for (Server s : mServers) {
            if (s.maintenance == 0) recommended = s;
            list.add(serverJson(s));
        }
        servers.put("recommended", recommended == null ? null : serverJson(recommended));
        servers.put("last", m.lastServer == null ? null : serverJson(m.lastServer));
        servers.put("list", list);
        return reply("servers", servers);
    }

    private Object serverLogin(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        for (Server s : mServers) {
            if (String.valueOf(s.serverId).equals(p.get("server_id"))) {
                if (s.maintenance != 0) return error(SdkErrorCode.KErrNotReady, 0, s.name + " is under maintenance");
                m.lastServer = s;
                return reply("message", "OK");
            }
        }
        return error(SdkErrorCode.KErrNotFound, 0, "No such server");
    }

    private Map<String, Object> serverJson(Server s) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", s.id);
        j.put("server_id", s.serverId);
        j.put("number", s.number);
        j.put("name", s.name);
        j.put("is_maintenance", s.maintenance);
        j.put("address", "127.0.0.1");
        j.put("version", mLatestVersion);
        return j;
    }

    private Object clientUpdate(Map<String, String> p) {
        int version = Integer.parseInt(p.get("version"));
        if (version >= mLatestVersion) return error(SdkErrorCode.KErrAlreadyExists, 0, "The client is up to date");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("version", mLatestVersion);
        info.put("description", "Version " + mLatestVersion);
        info.put("required", version < mRequiredVersion);
        info.put("file_path", mUpdateUrl);
        info.put("updated", System.currentTimeMillis() / 1000);
        info.put("file_size", 0);
        info.put("file_checksum", "");
        return reply("info", info);
    }

    // ---- billing (payments themselves are not taken here: the web page records an unpaid order)

    private Object channels(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        List<Object> channels = new ArrayList<>();
        channels.add(channelJson("Google Play", "default", null, 1));
        // other payments open from player level 10 (sent as "criteria"), like the SDK's OPEN_CHANNEL_LEVEL rule
        if (parseLong(p.get("criteria")) < 10) return reply("channels", channels);
        LinkedHashMap<String, String> page = new LinkedHashMap<>();
        page.put("site", p.get("site"));
        page.put("product_id", p.get("product_id"));
        page.put("server_id", p.get("server_id"));
        page.put("token", p.get("token"));
        channels.add(channelJson("Other payments", "web", mBaseUrl + "/billing/product/other?" + query(sign(page)), 2));
        return reply("channels", channels);
    }

    private Map<String, Object> channelJson(String label, String type, String url, int priority) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("label", label);
        j.put("type", type);
        j.put("url", url);
        j.put("icon_url", mBaseUrl + "/billing/product/icon/channel_" + type + ".png");
        j.put("priority", priority);
        return j;
    }

    /** A plain square icon per channel type: blue for Google Play, orange for the web channel. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, path.contains("default") ? 0x1A73E8 : 0xF57C00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Object rates(Map<String, String> p) {
        if (member(p) == null) return tokenError(p);
        List<Object> rates = new ArrayList<>();
        for (Rate r : mRates) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("id", r.id);
            j.put("title", r.title);
            j.put("amount", r.amount);
            j.put("currency", "IDR");
            j.put("ingame_value", r.ingameValue);
            j.put("sku", r.sku);
            rates.add(j);
        }
        return reply("rates", rates);
    }

    private Object topupInit(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        Rate rate = rate(p.get("rate_id"), p.get("sku"));
        if (rate == null) return error(SdkErrorCode.KErrNotFound, 0, "No such rate");
        Txn t = txn(m, "topup", rate.title, rate.amount, rate.ingameValue);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("error", 0);
        j.put("txn_id", t.id);
        j.put("url", "");
        return j;
    }

    private Object topupExpress(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        for (Txn t : mTxns) {
            if (t.id.equals(p.get("txn_id")) && t.member == m && "topup".equals(t.kind)) {
                if (!"pending".equals(t.status)) return expressError(-2202, -2202, "Transaction already completed");
                if (blank(p.get("reference"))) return expressError(SdkErrorCode.KErrAccessDenied.getValue(), -10400, "No purchase to confirm");
                t.status = "completed";
                m.wallet += t.ingameValue;
                return reply("message", "OK");
            }
        }
        return expressError(SdkErrorCode.KErrNotFound.getValue(), -10402, "No such transaction");
    }

    /** Top-up confirmations carry their detail code in "errorCode". */
    private static Map<String, Object> expressError(int code, int detail, String message) {
        Map<String, Object> j = error(code, 0, message);
        j.put("errorCode", detail);
        return j;
    }

    private Rate rate(String id, String sku) {
        for (Rate r : mRates) {
            if (String.valueOf(r.id).equals(id) || r.sku.equals(sku)) return r;
        }
        return null;
    }

    private Txn txn(Member m, String kind, String detail, int amount, int ingameValue) {
        Txn t = new Txn();
        t.id = "T" + (1000 + mTxns.size());
        t.member = m;
        t.kind = kind;
        t.detail = detail;
        t.amount = amount;
        t.ingameValue = ingameValue;
        t.status = "pending";
        mTxns.add(t);
        return t;
    }

    // ---- cash-out

    private Object operators(Map<String, String> p) {
        if (member(p) == null) return tokenError(p);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : mOperators.entrySet()) {
            if (p.containsKey("dialing_code") && !e.getKey().equals(p.get("dialing_code"))) continue;
            for (int i = 0; i < e.getValue().length; i += 2) {
                List<Object> nominals = new ArrayList<>();
                for (int amount : new int[]{10000, 50000}) {
                    String sku = "co_" + e.getValue()[i] + "_" + amount;
                    if (p.containsKey("sku") && !sku.equals(p.get("sku"))) continue;
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("cashout_product_id", sku);
                    n.put("rate_id", String.valueOf(amount / 1000));
                    n.put("currency", "IDR");
                    n.put("in_game_currency", "Gems");
                    n.put("sku", sku);
                    n.put("label", amount + " IDR credit");
                    n.put("amount", amount);
                    n.put("in_game_value", amount / 250);
                    nominals.add(n);
                }
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("operator_id", e.getValue()[i]);
                o.put("operator_title", e.getValue()[i + 1]);
                o.put("nominals", nominals);
                if (!nominals.isEmpty()) list.add(o);
            }
        }
        if (list.isEmpty()) return error(SdkErrorCode.KErrNotFound, 0, "No operator for this number");
        return reply("operators", list);
    }

    private Object cashOut(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return tokenError(p);
        String sku = p.get("sku");
        String[] ops = mOperators.get(p.get("dialing_code"));
        if (sku == null || ops == null || blank(p.get("phone")) || !sku.matches("co_[a-z]+_(10000|50000)") || !String.join(",", ops).contains(sku.split("_")[1])) {
            return error(SdkErrorCode.KErrNotFound, 0, "No such cash-out product");
        }
        int amount = Integer.parseInt(sku.split("_")[2]);
        if (m.wallet < amount / 250) return error(SdkErrorCode.KErrPermissionDenied, 0, "Not enough balance");
        m.wallet -= amount / 250;
        txn(m, "cashout", sku + " to " + p.get("dialing_code") + p.get("phone"), amount, amount / 250).status = "completed";
        return reply("message", "OK");
    }

    // ---- member web pages

    private String profilePage(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return page("Profile", "Please log in again.");
        return page("Profile", "<p>Username: " + esc(m.username) + "</p><p>Name: " + esc(m.fullname) + "</p><p>E-mail: "
                + esc(m.email) + "</p><p>VIP: " + m.vip + "</p><p>Wallet: " + m.wallet + "</p>");
    }

    private String supportPage(Map<String, String> p) {
        Member m = member(p);
        String who = m == null ? "" : "<p>Member: " + esc(m.username) + "</p>";
        return page("Support", who + "<p><a href=\"mailto:support@" + esc(p.get("site")) + ".example\">Write to support</a></p>");
    }

    private String historyPage(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return page("Top-up history", "Please log in again.");
        StringBuilder rows = new StringBuilder("<table><tr><th>Id</th><th>Item</th><th>Amount</th><th>Status</th></tr>");
        for (Txn t : mTxns) {
            if (t.member == m) rows.append("<tr><td>").append(t.id).append("</td><td>").append(esc(t.detail)).append("</td><td>")
                    .append(t.amount).append("</td><td>").append(t.status).append("</td></tr>");
        }
        return page("Top-up history", rows.append("</table>").toString());
    }

    private String webTopupPage(Map<String, String> p) {
        Member m = member(p);
        if (m == null) return page("Top-up", "Please log in again.");
        StringBuilder body = new StringBuilder("<p>Top-up for " + esc(m.username) + "</p><ul>");
        for (Rate r : mRates) {
            body.append("<li><a href=\"").append(mBaseUrl).append("/billing/product/order?token=").append(enc(p.get("token")))
                    .append("&server_id=").append(enc(p.get("server_id"))).append("&rate_id=").append(r.id).append("\">")
                    .append(esc(r.title)).append(" - ").append(r.amount).append(" IDR</a></li>");
        }
        return page("Top-up", body.append("</ul>").toString());
    }

    /** End of the web top-up: the order is recorded unpaid (no payment service here), then the page moves on to the thank-you page. */
    private String order(Map<String, String> p) {
        Member m = member(p);
        Rate r = rate(p.get("rate_id"), null);
        if (m == null || r == null) return page("Top-up", "Order not found.");
        Txn t = txn(m, "topup", r.title, r.amount, r.ingameValue);
        return "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0;url=" + mBaseUrl + "/billing/product/thankyou?order="
                + t.id + "\"></head><body><p>Order " + t.id + " recorded.</p></body></html>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---- plumbing

    private boolean checkSign(Map<String, String> p) {
        String sign = p.get("sign"), ts = p.get("timestamp");
        if (sign == null || ts == null || !mAppId.equals(p.get("app_id"))) return false;
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("app_id") && !e.getKey().equals("timestamp") && !e.getKey().equals("sign")) plain.append(e.getValue());
        }
        long age = System.currentTimeMillis() / 1000 - parseLong(ts);
        return Math.abs(age) <= SIGN_WINDOW_SECONDS && sign.equals(md5(plain + ts + mAppSecret));
    }

    private LinkedHashMap<String, String> sign(LinkedHashMap<String, String> p) {
        StringBuilder plain = new StringBuilder();
        for (String v : p.values()) plain.append(v);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        p.put("app_id", mAppId);
        p.put("timestamp", ts);
        p.put("sign", md5(plain + ts + mAppSecret));
        return p;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> error(SdkErrorCode code, int additional, String message) {
        return error(code.getValue(), additional, message);
    }

    private static Map<String, Object> error(int code, int additional, String message) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("error", code);
        j.put("additional_error_code", additional);
        j.put("message", message);
        return j;
    }

    private static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> j = error(SdkErrorCode.KErrNone, 0, "OK");
        j.put(key, value);
        return j;
    }

    private static LinkedHashMap<String, String> parse(String raw) {
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return p;
    }

    private static String query(Map<String, String> p) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) q.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
        return q.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Whose a sign-in token is: the sign-in stand-ins issue "user|secret" tokens. */
    private static String subject(String token) {
        return token.indexOf('|') < 0 ? token : token.substring(0, token.indexOf('|'));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
