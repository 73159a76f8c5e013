package com.jalmetro.nudge;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;

/** Sells the premium upgrade, SKU_PREMIUM, through in-app billing. */
public class BillingHelper
{
	public interface RefreshListener
	{
		void onRefresh(boolean premium, Inventory inventory);
	}

	static final int REQUEST_PURCHASE = 10101;

	public String SKU_PREMIUM = "premium";
	Activity activity;
	IabHelper helper;
	RefreshListener refreshListener;
	IabHelper.OnIabPurchaseFinishedListener purchaseListener;

	/** The premium upgrade is never consumed, so consumeListener is not called. */
	public BillingHelper(Activity activity, RefreshListener refreshListener, IabHelper.OnIabPurchaseFinishedListener purchaseListener, IabHelper.OnConsumeFinishedListener consumeListener, String key)
	{
		this.activity = activity;
		this.refreshListener = refreshListener;
		this.purchaseListener = purchaseListener;
		helper = new IabHelper(activity, key);
	}

	public boolean isPremium()
	{
		return helper.queryInventory().hasPurchase(SKU_PREMIUM);
	}

	/** Starts the purchase; when it ends, the purchase listener hears of it and the refresh listener gets the inventory. */
	public void purchasePremium()
	{
		helper.launchPurchaseFlow(activity, SKU_PREMIUM, REQUEST_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override public void onIabPurchaseFinished(IabResult result, Purchase info) {
				purchaseListener.onIabPurchaseFinished(result, info);
				Inventory inventory = helper.queryInventory();
				refreshListener.onRefresh(inventory.hasPurchase(SKU_PREMIUM), inventory);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		helper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy()
	{
		helper.dispose();
	}
}
