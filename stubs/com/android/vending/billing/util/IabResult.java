// Stand-in for Google Play's in-app billing helper: the result of a billing operation.
package com.android.vending.billing.util;

public class IabResult
{
	public IabResult( int response, String message )
	{
		_response = response;
		// Kept as given, whereas Google's helper appends a response description.
		_message = message;
	}
	
	
	public int getResponse()
	{
		return _response;
	}
	
	
	public String getMessage()
	{
		return _message;
	}
	
	
	private int _response;
	private String _message;
}
