/*
 * Declares the in-app purchase operations a store backend provides: setup, teardown, results,
 * prices, buying, restoring, consuming.
 */
package com.zaldatec.start;

import android.content.Intent;

public interface StoreWrapper
{
	void Initialise();
	void onDestroy();
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
	void IapInventoryPrices();
	void IapBuy(String aProduct);
	void IapRestore();
	void IapConsume(String aProduct);
}
