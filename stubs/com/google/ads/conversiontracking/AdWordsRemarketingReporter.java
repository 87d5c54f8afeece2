// Stand-in for the AdWords remarketing SDK: keeps the remarketing reports; sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdWordsRemarketingReporter {
    public static final List<String> conversionIds = new ArrayList<>();
    public static final List<Map<String, Object>> customParameters = new ArrayList<>();

    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
        conversionIds.add(conversionId);
        customParameters.add(params);
    }
}
