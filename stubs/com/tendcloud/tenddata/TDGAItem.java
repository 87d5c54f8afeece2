// Stand-in for the TalkingData item tracker: keeps the item purchases and uses it is given.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class TDGAItem {
    /** Calls as text, e.g. "onUse sword 2", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void onPurchase(String item, int number, double price) { calls.add("onPurchase " + item + " " + number + " " + price); }
    public static void onUse(String item, int number) { calls.add("onUse " + item + " " + number); }
}
