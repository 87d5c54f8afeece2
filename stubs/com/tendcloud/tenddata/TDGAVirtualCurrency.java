// Stand-in for the TalkingData virtual-currency tracker: keeps the charge and reward calls it is given.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class TDGAVirtualCurrency {
    /** Calls as text, e.g. "onReward 5.0 daily", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void onChargeRequest(String orderId, String iapId, double amount, String currencyType, double virtualCurrencyAmount, String paymentType) {
        calls.add("onChargeRequest " + iapId + " " + amount + " " + currencyType + " " + virtualCurrencyAmount);
    }

    public static void onChargeSuccess(String orderId) { calls.add("onChargeSuccess"); }
    public static void onReward(double amount, String reason) { calls.add("onReward " + amount + " " + reason); }
}
