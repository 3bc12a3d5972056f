// Stand-in for the AIR runtime's Java API: an extension's context. Its host (the AIR runtime,
// here the example or a test) gives it the Activity and receives its status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext
{
	public interface Host
	{
		Activity getActivity();
		
		void onStatusEvent( String code, String level );
	}
	
	
	public static Host host;
	
	
	public Activity getActivity()
	{
		return host.getActivity();
	}
	
	
	public void dispatchStatusEventAsync( String code, String level )
	{
		// Synchronous here, unlike AIR's asynchronous dispatch.
		host.onStatusEvent( code, level );
	}
	
	
	public abstract Map<String, FREFunction> getFunctions();
	
	public abstract void dispose();
}
