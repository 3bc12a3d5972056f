/*
 * Exposes one function, purchase, which starts a billing flow for the product id the app passes.
 * The result reaches the app later as a status event, not as the function's return value.
 */
package com.elsarix.extension.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.util.IabHelper;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.controller.listeners.PurchaseListener;

import java.util.HashMap;
import java.util.Map;

public class InAppBillingContext extends FREContext implements IExtensionContext
{
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}
	
	
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		// Each purchase request gets its own listener, which sends the app one event
		functions.put( "purchase", ( context, args ) -> {
			_helper.launchPurchaseFlow( getActivity(), args[0].getAsString(), new PurchaseListener( this ) );
			return null;
		} );
		return functions;
	}
	
	
	public void dispose()
	{
	}
	
	
	/**
	 * One helper per context, reused by every purchase call.
	 */
	private IabHelper _helper = new IabHelper();
}
