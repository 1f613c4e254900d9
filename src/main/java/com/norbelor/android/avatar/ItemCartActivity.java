/*
 * Shows the items queued for purchase with checkboxes, the coin balance, the total price and the
 * equipped avatar drawn as stacked images, then buys the checked items. onCreate fills the list
 * from HolaAvatar's buy queue and renders everything. Tapping a row toggles that item in the queue
 * and recomputes the total. buy checks the balance against the shown total and starts one
 * purchaseItem per queued id. purchaseCallback deducts prices, and once tool.getSyn() returns
 * true, doneBuy requeues the failures and finishes with a result code.
 */
package com.norbelor.android.avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaAvatar;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.HolaSynTool;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemCartActivity extends BaseActivity {

	@InjectView(R.id.listView) ListView listView;
	@InjectView(R.id.addCoin) LinearLayout addCoin;
	@InjectView(R.id.coin) TextView coin;
	@InjectView(R.id.totalItem) TextView totalItem;
	@InjectView(R.id.totalPrice) TextView totalPrice;
	@InjectView(R.id.buyButton) Button buyButton;
	@InjectView(R.id.avatarFrame) FrameLayout avatarFrame;
	
	private PurchasedItemAdapter adapter;
	private ArrayList<Item> purchaseItemList;
	/**
	 * Local copy of the user's credit, read in updateCoin and lowered by purchaseCallback after
	 * each successful purchase.
	 */
	private int coins;
	private String cart_total;
	private String items;
	private HolaSynTool tool;
	/**
	 * Ids whose purchase reported failure; doneBuy puts them back into the buy queue.
	 */
	private ArrayList<String> failed = new ArrayList<>();
	// Deducts each bought item's price from the local credit and finishes once all purchases have reported back
	private HolaCallback.HolaCallbackBooleanWithItem purchaseCallback = new HolaCallback.HolaCallbackBooleanWithItem() {
		
		@Override
		public void callback(boolean success, Item item) {
			if(success){
				int price;
				// A discount of "0" means none, as in updatePrice.
				if(item.getPrice_discount().equals("0"))
					price = Integer.parseInt(item.getPrice());
				else
					price = Integer.parseInt(item.getPrice_discount());
				// Lowers coins and stores the new credit in one step, e.g. coins 100 and price 30
				// store "70".
				HolaService.with(ItemCartActivity.this).user.setCredit(""+(coins = coins - price));
			}
			else
				failed.add(item.get_id());

			// Checked after failures too, so the screen still finishes when some purchases fail.
			if(tool.getSyn()){
				hideProgressDialog();
				doneBuy();
			}
		}
	};
	
	@OnClick({R.id.buyButton, R.id.addCoin}) void onClick(View v){
		switch(v.getId()){
			case R.id.buyButton:
				buy();
				break;
			case R.id.addCoin:

				// Returning from BankActivity runs onResume, which rereads the credit.
				startActivity(new Intent(this, BankActivity.class));
				break;
		}
	}
	
	@OnItemClick(R.id.listView) void onItemClick(int index){
		
		// purchaseItemList is filled once in onCreate and unchecking never removes rows, so the
		// clicked position still matches the same item.
		toggleCheck(purchaseItemList.get(index).get_id());
	}
	
	/**
	 * Stays false through the first onResume, because onCreate has already read the credit; later
	 * resumes reread it.
	 */
	private boolean firstLoad = false;
	@Override
	protected boolean slideTransition() {
		return true;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(firstLoad)
			updateCoin();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_cart);
		ButterKnife.inject(this);
		getToolbarTitle().setText(R.string.cart);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		addCallback(purchaseCallback);
		
		cart_total = getString(R.string.cart_total);
		items = getString(R.string.items);
		purchaseItemList = new ArrayList<>();
		adapter = new PurchasedItemAdapter(this, purchaseItemList);
		listView.setAdapter(adapter);
		// The list captures the queue as it stands at creation; later toggles change the queue,
		// not this list.
		for(String id: HolaAvatar.with(this).getItemToBuy())
			purchaseItemList.add(HolaAvatar.with(this).getItem(id));
		
		updateCoin();
		addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
		updatePrice();
		firstLoad = true;
	}
	

	public void toggleCheck(String item_id){
		
		if(HolaAvatar.with(this).isPendingToBuy(item_id)){

			HolaAvatar.with(this).removeItemFromBuy(item_id);
		}
		else{

			HolaAvatar.with(this).addItemToBuy(item_id);
		}

		addAvatarFrame(HolaAvatar.with(this).getEquippedItemList(), null);
		updatePrice();
	}
	
	public void updateCoin(){
		try{
			// Any failure, such as null or non-numeric credit, falls back to 0 coins.
			coins = Integer.parseInt(HolaService.with(this).user.getCredit());
		}catch (Exception e) {
			coins = 0;
		}
		coin.setText(""+coins);
	}
	
	public void cannotPurchase(){
		// The positive button opens BankActivity; the negative one only dismisses the dialog.
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.cannot_purchase_item))
	    .setPositiveButton("Get more coins?",
	   			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(ItemCartActivity.this, BankActivity.class));
			}
		})
	    .setNegativeButton(android.R.string.cancel,
		   	    new DialogInterface.OnClickListener() {
	    			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
		.show();
	}
	
	public void buy(){
		// Uses the total shown by updatePrice; an exact match is allowed, e.g. 60 coins against a
		// total of 60 leaves 0 and buys.
		if(coins - Integer.parseInt(totalPrice.getText().toString()) < 0){

			cannotPurchase();
			return;
		}
		else{
			showProgressDialog(R.string.buying, false);
			// Sized to the queue length, so the sync tool expects one callback per purchase
			// started below.
			tool = new HolaSynTool(HolaAvatar.with(this).getItemToBuy().size());
			for(String item_id: HolaAvatar.with(this).getItemToBuy())
				HolaAvatar.with(this).purchaseItem(item_id, purchaseCallback);
			
		}
		
	}

	
	public void doneBuy(){
		// Empties the cart, then puts back the items whose purchase failed. The caller gets
		// RESULT_OK only when every item was bought.
		HolaAvatar.with(this).clearItemToBuy();
		for(String id: failed)
			HolaAvatar.with(this).addItemToBuy(id);
		Intent output = new Intent();
		setResult(failed.isEmpty() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, output);
		finish();
	}
	
	public void updatePrice(){
		// Shows text such as "<cart_total> 3 <items>".
		totalItem.setText(cart_total+" "+HolaAvatar.with(this).getItemToBuy().size()+" "+items);
		if(HolaAvatar.with(this).getItemToBuy().isEmpty())
			buyButton.setVisibility(View.INVISIBLE);
		else
			buyButton.setVisibility(View.VISIBLE);
		// Sums only the rows still queued, using the discount in place of the price unless it is
		// "0": price 100 with discount 80 counts 80, and price 50 with discount "0" counts 50,
		// giving 130.
		int price = 0;
		for(Item item: purchaseItemList){
			if(HolaAvatar.with(this).isPendingToBuy(item.get_id())){
				if(item.getPrice_discount().equals("0"))
					price += Integer.parseInt(item.getPrice());
				else{
					price += Integer.parseInt(item.getPrice_discount());
				}
			}
		}
		totalPrice.setText(price+"");
		// Redraws the rows so their checkboxes follow the queue.
		adapter.notifyDataSetChanged();
	}

	public class PurchasedItemAdapter extends ArrayAdapter<Item>{

		private Context context;
		public PurchasedItemAdapter(Context c, ArrayList<Item> values) {
			super(c, R.layout.row_item_confirm, values);
			context = c;
		}

		class ViewHolder{
			@InjectView(R.id.itemImage) ImageView itemImage;
			@InjectView(R.id.type) TextView type;
			@InjectView(R.id.price) TextView price;
			@InjectView(R.id.checkBox) CheckBox checkBox;
			
			public ViewHolder(View view){
				ButterKnife.inject(this, view);
			}
		}
		
		@Override
		public long getItemId(int position) {
			
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so views are only bound
			// when a row is first inflated.
			if(convertView==null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.row_item_confirm, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
		    }
		    final Item item = getItem(position);
		    // When picasso returns false for the icon, the default drawable is loaded instead.
		    if(!ImageTools.picasso(ItemCartActivity.this, item.getUrl_icon(), holder.itemImage, R.drawable.defalut_item))
				ImageTools.picasso(ItemCartActivity.this, R.drawable.defalut_item, holder.itemImage);
			holder.type.setText(item.getType());
			holder.price.setText(item.getPrice_discount().equals("0")?item.getPrice():item.getPrice_discount());
			
			// The checkbox mirrors queue membership rather than keeping its own state.
			if(HolaAvatar.with(ItemCartActivity.this).isPendingToBuy(item.get_id())){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			
		    return convertView;
		  }
	}
	
	/**
	 * Stacks the full images of the given items in ascending order of their poz value, then runs
	 * callback if one is given.
	 */
	public void addAvatarFrame(ArrayList<String> itemList, final AvatarActivity.OnAddAvatarFrameComplete callback){
		HashMap<Integer, String> map = new HashMap<>();
		ArrayList<Integer> sort = new ArrayList<>();
		
		for(String id: itemList){
			map.put(Integer.parseInt(HolaAvatar.with(this).getItem(id).getPoz()), id);
			sort.add(Integer.parseInt(HolaAvatar.with(this).getItem(id).getPoz()));
		}
		
		// Lower poz values are added first, so items with higher values draw on top in the
		// FrameLayout.
		Collections.sort(sort);

		// Clearing first keeps repeated calls, as from toggleCheck, from stacking duplicate
		// layers.
		avatarFrame.removeAllViews();
		for(Integer s: sort){
			String id = map.get(s);
			Item item = HolaAvatar.with(this).getItem(id);
			ImageView itemFull = new ImageView(this);
			ImageTools.picasso(this, item.getUrl_full(), itemFull, new int[]{258, 440});
			avatarFrame.addView(itemFull);
		}
		
		if(callback != null)
			callback.onAddAvatarFrameComplete();
	}
	
}
