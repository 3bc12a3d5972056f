package com.elsarix.extension.appgroupdefaults.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the shared preferences providers installed on the device: each app of the group
 * declares a SharedPreferencesProvider with the ACTION intent filter.
 */
public class SharedProviderFinder
{
	public static final String ACTION = "com.elsarix.extension.appgroupdefaults.SHARED_PREFERENCES";
	
	
	public static SharedProviderFinder get( Context context )
	{
		return new SharedProviderFinder( context );
	}
	
	
	private SharedProviderFinder( Context context )
	{
		_context = context;
	}
	
	
	public List<Uri> findProviders()
	{
		List<Uri> providers = new ArrayList<Uri>();
		// Matches every installed provider whose filter has ACTION, this app's own included.
		for ( ResolveInfo info : _context.getPackageManager().queryIntentContentProviders( new Intent( ACTION ), 0 ) )
		{
			// Only the authority is kept, so each uri is a provider root. The package manager's
			// order decides which provider answers reads first.
			providers.add( Uri.parse( "content://" + info.providerInfo.authority ) );
		}
		return providers;
	}
	
	
	private Context _context;
}
