/*
 * Shows the items of one type, lets the user toggle them on a layered avatar preview, and tracks
 * which items must be bought. onCreate reads the type from the intent, binds the views, attaches
 * an adapter over itemList and requests the items. The load callback fills itemList, hands each
 * item to HolaAvatar and refreshes the screen. Tapping a grid cell equips or unequips that item,
 * with unbought items going to a buy list instead. addAvatarFrame then redraws the preview, and
 * updateAdapter refreshes the rows, the checkout button and the coin count.
 */
package com.norbelor.android.avatar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaAvatar;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemEachActivity extends BaseActivity
{
    @InjectView(R.id.avatarFrame) FrameLayout avatarFrame;
    @InjectView(R.id.gridView) GridView gridView;
    @InjectView(R.id.addCoin) LinearLayout addCoin;
    @InjectView(R.id.coin) TextView coin;
    @InjectView(R.id.loadProgressBar) ProgressBar loadProgressBar;
    @InjectView(R.id.gridProgressBar) ProgressBar gridProgressBar;
    @InjectView(R.id.buyButton) Button buyButton;

    /**
     * Item type taken from the "item_type" extra. It is used both as the toolbar title and as the
     * search key in loadItem.
     */
    private String type;
    private PurchasedItemAdapter adapter;
    private int coins;
    /**
     * Set to true only by the load callback. Until then onResume skips its redraw, so the first
     * resume after onCreate adds no extra redraw.
     */
    private boolean firstLoad = false;
    /**
     * The same list object backs the adapter, so a grid position is also an index into this list.
     */
    private ArrayList<Item> itemList;

    /**
     * buyButton and avatarFrame both open ItemCartActivity; addCoin opens BankActivity.
     */
    @OnClick({R.id.buyButton, R.id.addCoin, R.id.avatarFrame})
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.buyButton:
                startActivity(new Intent(this, ItemCartActivity.class));
                break;
            case R.id.addCoin:
                startActivity(new Intent(this, BankActivity.class));
                break;
            case R.id.avatarFrame:
                startActivity(new Intent(this, ItemCartActivity.class));
                break;
        }
    }

    @OnItemClick(R.id.gridView)
    void onItemClick(int position)
    {
        // The adapter was built over this same itemList, so the grid position is a valid index
        // into it.
        clickItem(itemList.get(position));

    }

    @Override
    protected boolean slideTransition()
    {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On every later resume, the preview and the rows are rebuilt from HolaAvatar's current
        // equipped and buy lists, and the credit is re-read.
        if (firstLoad)
        {
            addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
            updateAdapter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_each);
        // Binding must come after setContentView so the ids resolve. Every @InjectView field is
        // null before this call.
        ButterKnife.inject(this);
        type = getIntent().getStringExtra("item_type");
        getToolbarTitle().setText(type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addCallback(loadItemCallback);

        //Prepare grid view
        itemList = new ArrayList<>();
        adapter = new PurchasedItemAdapter(this, itemList);
        gridView.setAdapter(adapter);

        // The coin count and the preview are drawn right away from locally held state, before the
        // item request returns.
        updateCoin();
        addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
        loadItem();
    }

    private HolaCallback.HolaCallbackArray loadItemCallback = new HolaCallback.HolaCallbackArray()
    {
        @Override
        public void callback(ArrayList<Object> data)
        {
            // A null result still sets firstLoad and refreshes the screen, which hides the grid
            // spinner over an empty grid.
            if (data != null)
            {
                for (Object ob : data)
                {
                    Item item = (Item) ob;
                    itemList.add(item);
                    HolaAvatar.with(ItemEachActivity.this).addMapItem(item);
                }
            }
            firstLoad = true;
            updateAdapter();
        }
    };

    public void loadItem()
    {
        HolaService.with(this).searchItemInfoWS(type, loadItemCallback);
    }

    private void clickItem(Item item)
    {
        // The click toggles the item. An equipped item is unequipped, or removed from the buy list
        // if it is not bought. Otherwise an equipped item of the same type is removed first, and
        // this item is then equipped or queued for purchase.
        if (HolaAvatar.with(this).isEquipped(item.get_id()))
        {
            unEquipItem(item.get_id(), false);
        }
        else
        {
            removeEquipSameType(item.get_id());
            equipItem(item.get_id());
        }
        addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
        updateAdapter();
    }

    public void updateAdapter()
    {
        // The button is first made invisible and shown again only while the buy list is non-empty,
        // so it disappears once that list empties.
        adapter.notifyDataSetChanged();

        gridProgressBar.setVisibility(View.INVISIBLE);
        buyButton.setVisibility(View.INVISIBLE);
        if (!HolaAvatar.with(this).getItemToBuy().isEmpty())
        {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText(R.string.checkout);
        }
        try
        {
            // A null user, a null credit or a non-integer credit is caught and shows 0 instead of
            // crashing.
            coins = Integer.parseInt(HolaService.with(this).user.getCredit());
        }
        catch (Exception e)
        {
            coins = 0;
        }
        coin.setText("" + coins);
    }

    private void equipItem(String item_id)
    {
        // The spinner is not hidden here; it is hidden by the 1500 ms timer in addAvatarFrame,
        // which clickItem calls right after.
        loadProgressBar.setVisibility(View.VISIBLE);
        if (HolaAvatar.with(this).isPurchased(item_id))
        {
            HolaAvatar.with(this).equipItem(item_id);
        }
        else
        {
            HolaAvatar.with(this).addItemToBuy(item_id);
        }
    }

    private void unEquipItem(String item_id, boolean unPurchasedItem)
    {
        loadProgressBar.setVisibility(View.VISIBLE);
        // removeEquipSameType passes true, so for it this always takes the removeItemFromBuy
        // branch, even for a bought item.
        if (HolaAvatar.with(this).isPurchased(item_id) && !unPurchasedItem)
        {
            HolaAvatar.with(this).unequipItem(item_id);
        }
        else
        {
            HolaAvatar.with(this).removeItemFromBuy(item_id);
        }
    }

    public void removeEquipSameType(String item_id)
    {
        String sameTypeId = null;
        // Scans the equipped ids and stops at the first one whose type string equals the new
        // item's type, so at most one item is removed. For example, equipping hat B while hat A is
        // equipped finds A.
        for (String id : HolaAvatar.with(this).getEquippedItemList())
        {
            if (HolaAvatar.with(this).getItem(id).getType() .equals(HolaAvatar.with(this).getItem(item_id).getType()))
            {
                sameTypeId = id;
                break;
            }
        }
        if (sameTypeId != null)
        {
            unEquipItem(sameTypeId, true);
        }
    }

    public void addAvatarFrame(ArrayList<String> itemList, final AvatarActivity.OnAddAvatarFrameComplete callback)
    {
        // map keys each item id by its poz parsed as an int, and sort holds the same values. After
        // sorting, lower poz values are added first. Two items with equal poz share one key, so
        // the later one's image is added for both entries.
        HashMap<Integer, String> map = new HashMap<>();
        ArrayList<Integer> sort = new ArrayList<>();
        loadProgressBar.setVisibility(View.VISIBLE);
        // The spinner is hidden by a fixed 1500 ms timer, not by the images finishing loading.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadProgressBar.setVisibility(View.INVISIBLE);
            }
        }, 1500);
        for (String itemId : itemList)
        {
            // A poz that is not an integer makes parseInt throw NumberFormatException here, before
            // the frame is cleared.
            map.put(Integer.parseInt(HolaAvatar.with(this).getItem(itemId).getPoz()), itemId);
            sort.add(Integer.parseInt(HolaAvatar.with(this).getItem(itemId).getPoz()));
        }
        Collections.sort(sort);
        // FrameLayout draws later children on top, so adding the layers in ascending poz order
        // stacks higher poz values over lower ones.
        avatarFrame.removeAllViews();
        for (Integer s : sort)
        {
            String itemId = map.get(s);
            Item item = HolaAvatar.with(this).getItem(itemId);
            ImageView itemFull = new ImageView(this);
            ImageTools.picasso(this, item.getUrl_full(), itemFull, new int[]{258, 440});
            avatarFrame.addView(itemFull);
        }
        // The callback is optional; every call in this class passes null.
        if (callback != null)
        {
            callback.onAddAvatarFrameComplete();
        }
    }

    public void updateCoin()
    {
        try
        {
            // Same parsing and fallback to 0 as at the end of updateAdapter, without refreshing
            // the adapter or the button.
            coins = Integer.parseInt(HolaService.with(this).user.getCredit());
        }
        catch (Exception e)
        {
            coins = 0;
        }
        coin.setText("" + coins);
    }

    public class PurchasedItemAdapter extends ArrayAdapter<Item>
    {
        private Context context;
        private String sale;
        public PurchasedItemAdapter(Context context, ArrayList<Item> values)
        {
            super(context, R.layout.row_item_buy, values);
            this.context = context;
            sale = getString(R.string.sale);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so row ids cannot tell items apart; onItemClick relies on
            // position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A recycled row reuses the holder kept in its tag. Both branches below set every
            // widget's visibility, so state from the row's previous item does not carry over.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_item_buy, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            Item item = getItem(position);

            // When this call returns false, the default drawable is loaded directly into the same
            // image view.
            if (!ImageTools.picasso(ItemEachActivity.this, item.getUrl_icon(), holder.itemImage, R.drawable.defalut_item))
            {
                ImageTools.picasso(ItemEachActivity.this, R.drawable.defalut_item, holder.itemImage);
            }
            holder.type.setText(item.getType());

            //Items had purchased.
            if (HolaAvatar.with(ItemEachActivity.this).isPurchased(item.get_id()))
            {
                holder.toggleCheck.setVisibility(View.VISIBLE);
                holder.priceSale.setVisibility(View.INVISIBLE);
                holder.price.setVisibility(View.INVISIBLE);
                holder.inCart.setVisibility(View.INVISIBLE);
                holder.buy.setVisibility(View.INVISIBLE);
                holder.sale.setVisibility(View.INVISIBLE);

                if (HolaAvatar.with(ItemEachActivity.this).isEquipped(item.get_id()))
                {
                    holder.toggleCheck.setChecked(true);
                    holder.owned.setVisibility(View.INVISIBLE);
                    holder.equipped.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.toggleCheck.setChecked(false);
                    holder.owned.setVisibility(View.VISIBLE);
                    holder.equipped.setVisibility(View.INVISIBLE);
                }
            }
            //Items hadn't purchased.
            else
            {
                holder.toggleCheck.setVisibility(View.INVISIBLE);
                holder.equipped.setVisibility(View.INVISIBLE);
                holder.owned.setVisibility(View.INVISIBLE);

                // Prices are compared as strings with the literal "0". A discount of "0" means no
                // sale, and a price of "0" shows the free label.
                if (item.getPrice_discount().equals("0"))
                {
                    holder.sale.setVisibility(View.INVISIBLE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.priceSale.setVisibility(View.INVISIBLE);

                    if (item.getPrice().equals("0"))
                    {
                        holder.price.setText(R.string.free);
                    }
                    else
                    {
                        holder.price.setText(item.getPrice());
                    }
                }
                else
                {
                    holder.sale.setVisibility(View.VISIBLE);
                    holder.price.setVisibility(View.INVISIBLE);
                    holder.priceSale.setVisibility(View.VISIBLE);
                    if (item.getPrice_discount().equals("0"))
                    {
                        holder.priceSale.setText(R.string.free);
                    }
                    else
                    {
                        holder.priceSale.setText(item.getPrice_discount());
                    }

                    // Percentage off: a price of 200 with a discount of 150 gives 100 - 75 = 25,
                    // shown as the sale text followed by " 25%". The int cast truncates, so 33.3
                    // shows as 33.
                    double percent = 100 - ((Double.parseDouble(item.getPrice_discount())) / (Double.parseDouble(item.getPrice())) * 100);
                    holder.sale.setText(sale + " " + (int) percent +"%");
                }
                //Items had equipped to frame view.
                if (HolaAvatar.with(ItemEachActivity.this).isEquipped(item.get_id()))
                {
                    // Equipped unbought rows show inCart in place of buy, and the sale badge set
                    // above is hidden again.
                    holder.buy.setVisibility(View.INVISIBLE);
                    holder.inCart.setVisibility(View.VISIBLE);
                    holder.sale.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.buy.setVisibility(View.VISIBLE);
                    holder.inCart.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Holds one row's widgets. They are bound once when the row is inflated and reused each
         * time that row view is recycled.
         */
        class ViewHolder
        {
            @InjectView(R.id.toggleCheck) ToggleButton toggleCheck;
            @InjectView(R.id.itemImage) ImageView itemImage;
            @InjectView(R.id.inCart) Button inCart;
            @InjectView(R.id.buy) Button buy;
            @InjectView(R.id.type) TextView type;
            @InjectView(R.id.price) TextView price;
            @InjectView(R.id.owned) TextView owned;
            @InjectView(R.id.sale) TextView sale;
            @InjectView(R.id.priceSale) TextView priceSale;
            @InjectView(R.id.equipped) TextView equipped;

            public ViewHolder(View view)
            {
                ButterKnife.inject(this,view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with an empty intent before finishing, so the calling screen receives a
        // success result on back navigation.
        Intent output = new Intent();
        setResult(RESULT_OK, output);
        super.onBackPressed();
    }
}
