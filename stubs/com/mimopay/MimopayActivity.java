// Stand-in for the Mimopay payment SDK's activity: keeps the payment form's state and the steps asked of it; no payment is made, every request answers unpaid.
package com.mimopay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class MimopayActivity extends Activity {
    private static final String TAG = "MimopayActivity";

    /** The SDK core: channel entries, the code and phone to post, the help output. */
    public static class Core {
        /** Channel entries of the active list; each is a JSON array of codes. */
        public List<String> tannb456817 = new ArrayList<>();
        /** Help topics, by channel index. */
        public List<String> Huyhung1985206 = new ArrayList<>();
        /** Active index. */
        public int leechongwei82;
        /** Code to post. */
        public String TrinhNguyenKhoi;
        /** Phone number to post. */
        public String Vutientuyenquang225;
        /** Help output: "" while waiting, "error" when no help can be shown. */
        public String menolasao = "";
        /** Channels this merchant may use. */
        public final List<String> supportedChannels = new ArrayList<>();
        /** Seconds to wait for the operator's answer. */
        public int timeoutSeconds;
        /** What each send answered. */
        public final List<String> answers = new ArrayList<>();

        public boolean khanhphuong456vn(String channel) {
            return supportedChannels.contains(channel);
        }

        /** Sends the code and phone: no payment server here, so the answer is unpaid. */
        public void khanhphuong456vn() {
            answers.add("unpaid");
        }

        public void Thanhhoai387(int seconds) {
            timeoutSeconds = seconds;
        }

        /** Asks for help on a topic: no help server here, so the output becomes "error". */
        public void Hoangdung326(String topic) {
            menolasao = "error";
        }
    }

    /** Worker that reports back into its activity. */
    public static class Thanhhoai387 {
        public final MimopayActivity this$0;

        public Thanhhoai387(MimopayActivity activity) {
            this$0 = activity;
        }

        /** Reports an error code. */
        public void Thanhhoai387(String code) {
            this$0.errors.add(code);
        }
    }

    private final Core core = new Core();
    private Handler helpHandler;
    private boolean option;
    /** Whether a whole card number has been typed. */
    public boolean cardComplete;
    /** Values the form was opened with (null when absent). */
    public String presetPhone, presetCode, presetOperator;
    /** Steps (screens) asked for, errors, notifications and results, in order. */
    public final List<String> steps = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    public static Core Huyhung1985206(MimopayActivity a) {
        return a.core;
    }

    public static Handler mangxa81(MimopayActivity a) {
        return a.helpHandler;
    }

    public static void Thanhhoai387(MimopayActivity a, Handler handler) {
        a.helpHandler = handler;
    }

    /** Debug log. */
    public static void Thanhhoai387(MimopayActivity a, String text) {
        Log.d(TAG, text);
    }

    public static void Thanhhoai387(MimopayActivity a, boolean complete) {
        a.cardComplete = complete;
    }

    public static void Thanhhoai387(MimopayActivity a, Button button, boolean enabled) {
        button.setEnabled(enabled);
    }

    public static void Thanhhoai387(MimopayActivity a, String category, String message, String code) {
        a.errors.add(category + ": " + message + " (" + code + ")");
    }

    public static void Huyhung1985206(MimopayActivity a, String key, String value) {
        a.messages.add(key + "=" + value);
    }

    public static void thuylieu21071990(MimopayActivity a, String key, String value) {
        a.messages.add("result " + key + "=" + value);
    }

    public static void Hoangdung326(MimopayActivity a, boolean option) {
        a.option = option;
    }

    public static boolean TrinhNguyenKhoi(MimopayActivity a) {
        return a.option;
    }

    public static String Vk_khoa(MimopayActivity a) {
        return a.presetOperator;
    }

    public static String Honglala97(MimopayActivity a) {
        return a.presetPhone;
    }

    public static String tampham1990(MimopayActivity a) {
        return a.presetCode;
    }

    public static void leechongwei82(MimopayActivity a) {
        a.steps.add("leechongwei82");
    }

    public static void khanhphuong456vn(MimopayActivity a) {
        a.steps.add("khanhphuong456vn");
    }

    public static void thanhtoa729(MimopayActivity a) {
        a.steps.add("thanhtoa729");
    }

    public static void halong107(MimopayActivity a) {
        a.steps.add("halong107");
    }

    public static void tienmoi0303(MimopayActivity a) {
        a.steps.add("tienmoi0303");
    }

    public static void tannb456817(MimopayActivity a) {
        a.steps.add("tannb456817");
    }

    public static void Uyenbeou(MimopayActivity a) {
        a.steps.add("Uyenbeou");
    }

    public static void thanhnhan2206(MimopayActivity a) {
        a.steps.add("thanhnhan2206");
    }
}
