// Stand-in for the Play in-app billing purchase receipt (also the SDK's GooglePurchase): the signed JSON and its signature.
package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String signedData;
    private final String signature;
    private final JSONObject json;

    public Purchase(String signedData, String signature) throws JSONException {
        this.signedData = signedData;
        this.signature = signature;
        this.json = new JSONObject(signedData);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }
}
