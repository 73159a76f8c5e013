/*
 * Stand-in for the Play in-app billing helper's inventory, which can't be had here: the items
 * owned, which are none.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku)
	{
		return purchases.containsKey(sku);
	}
}
