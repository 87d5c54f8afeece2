/*
 * Gson target for top-up rates: the inherited error fields plus the "rates" array, with each entry
 * parsed into an STopUpDenomination; null if absent.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.STopUpDenomination;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RateListResponse extends MgBaseResponse {

    @SerializedName("rates")
    private List<STopUpDenomination> rates = null;

    public List<STopUpDenomination> getRates() {
        return rates;
    }

}
