/*
 * Turns the billing helper's purchase-finished callback into events on the extension context: each
 * result is logged, then its response code selects a "purchases:updated" or "purchase:failed"
 * event carrying the purchase, code and message.
 */
package com.elsarix.extension.inappbilling.controller.listeners;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.events.PurchaseEvent;
import com.elsarix.core.utils.FREUtils;

public class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
{
	private static String TAG = PurchaseListener.class.getSimpleName();
	
	//
	//	CONSTRUCTOR
	
	
	public PurchaseListener( IExtensionContext extContext )
	{
		// Every event leaves through this context.
		_extContext = extContext;
	}
	
	
	
	//
	//	VARIABLES
	
	private IExtensionContext	_extContext;
	
	
	
	//
	//	FUNCTIONALITY
	
	/* 
	 * Called to notify that an in-app purchase finished. Successful and cancelled purchases 
	 * dispatch a purchases updated event, any other response dispatches a purchase failed event.
	 */
	@Override
	public void onIabPurchaseFinished( IabResult result, /*Nullable*/ Purchase purchase )
	{
		// The purchase may be null, so it is logged as the text "null" instead of being
		// dereferenced.
		FREUtils.log( TAG, "onIabPurchaseFinished( [%d]:%s, %s )", result.getResponse(), result.getMessage(), (purchase == null) ? "null" : purchase.toString() );
		
		// Success and both cancellation codes share one branch, so "purchases:updated" listeners
		// must check the response code to tell them apart.
		switch (result.getResponse())
		{
			case IabHelper.IABHELPER_USER_CANCELLED:
			case IabHelper.BILLING_RESPONSE_RESULT_OK:
			case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
			{
				_extContext.dispatchEvent( 
					"purchases:updated", 
					PurchaseEvent.formatPurchasesForEvent( purchase, result.getResponse(), result.getMessage() )
				);
			}	
			break;
			
			// The default label in this group sends any code not listed above to "purchase:failed"
			// as well.
			case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
			case IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
			case IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
			case IabHelper.BILLING_RESPONSE_RESULT_ERROR:
			case IabHelper.IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
			case IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
			default:
			{
				_extContext.dispatchEvent( 
					"purchase:failed", 
					PurchaseEvent.formatPurchaseForEvent( purchase, result.getResponse(), result.getMessage() )
				);
			}
			break;
		}
	}
	

}
