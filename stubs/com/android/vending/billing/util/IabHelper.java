// Stand-in for Google Play's in-app billing helper. There is no billing service here:
// every purchase flow finishes unpaid, with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE and no purchase.
package com.android.vending.billing.util;

import android.app.Activity;

public class IabHelper
{
	// Google Play's billing response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	// The helper's own codes
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	
	
	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished( IabResult result, Purchase purchase );
	}
	
	
	public void launchPurchaseFlow( Activity activity, String sku, OnIabPurchaseFinishedListener listener )
	{
		// Answers at once and ignores the activity and sku, whereas the real flow answers later.
		listener.onIabPurchaseFinished( new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable" ), null );
	}
}
