package com.norbelor.sdk.util;

/**
 * Stand-in for the in-app billing product details: the store's price text.
 */
public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
