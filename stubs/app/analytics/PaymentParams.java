// Stand-in for the Mimopay payment SDK's request parameters: payment type, channel and amount, set by whoever opens the payment form.
package app.analytics;

public class PaymentParams {
    public static String type;
    public static String channel;
    public static String amount;
}
