// Stand-in for Google Play's in-app billing helper: a purchase of a product.
package com.android.vending.billing.util;

public class Purchase
{
	/**
	 * Takes the fields directly, whereas Google's helper parses the purchase JSON.
	 */
	public Purchase( String orderId, String sku, String token )
	{
		_orderId = orderId;
		_sku = sku;
		_token = token;
	}
	
	
	public String getOrderId()
	{
		return _orderId;
	}
	
	
	public String getSku()
	{
		return _sku;
	}
	
	
	public String getToken()
	{
		return _token;
	}
	
	
	@Override
	public String toString()
	{
		return "Purchase(" + _orderId + ", " + _sku + ")";
	}
	
	
	private String _orderId;
	private String _sku;
	private String _token;
}
