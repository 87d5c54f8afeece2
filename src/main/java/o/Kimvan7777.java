package o;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.core.model.SGameServer;

import lannoren.client.RaltatecExcutor;

/**
 * Content delegate that HTMLContentLoader loads by name. The game hands it a text, read back line
 * by line; the event and news entries are taken from that text, one entry a line with the fields
 * title|url|description.
 */
public class Kimvan7777 {
    private static final String KDelimiter = "|";

    private static List<String> lines = new ArrayList<String>();
    private static int nextLine = 0;
    private static List<String> events = null;
    private static List<String> news = null;

    /** loadBuffer */
    public static void Thanhhoai387(String text) {
        lines = new ArrayList<String>(Arrays.asList(text.split("\r?\n")));
        nextLine = 0;
    }

    /** readNextLine: null after the last line. */
    public static String Thanhhoai387() {
        return nextLine < lines.size() ? lines.get(nextLine++) : null;
    }

    /** getEventContentBuffer */
    public static void Hoangdung326() {
        events = new ArrayList<String>(lines);
    }

    /** loadEventContentBufferIfNeed */
    public static void thuylieu21071990() {
        if (events == null) Hoangdung326();
    }

    /** getInformDescriptionById: from the loaded text. */
    public static String Thanhhoai387(String scope, int index) {
        return field(lines, index, 2);
    }

    /** getEventTitleById */
    public static String Hoangdung326(String scope, int index) {
        return field(events, index, 0);
    }

    /** getEventUrlById */
    public static String thuylieu21071990(String scope, int index) {
        return field(events, index, 1);
    }

    /** getEventDescriptionById */
    public static String Huyhung1985206(String scope, int index) {
        return field(events, index, 2);
    }

    /** getNewsContentBuffer */
    public static void Huyhung1985206() {
        news = new ArrayList<String>(lines);
    }

    /** loadNewsContentBufferIfNeed */
    public static void khanhphuong456vn() {
        if (news == null) Huyhung1985206();
    }

    /** getNewsDescriptionById */
    public static String khanhphuong456vn(String scope, int index) {
        return field(news, index, 2);
    }

    /** getHtmlContent: the body of the page at the given address. */
    public static String Hoangdung326(String url) throws IOException, URISyntaxException {
        HttpURLConnection connection = (HttpURLConnection) new URI(url).toURL().openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) out.write(chunk, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** getServerInformation: the last chosen game server as id|name|address, or null. */
    public static String thuylieu21071990(String scope) {
        SGameServer server = RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).getLastServerInfo();
        return server == null ? null : server.getServerId() + KDelimiter + server.getName() + KDelimiter + server.getAddress();
    }

    /** getComponentFromString */
    public static String[] Thanhhoai387(String text, String delimiter) {
        return text.split(Pattern.quote(delimiter));
    }

    private static String field(List<String> entries, int index, int field) {
        String[] fields = Thanhhoai387(entries.get(index), KDelimiter);
        return field < fields.length ? fields[field] : null;
    }
}
