package com.norbelor.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing inventory: the details of the queried SKUs.
 */
public class Inventory {

    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
