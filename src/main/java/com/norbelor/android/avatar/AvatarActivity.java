/*
 * Avatar dressing screen with three parts: the equipped items drawn as stacked images, a store of
 * item categories in horizontal lists, and a grid of purchased items, plus the coin balance and a
 * checkout button. onCreate injects the views and registers two server callbacks. It then loads
 * the store and polls until HolaAvatar is ready before requesting the user's equipped items, whose
 * answer rebuilds the equip state and redraws everything. Tapping an item toggles it through
 * HolaAvatar, either equipping it or adding it to the to-buy list, then redraws the frame and
 * refreshes every adapter via updateAdapter. Two flags keep each server request from being sent
 * twice while one is pending.
 */
package com.norbelor.android.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.norbelor.sdk.model.ItemKey;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.norbelor.sdk.viewholder.row_item_key_holder;

import info.hoang8f.android.segmented.SegmentedGroup;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AvatarActivity extends BaseActivity {

	@InjectView(R.id.avatarFrame)
	FrameLayout avatarFrame;

	@InjectView(R.id.gridView)
	GridView gridView;

	@InjectView(R.id.addCoin)
	LinearLayout addCoin;

	@InjectView(R.id.coin)
	TextView coin;

	@InjectView(R.id.storeSegment)
	RadioButton storeSegment;

	@InjectView(R.id.purchasedSegment)
	RadioButton purchasedSegment;

	@InjectView(R.id.loadProgressBar)
	ProgressBar loadProgressBar;

	@InjectView(R.id.gridProgressBar)
	ProgressBar gridProgressBar;

	@InjectView(R.id.listView)
	ListView listView;

	@InjectView(R.id.buyButton)
	Button buyButton;

	/**
	 * Holds the store and purchased radio buttons; its listener switches between the list and the
	 * grid.
	 */
	private SegmentedGroup segmented;

	/**
	 * Becomes true only after the first equipped-list answer; onResume redraws only from then on.
	 */
	private boolean firstLoad = false;

	private View storeFooter;

	/**
	 * Vertical container added as the list's header; every store category row is appended here,
	 * not supplied by the list adapter.
	 */
	private LinearLayout storeHeaders;

	/**
	 * Backing list of purchasedItemAdapter; updatePurchaseList refills it in place so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<Item> purchasedItemList;

	/**
	 * One adapter per store category row, kept so updateAdapter can refresh each of them.
	 */
	private ArrayList<HListViewAdapter> adapterlist;

	private PurchasedItemAdapter purchasedItemAdapter;

	private int coins;

	/**
	 * True while a store request is pending; cleared by the callback or by a 5 second timer.
	 */
	private boolean loadItemStore = false;

	/**
	 * True while an equipped-list request is pending; the 10 second retry in loadItemForUser
	 * checks it.
	 */
	private boolean loadItemUser = false;

	/**
	 * Rebuilds the local equip and to-buy state from the server's equipped list, then redraws.
	 * results is iterated directly, so it must not be null here. The answer comes on the socket
	 * thread, so the work runs on the UI thread.
	 */
	private HolaCallback.HolaCallbackArray loadItemUserCallback = new HolaCallback.HolaCallbackArray() {

		@Override
		public void callback(final ArrayList<Object> results) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					HolaAvatar.with(AvatarActivity.this).clearEquipItem();
					HolaAvatar.with(AvatarActivity.this).clearItemToBuy();
					for (Object object : results) {
						Item item = (Item) object;
						HolaAvatar.with(AvatarActivity.this).addMapItem(item);
						HolaAvatar.with(AvatarActivity.this).addEquip(item.get_id());
					}

					loadItemUser = false;
					firstLoad = true;
					addAvatarFrame(HolaAvatar.with(AvatarActivity.this).getEquippedItemList(), null);
					updatePurchaseList();
				}
			});
		}
	};

	/**
	 * For each ItemKey result, this registers the category's items with HolaAvatar and builds a
	 * row showing the key as its title. The row gets its own horizontal adapter, an item click
	 * handler and a see-more link, and its view is appended to storeHeaders.
	 */
	private HolaCallback.HolaCallbackArray loadStoreCallback = new HolaCallback.HolaCallbackArray() {

		@Override
		public void callback(ArrayList<Object> results) {
			if (results != null) {
				for (Object object : results) {
					final ItemKey itemKey = (ItemKey) object;
					HolaAvatar.with(AvatarActivity.this).addMapItem(itemKey.getItems());
					row_item_key_holder row_item_key = new row_item_key_holder(AvatarActivity.this, listView);
					row_item_key.key.setText(itemKey.getKey());
					HListViewAdapter adapter = new HListViewAdapter(AvatarActivity.this, itemKey.getItems());
					adapterlist.add(adapter);
					row_item_key.hListView.setAdapter(adapter);
					
					row_item_key.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Reads the item from the row's own adapter, since each horizontal
							// list holds only its category's items.
							Item item = (Item) parent.getAdapter().getItem(position);
							clickItem(item);
						}});
					
					row_item_key.seeMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The category key travels as the "item_type" extra.
							startActivity(new Intent(AvatarActivity.this, ItemEachActivity.class).putExtra(
									"item_type", itemKey.getKey()));
						}
					});
					
					storeHeaders.addView(row_item_key.itemView);
				}
			}
			// Cleared even when results is null, so a later loadItemStore call can send a new
			// request.
			loadItemStore = false;
		}
	};

	@OnItemClick(R.id.gridView)
	void onItemClick(int position) {
		// The position indexes purchasedItemList, which is the grid adapter's backing data.
		clickItem(purchasedItemList.get(position));
	}

	@OnClick({ R.id.buyButton, R.id.addCoin, R.id.avatarFrame })
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.buyButton:
				startActivity(new Intent(this, ItemCartActivity.class));
				break;
			case R.id.addCoin:
				startActivity(new Intent(this, BankActivity.class));
				break;
			case R.id.avatarFrame:
				// Tapping the avatar opens the cart only while the store tab is selected; on the
				// purchased tab the tap does nothing.
				if (storeSegment.isChecked()) {
					startActivity(new Intent(this, ItemCartActivity.class));
				}
				break;
		}
	}

	/**
	 * addAvatarFrame calls this synchronously once the layer views are added; both callers in this
	 * class pass null.
	 */
	public interface OnAddAvatarFrameComplete {
		void onAddAvatarFrameComplete();
	}

	@Override
	protected boolean slideTransition() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen redraws the frame and the purchased grid from HolaAvatar's
		// current state, but only once the equipped list has been loaded at least once.
		if (firstLoad) {
			addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
			updatePurchaseList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar);
		ButterKnife.inject(this);
		getSupportActionBar().hide();

		// Both callbacks go to addCallback before loadItemStore and the ready poll send any
		// request that answers through them.
		addCallback(loadItemUserCallback);
		addCallback(loadStoreCallback);

		// Matches the name launch passes, so the shared-element transition lands on the avatar
		// frame.
		ViewCompat.setTransitionName(avatarFrame, "image");

		segmented = (SegmentedGroup) findViewById(R.id.segmented);

		storeFooter = LayoutInflater.from(this).inflate(R.layout.row_item_store_footer, listView, false);

		storeHeaders = new LinearLayout(this);
		storeHeaders.setOrientation(LinearLayout.VERTICAL);

		adapterlist = new ArrayList<HListViewAdapter>();

		purchasedItemList = new ArrayList<Item>();
		purchasedItemAdapter = new PurchasedItemAdapter(this, purchasedItemList);

		// The header and footer are added as non-selectable views before the adapter is set. The
		// ArrayAdapter has no items, so the list shows only the category rows in the header and
		// the footer.
		listView.addHeaderView(storeHeaders, null, false);
		listView.addFooterView(storeFooter, null, false);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_item_key));

		gridView.setAdapter(purchasedItemAdapter);

		updateCoin();
		// Checking the purchased button may fire the segment listener, which shows the grid and
		// requests the equipped list, so the listener must be set first.
		setUpSegmented();
		loadItemStore();

		storeFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AvatarActivity.this, ItemCategoryActivity.class));
			}
		});

		// Poll until the avatar data is ready, then load the user's items
		final Handler handler = new Handler();
		// The first check runs on the next message loop pass, and the check repeats every 5
		// seconds until HolaAvatar is ready. If the activity is finishing by then, the grid is not
		// touched and no request is made.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (HolaAvatar.with(AvatarActivity.this).isReady()) {
					if (!isFinishing()) {
						gridProgressBar.setVisibility(View.INVISIBLE);
						loadItemForUser();
					}
				} else {
					handler.postDelayed(this, 5000);
				}
			}
		});

	}

	/**
	 * Starts this screen with a scene transition that shares transitionView under the name
	 * "image".
	 */
	public static void launch(Activity activity, View transitionView) {
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView,
				"image");
		Intent intent = new Intent(activity, AvatarActivity.class);
		ActivityCompat.startActivity(activity, intent, options.toBundle());
	}

	private void setUpSegmented() {
		segmented.setTintColor(getResources().getColor(R.color.AppColor), getResources().getColor(R.color.White));
		segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
					// The purchased tab shows the grid and requests the equipped list again; the
					// loadItemUser flag drops the request if one is already pending.
					case R.id.purchasedSegment:
						listView.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						loadItemForUser();

						break;
					case R.id.storeSegment:
						listView.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						// The store tab refreshes the adapters so the equipped and in-cart markers
						// and the buy button match the current state.
						updateAdapter();
						break;
				}
			}
		});
		purchasedSegment.setChecked(true);
		storeSegment.setChecked(false);
	}

	/**
	 * An equipped item is unequipped: a purchased one through unequipItem, an unpurchased one by
	 * removing it from the to-buy list. Otherwise the first equipped item sharing its type is
	 * dropped, and the item is equipped if owned or added to the to-buy list if not. The frame and
	 * the lists are redrawn after either path.
	 */
	private void clickItem(Item item) {
		if (HolaAvatar.with(this).isEquipped(item.get_id())) {
			unEquipItem(item.get_id(), false);
		} else {
			removeEquipSameType(item.get_id());
			equipItem(item.get_id());
		}
		addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
		updateAdapter();
	}

	/**
	 * One adapter per store category; each row shows the icon, type and either price/sale/in-cart
	 * markers or owned/equipped markers from HolaAvatar state.
	 */
	public class HListViewAdapter extends ArrayAdapter<Item> {
		private Context context;
		private String sale;

		public HListViewAdapter(Context context, ArrayList<Item> values) {
			super(context, R.layout.row_item, values);
			this.context = context;
			// The sale label is read once and prefixed to every discount percentage.
			sale = getString(R.string.sale);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handlers in this class use only the position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag; only new rows are inflated
			// and bound.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.row_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Item item = getItem(position);

			// When the url call returns false, the default item drawable is loaded instead.
			if (!ImageTools.picasso(AvatarActivity.this, item.getUrl_icon(), holder.itemImage, R.drawable.defalut_item)) {
				ImageTools.picasso(AvatarActivity.this, R.drawable.defalut_item, holder.itemImage);
			}

			holder.type.setText(item.getType());

			// Owned items hide all price markers and show either equipped or owned.
			if (HolaAvatar.with(AvatarActivity.this).isPurchased(item.get_id())) {
				holder.priceSale.setVisibility(View.INVISIBLE);
				holder.price.setVisibility(View.INVISIBLE);
				holder.inCart.setVisibility(View.INVISIBLE);
				holder.sale.setVisibility(View.INVISIBLE);
				if (HolaAvatar.with(AvatarActivity.this).isEquipped(item.get_id())) {
					holder.owned.setVisibility(View.INVISIBLE);
					holder.equipped.setVisibility(View.VISIBLE);
				} else {
					holder.owned.setVisibility(View.VISIBLE);
					holder.equipped.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.equipped.setVisibility(View.INVISIBLE);
				holder.owned.setVisibility(View.INVISIBLE);
				// A discount of "0" means no discount, so the plain price shows, or the free label
				// when the price is also "0".
				if (item.getPrice_discount().equals("0")) {
					holder.sale.setVisibility(View.INVISIBLE);
					holder.price.setVisibility(View.VISIBLE);
					holder.priceSale.setVisibility(View.INVISIBLE);
					if (item.getPrice().equals("0")) {
						holder.price.setText(R.string.free);
					} else {
						holder.price.setText(item.getPrice());
					}
				} else {
					holder.sale.setVisibility(View.VISIBLE);
					holder.price.setVisibility(View.INVISIBLE);
					holder.priceSale.setVisibility(View.VISIBLE);
					if (item.getPrice_discount().equals("0")) {
						holder.priceSale.setText(R.string.free);
					} else {
						holder.priceSale.setText(item.getPrice_discount());
					}
					// Percentage off from the two price strings, truncated by the int cast. For
					// example, price "200" and discount "150" give 100 - 75 = 25, shown as "Sale
					// 25%"; price "300" and discount "200" give 33.33, shown as 33%.
					double percent = 100 - Double.parseDouble(item.getPrice_discount())
							/ Double.parseDouble(item.getPrice()) * 100;
					holder.sale.setText(sale + " " + (int) percent + "%");
				}
				// When HolaAvatar reports an unowned item as equipped, the row shows the in-cart
				// marker in place of the sale badge.
				if (HolaAvatar.with(AvatarActivity.this).isEquipped(item.get_id())) {
					holder.inCart.setVisibility(View.VISIBLE);
					holder.sale.setVisibility(View.INVISIBLE);
				} else {
					holder.inCart.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.itemImage)
			ImageView itemImage;

			@InjectView(R.id.type)
			TextView type;

			@InjectView(R.id.inCart)
			TextView inCart;

			@InjectView(R.id.price)
			TextView price;

			@InjectView(R.id.owned)
			TextView owned;

			@InjectView(R.id.sale)
			TextView sale;

			@InjectView(R.id.priceSale)
			TextView priceSale;

			@InjectView(R.id.equipped)
			TextView equipped;

			public ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}
	}

	/**
	 * Fills the purchased grid from purchasedItemList; each cell's toggle and equipped label
	 * mirror HolaAvatar's equip state on every bind.
	 */
	public class PurchasedItemAdapter extends ArrayAdapter<Item> {
		private Context context;

		public PurchasedItemAdapter(Context context, ArrayList<Item> values) {
			super(context, R.layout.row_item_purchased, values);
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			// Every cell reports id 0; onItemClick uses only the position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.row_item_purchased, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			Item item = getItem(position);
			if (!ImageTools.picasso(AvatarActivity.this, item.getUrl_icon(), holder.itemImage, R.drawable.defalut_item)) {
				ImageTools.picasso(AvatarActivity.this, R.drawable.defalut_item, holder.itemImage);
			}

			holder.type.setText(item.getType());

			// The toggle is set from the state on each bind, so a recycled cell never keeps the
			// previous item's check.
			if (HolaAvatar.with(AvatarActivity.this).isEquipped(item.get_id())) {
				holder.toggleCheck.setChecked(true);
				holder.equipped.setVisibility(View.VISIBLE);
			} else {
				holder.toggleCheck.setChecked(false);
				holder.equipped.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.itemImage)
			ImageView itemImage;

			@InjectView(R.id.type)
			TextView type;

			@InjectView(R.id.equipped)
			TextView equipped;

			@InjectView(R.id.toggleCheck)
			ToggleButton toggleCheck;

			public ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}
	}

	/**
	 * Notifies every category adapter and the grid, then hides the buy button. It shows the button
	 * again only when the store tab is selected and the to-buy list is not empty, then refreshes
	 * the coin count.
	 */
	public void updateAdapter() {
		for (HListViewAdapter adapter : adapterlist) {
			adapter.notifyDataSetChanged();
		}

		purchasedItemAdapter.notifyDataSetChanged();
		
		buyButton.setVisibility(View.INVISIBLE);

		if (storeSegment.isChecked() && !HolaAvatar.with(this).getItemToBuy().isEmpty()) {
			buyButton.setVisibility(View.VISIBLE);
			buyButton.setText(R.string.checkout);
		}

		updateCoin();
	}

	/**
	 * Any exception while reading the credit leaves the balance at 0, for example a null user or a
	 * credit that is not an integer.
	 */
	public void updateCoin() {
		try {
			coins = Integer.parseInt(HolaService.with(this).user.getCredit());
		} catch (Exception e) {
			coins = 0;
		}
		coin.setText(coins + "");
	}

	/**
	 * Owned items are equipped directly; unowned ones go to the to-buy list. The progress bar
	 * shown here is hidden by the timer in addAvatarFrame, which clickItem calls next.
	 */
	private void equipItem(String item_id) {
		loadProgressBar.setVisibility(View.VISIBLE);
		if (HolaAvatar.with(this).isPurchased(item_id))
			HolaAvatar.with(this).equipItem(item_id);
		else {
			HolaAvatar.with(this).addItemToBuy(item_id);
		}
	}

	/**
	 * With unPurchasedItem true, the item is always removed from the to-buy list, even if it is
	 * owned.
	 */
	private void unEquipItem(String item_id, boolean unPurchasedItem) {
		loadProgressBar.setVisibility(View.VISIBLE);
		if (!HolaAvatar.with(this).isPurchased(item_id) || unPurchasedItem) {
			HolaAvatar.with(this).removeItemFromBuy(item_id);
		} else {
			HolaAvatar.with(this).unequipItem(item_id);
		}
	}

	/**
	 * Only the first equipped item whose type equals the new item's type is passed on, with
	 * unPurchasedItem set to true. Every equipped id must resolve through getItem.
	 */
	public void removeEquipSameType(String item_id) {
		String id = null;
		for (String item_equip : HolaAvatar.with(this).getEquippedItemList()) {
			if (HolaAvatar.with(this).getItem(item_equip).getType()
					.equals(HolaAvatar.with(this).getItem(item_id).getType())) {
				id = item_equip;
				break;
			}
		}
		if (id != null) {
			unEquipItem(id, true);
		}

	}

	/**
	 * Rebuilds the grid's data in place from HolaAvatar's purchased items, leaving out skin items,
	 * then refreshes all adapters.
	 */
	public void updatePurchaseList() {
		this.purchasedItemList.clear();
		for (Item item : HolaAvatar.with(this).getPurchasedItemList()) {
			if (!HolaAvatar.isSkin(item))
				this.purchasedItemList.add(item);
		}
		updateAdapter();
	}

	/**
	 * The 5 second timer clears the flag whether or not an answer arrived. The header rows are
	 * removed before the request, so a repeated load does not duplicate categories.
	 */
	private void loadItemStore() {
		if (!loadItemStore) {
			loadItemStore = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadItemStore = false;
				}
			}, 5000);
			storeHeaders.removeAllViews();
			HolaService.with(this).itemStore(loadStoreCallback);
		}
	}

	/**
	 * For example, a request sent at 0 s with no answer by 10 s still has the flag set, so the
	 * timer clears it and sends the request again. An answer in time clears the flag first, so the
	 * timer does nothing.
	 */
	private void loadItemForUser() {
		if (!loadItemUser) {
			loadItemUser = true;
			// Retry if no response arrived within 10 seconds
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (loadItemUser) {
						loadItemUser = false;
						loadItemForUser();
					}
				}
			}, 10000);
			HolaService.with(this).getAllEquipItem(HolaService.with(this).user_id, loadItemUserCallback);
		}
	}

	/**
	 * Each item's poz value, parsed as an int, keys its id; the keys are sorted ascending and the
	 * images are added in that order, so later views in the FrameLayout draw on top. For example,
	 * poz values 3, 1 and 2 are added as 1, 2, 3. Items sharing a poz collide in the map: the
	 * later id wins and is added once for each duplicate entry in sort.
	 */
	public void addAvatarFrame(ArrayList<String> itemList, final OnAddAvatarFrameComplete callback) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		ArrayList<Integer> sort = new ArrayList<Integer>();
		// The progress bar is hidden 1.5 seconds later regardless of whether the images have
		// finished loading.
		loadProgressBar.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadProgressBar.setVisibility(View.INVISIBLE);
			}
		}, 1500);

		// Layer the item images in order of their position value
		for (String itemId : itemList) {
			map.put(Integer.parseInt(HolaAvatar.with(this).getItem(itemId).getPoz()), itemId);
			sort.add(Integer.parseInt(HolaAvatar.with(this).getItem(itemId).getPoz()));
		}
		Collections.sort(sort);
		// Old layers are removed first, so each call redraws the whole avatar from itemList.
		avatarFrame.removeAllViews();
		for (Integer s : sort) {
			String itemId = map.get(s);
			Item item = HolaAvatar.with(this).getItem(itemId);
			ImageView itemFull = new ImageView(this);
			ImageTools.picasso(this, item.getUrl_full(), itemFull, new int[] { 258, 440 });
			avatarFrame.addView(itemFull);
		}
		if (callback != null) {
			callback.onAddAvatarFrameComplete();
		}

	}

	@Override
	public void onBackPressed() {
		// RESULT_OK with an empty intent is set before super so it is in place when the activity
		// finishes.
		Intent output = new Intent();
		setResult(RESULT_OK, output);
		super.onBackPressed();
	}
}
