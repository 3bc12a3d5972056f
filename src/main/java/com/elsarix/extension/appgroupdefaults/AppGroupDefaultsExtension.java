/*
 * Each createContext call ignores its type and returns a new AppGroupDefaultsContext; initialize
 * and dispose do nothing.
 */
package com.elsarix.extension.appgroupdefaults;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AppGroupDefaultsExtension implements FREExtension
{
	public void initialize()
	{
	}
	
	
	public FREContext createContext( String contextType )
	{
		return new AppGroupDefaultsContext();
	}
	
	
	public void dispose()
	{
	}
}
