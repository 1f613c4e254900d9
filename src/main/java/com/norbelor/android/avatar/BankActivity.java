/*
 * Shows a grid of coin packs that can be bought through in-app billing, and keeps the user's coin
 * balance on screen. onCreate sets up the billing helper. When setup succeeds, the activity asks
 * the service for the coin sets. When they arrive, they fill the shared list and map, and an
 * inventory query writes store prices into them before the grid is refreshed. Tapping a pack
 * starts the purchase flow. A finished purchase is consumed and reported to the service, whose
 * answer marks the pack as purchased and reloads the balance. After onDestroy the helper is null,
 * which the callbacks check before doing any work.
 */
package com.norbelor.android.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.model.CoinSet;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.util.IabHelper;
import com.norbelor.sdk.util.IabResult;
import com.norbelor.sdk.util.Inventory;
import com.norbelor.sdk.util.Purchase;
import com.norbelor.sdk.view.FontFitTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankActivity extends BaseActivity {

    /**
     * Draws each CoinSet of the activity's coinSets list as a grid cell, so newly added packs
     * appear only after notifyDataSetChanged.
     */
    public class PurchaseAdapter extends ArrayAdapter<CoinSet> {

        private final Context context;
        private int AppColor;
        private int DarkGray;
        private String coins;

        /**
         * The two colors and the coins label are looked up once here rather than on every getView
         * call.
         */
        public PurchaseAdapter(Context context, ArrayList<CoinSet> values) {
            super(context, R.layout.row_coin, values);
            this.context = context;
            AppColor = getResources().getColor(R.color.AppColor);
            DarkGray = getResources().getColor(R.color.DarkGray);
            coins = getString(R.string.coins);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            ViewHolder holder;
            // A new row is inflated and its holder stored as the tag; a recycled row reuses that
            // holder, so each branch below must set every view's text and visibility again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.row_coin, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CoinSet coinSet = getItem(position);
            SpannableStringBuilder span;
            SpannableStringBuilder spancoin;
            SpannableStringBuilder spancoinOld;
            SpannableStringBuilder spancoinNew;
            // Cuts the price at the first dot, so "4.99" becomes "4"; a price without a dot is
            // shown unchanged.
            String price = coinSet.getPrice().contains(".") ? coinSet.getPrice().substring(0, coinSet.getPrice().indexOf(".")) : coinSet.getPrice();
            // A promotion value of "0" means no promotion: amount "100" gives "100 coins" in the
            // app color with only "100" bold, and the description is hidden.
            if (coinSet.getAmount_promotion().equals("0")) {
                spancoin = new SpannableStringBuilder(coinSet.getAmount() + " " + coins);
                spancoin.setSpan(new ForegroundColorSpan(AppColor), 0, spancoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spancoin.setSpan(new StyleSpan(Typeface.BOLD), 0, coinSet.getAmount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.coins.setText(spancoin);
                holder.description.setVisibility(View.INVISIBLE);

            } else {
                // With a promotion, amount "100" and promotion "150" build "100 150 coins": the
                // old amount is struck through in dark gray, the new one is bold in the app color,
                // and the description becomes visible.
                span = new SpannableStringBuilder("");
                spancoinOld = new SpannableStringBuilder(coinSet.getAmount());
                spancoinOld.setSpan(new StrikethroughSpan(), 0, spancoinOld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spancoinOld.setSpan(new ForegroundColorSpan(DarkGray), 0, spancoinOld.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spancoinNew = new SpannableStringBuilder(coinSet.getAmount_promotion());
                spancoinNew.setSpan(new ForegroundColorSpan(AppColor), 0, spancoinNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spancoinNew.setSpan(new StyleSpan(Typeface.BOLD), 0, spancoinNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spancoin = new SpannableStringBuilder(coins);
                spancoin.setSpan(new ForegroundColorSpan(AppColor), 0, spancoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(spancoinOld).
                        append(" ").
                        append(spancoinNew).
                        append(" ").
                        append(spancoin);
                holder.coins.setText(span);
                holder.description.setVisibility(View.VISIBLE);
            }

            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(price);
            // The image is shown only when ImageTools.picasso returns true; otherwise it turns
            // invisible but keeps its space in the row.
            if (ImageTools.picasso(BankActivity.this, coinSet.getImage_url(), holder.itemImage)) {
                holder.itemImage.setVisibility(View.VISIBLE);
            } else {
                holder.itemImage.setVisibility(View.INVISIBLE);
            }
            // Return the completed view to render on screen
            return convertView;
        }


        /**
         * Keeps a row's views so a recycled row skips the lookups; the annotated fields are filled
         * by ButterKnife from the row view.
         */
        class ViewHolder {

            @InjectView(R.id.price)
            FontFitTextView price;
            @InjectView(R.id.priceSale)
            FontFitTextView priceSale;
            @InjectView(R.id.itemImage)
            ImageView itemImage;
            @InjectView(R.id.coins)
            TextView coins;
            @InjectView(R.id.description)
            TextView description;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.gridView)
    GridView gridView;
    /**
     * The balance label in the activity layout, separate from each row's coins label of the same
     * id.
     */
    @InjectView(R.id.coins)
    TextView coins;

    /**
     * coinSets backs the adapter and maps grid positions to packs, while mapCoinSet finds a pack
     * by its store product id when prices come back.
     */
    private PurchaseAdapter adapter;
    /**
     * Last balance parsed by updateCoin, 0 when parsing fails.
     */
    private int coin;
    private ArrayList<CoinSet> coinSets;
    private HashMap<String, CoinSet> mapCoinSet;

    private IabHelper mHelper;

    private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // ///////////////
    // Callback
    // ///////////////
    private HolaCallback.HolaCallbackStringWithCoinset buyCoinCallback = new HolaCallback.HolaCallbackStringWithCoinset() {

        @Override
        public void callback(String result, CoinSet coinSet) {
            // Closes the dialog opened when the purchase finished, then records the pack as
            // purchased and reloads the balance.
            hideProgressDialog();
            HolaSharePref.setPrefCoinPurchased(BankActivity.this, coinSet.getProduct_id(), true);
            updateCoin();
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // After onDestroy the helper is null, so a late result is ignored; a failed purchase
            // also returns before any dialog is shown.
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            showProgressDialog(getString(R.string.loading), false);
            // Finds the pack whose store product id equals the bought SKU. It is marked not
            // purchased, the purchase is consumed, and the buy is sent to the service; the
            // service's callback then marks the pack purchased.
            for (CoinSet coinSet : coinSets) {
                if (purchase.getSku().equals(coinSet.getAndroid_product_id())) {
                    HolaSharePref.setPrefCoinPurchased(BankActivity.this, coinSet.getProduct_id(), false);
                    mHelper.consumeAsync(purchase, null);
                    HolaService.with(BankActivity.this).buyCoin(coinSet, buyCoinCallback);
                    break;
                }
            }
        }
    };
    private HolaCallback.HolaCallbackArray getCoinCallback = new HolaCallback.HolaCallbackArray() {

        @Override
        public void callback(final ArrayList<Object> result) {
            // Answered on the socket thread: the list and the billing helper belong to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each received pack goes into both the list and the map, and its product id
                    // is collected for the inventory query.
                    final List<String> moreSkus = new ArrayList<>();
                    for (Object obj : result) {
                        CoinSet coinSet = (CoinSet) obj;
                        moreSkus.add(coinSet.getAndroid_product_id());
                        mapCoinSet.put(coinSet.getAndroid_product_id(), coinSet);
                        coinSets.add(coinSet);
                    }
                    if (mHelper != null)
                        mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {

                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                // Writes the store's price string into each pack; a SKU whose
                                // details can't be read leaves that pack's price unchanged and the
                                // loop moves on.
                                for (String skuString : moreSkus) {
                                    CoinSet coinSet = mapCoinSet.get(skuString);
                                    try {
                                        coinSet.setPrice(inv.getSkuDetails(skuString).getPrice());
                                    } catch (Exception e) {
                                    }
                                }
                                // The grid is refreshed and the spinner hidden only after all
                                // prices are written.
                                updateAdapter();
                            }
                        });
                }
            });
        }
    };
    private IabHelper.OnIabSetupFinishedListener iabSetupCallback = new IabHelper.OnIabSetupFinishedListener() {

        @Override
        public void onIabSetupFinished(IabResult result) {
            // Coin sets are requested only after billing setup succeeds and while the helper still
            // exists, so their prices can be queried straight away.
            if (result.isSuccess() && mHelper != null) {
                HolaService.with(BankActivity.this.getParent()).getCoinSet(getCoinCallback);
            }
        }
    };

    /**
     * The position indexes coinSets, the same list behind the adapter, so it matches the tapped
     * cell; the purchase result comes back through onActivityResult to mPurchaseFinishedListener.
     */
    @OnItemClick(R.id.gridView)
    void onItemClick(int position) {
        mHelper.launchPurchaseFlow(BankActivity.this,
                coinSets.get(position).getAndroid_product_id(),
                10001, mPurchaseFinishedListener, "mypurchasetoken");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing and clearing the helper makes pending callbacks see null and stop.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
        mPurchaseFinishedListener = null;
        iabSetupCallback = null;
    }

    @Override
    protected boolean slideTransition() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        ButterKnife.inject(this);
        getToolbarTitle().setText(R.string.hola_bank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Request Callback
        addCallback(buyCoinCallback);
        addCallback(getCoinCallback);

        // Both collections must exist before the adapter is built on the list and before setupIab,
        // whose callbacks fill them.
        coinSets = new ArrayList<>();
        mapCoinSet = new HashMap<>();

        adapter = new PurchaseAdapter(BankActivity.this, coinSets);
        gridView.setAdapter(adapter);

        // Shows the stored balance at once, before billing setup starts.
        updateCoin();
        setupIab();
    }

    public void updateAdapter() {
        progressBar.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    public void updateCoin() {
        // Posted to the UI thread because the buy callback also calls this; a credit that can't be
        // read or parsed as an integer is shown as 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    coin = Integer.parseInt(HolaService.with(BankActivity.this).user.getCredit());
                } catch (Exception e) {
                    coin = 0;
                }
                coins.setText("" + coin);
            }
        });
    }

    private void setupIab() {
        // Setup is asynchronous, and everything else (coin sets, prices, grid refresh) follows
        // from iabSetupCallback.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(iabSetupCallback);
    }

    @Override
    public void onBackPressed() {
        // Every exit through back returns RESULT_OK with an empty intent to the caller.
        Intent output = new Intent();
        setResult(RESULT_OK, output);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
