package com.norbelor.sdk.model;

/**
 * A coin pack of the store. product_id is the server's id, android_product_id the Play SKU;
 * amount_promotion is "0" when there is no promotion.
 */
public class CoinSet {

    private String product_id = "";
    private String android_product_id = "";
    private String price = "";
    private String amount = "";
    private String amount_promotion = "0";
    private String image_url = "";

    public String getProduct_id() {
        return product_id;
    }

    public String getAndroid_product_id() {
        return android_product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmount_promotion() {
        return amount_promotion;
    }

    public String getImage_url() {
        return image_url;
    }
}
