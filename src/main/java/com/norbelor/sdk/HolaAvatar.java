package com.norbelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbelor.sdk.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Avatar state of the signed-in user: every item seen so far by id, the purchased items, the
 * equipped items (one per type) and the cart. Items in the cart are worn on the preview too.
 * Used from the UI thread; server answers are posted to it.
 */
public class HolaAvatar {

    private static HolaAvatar instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Item> items = new HashMap<String, Item>();
    private final LinkedHashMap<String, Item> purchased = new LinkedHashMap<String, Item>();
    private final ArrayList<String> equipped = new ArrayList<String>();
    private final ArrayList<String> toBuy = new ArrayList<String>();
    private boolean ready;
    private boolean loading;
    private boolean equipChange;

    private HolaAvatar(Context context) {
        this.context = context.getApplicationContext();
        loadPurchased();
    }

    public static synchronized HolaAvatar with(Context context) {
        if (instance == null) {
            instance = new HolaAvatar(context);
        }
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    public static boolean isSkin(Item item) {
        return "skin".equalsIgnoreCase(item.getType());
    }

    private void loadPurchased() {
        loading = true;
        HolaService.with(context).getAllPurchased(new HolaCallback.HolaCallbackArray() {
            @Override
            public void callback(final ArrayList<Object> array) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (array == null) {
                            return;
                        }
                        for (Object object : array) {
                            Item item = (Item) object;
                            addMapItem(item);
                            purchased.put(item.get_id(), item);
                        }
                        ready = true;
                    }
                });
            }
        });
    }

    /**
     * True once the purchased items are known. A failed load is asked again on the next call.
     */
    public boolean isReady() {
        if (!ready && !loading) {
            loadPurchased();
        }
        return ready;
    }

    public void addMapItem(Item item) {
        items.put(item.get_id(), item);
    }

    public void addMapItem(ArrayList<Item> list) {
        for (Item item : list) {
            addMapItem(item);
        }
    }

    public Item getItem(String id) {
        return items.get(id);
    }

    public boolean isPurchased(String id) {
        return purchased.containsKey(id);
    }

    public ArrayList<Item> getPurchasedItemList() {
        return new ArrayList<Item>(purchased.values());
    }

    public ArrayList<String> getEquippedItemList() {
        return equipped;
    }

    public boolean isEquipped(String id) {
        return equipped.contains(id);
    }

    /**
     * Marks an item as worn without telling the server (for items the server reports as worn).
     */
    public void addEquip(String id) {
        if (!equipped.contains(id)) {
            equipped.add(id);
        }
    }

    public void clearEquipItem() {
        equipped.clear();
    }

    public void equipItem(String id) {
        wear(id, true);
        HolaService.with(context).equipItem(id, null);
        equipChange = true;
    }

    public void unequipItem(String id) {
        equipped.remove(id);
        HolaService.with(context).unequipItem(id, null);
        equipChange = true;
    }

    /**
     * Takes off the other worn item of the same type, then wears the item. Only a bought item
     * (server true) takes the other off on the server; a cart item is a preview.
     */
    private void wear(String id, boolean server) {
        String type = getItem(id).getType();
        for (String other : new ArrayList<String>(equipped)) {
            if (!other.equals(id) && getItem(other).getType().equals(type)) {
                if (toBuy.contains(other)) {
                    removeItemFromBuy(other);
                } else if (server) {
                    unequipItem(other);
                } else {
                    equipped.remove(other);
                }
            }
        }
        addEquip(id);
    }

    /**
     * Returns whether the worn items changed on the server since the flag was last cleared, then
     * sets the flag to change.
     */
    public boolean isEquipChange(boolean change) {
        boolean changed = equipChange;
        equipChange = change;
        return changed;
    }

    public ArrayList<String> getItemToBuy() {
        return toBuy;
    }

    public boolean isPendingToBuy(String id) {
        return toBuy.contains(id);
    }

    public void addItemToBuy(String id) {
        wear(id, false);
        if (!toBuy.contains(id)) {
            toBuy.add(id);
        }
    }

    public void removeItemFromBuy(String id) {
        if (toBuy.remove(id)) {
            equipped.remove(id);
        }
    }

    /**
     * Empties the cart; the items in it that were not bought come off the preview.
     */
    public void clearItemToBuy() {
        for (String id : toBuy) {
            if (!isPurchased(id)) {
                equipped.remove(id);
            }
        }
        toBuy.clear();
    }

    /**
     * Buys the item for the signed-in user. A bought item stays worn and is equipped on the
     * server. The callback runs on the UI thread.
     */
    public void purchaseItem(final String itemId, final HolaCallback.HolaCallbackBooleanWithItem callback) {
        HolaService service = HolaService.with(context);
        service.purchaseItem(itemId, service.user_id, new HolaCallback.HolaCallbackObject() {
            @Override
            public void callback(final Object object) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Item item = getItem(itemId);
                        if (object != null) {
                            purchased.put(itemId, item);
                            equipItem(itemId);
                        }
                        callback.callback(object != null, item);
                    }
                });
            }
        });
    }
}
