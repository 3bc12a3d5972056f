package com.elsarix.extension.inappbilling.events;

import com.android.vending.billing.util.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats a purchase result as the JSON text of an extension event.
 */
public class PurchaseEvent
{
	/** The purchases (none when the purchase is null), the response code and message */
	public static String formatPurchasesForEvent( Purchase purchase, int code, String message )
	{
		try
		{
			JSONArray purchases = new JSONArray();
			if ( purchase != null )
			{
				purchases.put( formatPurchase( purchase ) );
			}
			// With no purchase this gives {"responseCode":0,"message":"m","purchases":[]} for code
			// 0 and message "m".
			return formatResponse( code, message ).put( "purchases", purchases ).toString();
		}
		catch ( JSONException e )
		{
			// A JSON error sends "{}" instead of throwing to the listener.
			return "{}";
		}
	}
	
	
	/** The purchase, if any, the response code and message */
	public static String formatPurchaseForEvent( Purchase purchase, int code, String message )
	{
		try
		{
			JSONObject data = formatResponse( code, message );
			if ( purchase != null )
			{
				// With no purchase, the key is left out rather than set to null.
				data.put( "purchase", formatPurchase( purchase ) );
			}
			return data.toString();
		}
		catch ( JSONException e )
		{
			return "{}";
		}
	}
	
	
	private static JSONObject formatResponse( int code, String message ) throws JSONException
	{
		// A null message leaves the key out, because JSONObject.put removes a key that is given
		// null.
		return new JSONObject().put( "responseCode", code ).put( "message", message );
	}
	
	
	private static JSONObject formatPurchase( Purchase purchase ) throws JSONException
	{
		return new JSONObject()
				.put( "orderId", purchase.getOrderId() )
				.put( "productId", purchase.getSku() )
				.put( "token", purchase.getToken() );
	}
}
