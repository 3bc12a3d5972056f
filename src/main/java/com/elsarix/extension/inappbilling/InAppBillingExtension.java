/*
 * Each createContext call ignores its type and returns a new InAppBillingContext; the other
 * methods do nothing.
 */
package com.elsarix.extension.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class InAppBillingExtension implements FREExtension
{
	public void initialize()
	{
	}
	
	
	public FREContext createContext( String contextType )
	{
		return new InAppBillingContext();
	}
	
	
	public void dispose()
	{
	}
}
