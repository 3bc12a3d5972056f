/*
 * Routes the extension's storage calls to one preference store chosen at setup: a file-backed JSON
 * store or a content-provider store. setup must run before the other calls. Each call first checks
 * the held store. Until setup succeeds, and after dispose, getKeys gives an empty list, getValue
 * gives null and setValue returns false.
 */
package com.elsarix.extension.appgroupdefaults.controller;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.contentprovider.ContentProviderSharedPreferences;
import com.elsarix.extension.appgroupdefaults.controller.file.FileSharedPreferences;

import java.util.ArrayList;

public class AppGroupDefaultsController
{
	public static final String TAG = AppGroupDefaultsController.class.getSimpleName();
	
	
	
	/**
	 * The store stays null until setup builds one for a known type.
	 */
	public AppGroupDefaultsController( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
		_preferences = null;
	}
	
	
	public void dispose()
	{
		if ( _preferences != null )
		{
			_preferences.dispose();
			_preferences = null;
		}
		
		_extContext = null;
	}
	
	

	/**
	 * Is the specified shared preferences supported
	 * 
	 * @param type
	 * 		Valid types are file, contentprovider
	 * 
	 * @return
	 */
	public boolean isSupported( String type )
	{
		// The type is matched against each store's TYPE constant, "file" or "contentprovider". Any
		// other string, including null, is unsupported.
		if ( FileSharedPreferences.TYPE.equals( type ) )
		{
			return FileSharedPreferences.isSupported();
		}
		else if ( ContentProviderSharedPreferences.TYPE.equals( type ) )
		{
			return ContentProviderSharedPreferences.isSupported();
		}
		return false;
	}
	
	
	
	/**
	 * Builds the store for the given type using the activity from the extension context. An
	 * unknown type returns false and keeps the current store. A non-empty salt keys encryption of
	 * the stored data, so it must stay the same across runs for old data to be read back.
	 */
	public boolean setup( String salt, String group, String type )
	{
		// The salt is key material, so it is not written to the log
		FREUtils.log( TAG, "setup( ***, %s, %s )", group, type );
		boolean success = false;
		if ( FileSharedPreferences.TYPE.equals( type ) )
		{
			_preferences = new FileSharedPreferences( _extContext.getActivity(), salt, group );
			success = true;
		}
		else if ( ContentProviderSharedPreferences.TYPE.equals( type ) )
		{
			_preferences = new ContentProviderSharedPreferences( _extContext.getActivity(), salt );
			success = true;
		}
		return success;
	}



	public ArrayList<String> getKeys()
	{
		ArrayList<String> keys = new ArrayList<String>();
		if ( _preferences != null )
		{
			keys = _preferences.getKeys();
		}
		return keys;
	}
	
 
	
	public boolean setValue( String key, String value )
	{
		FREUtils.log( TAG, "setValue( %s, %s )", key, value );
		if ( _preferences != null )
		{
			return _preferences.setValue( key, value );
		}
		return false;
	}
	
	
	
	public String getValue( String key )
	{
		FREUtils.log( TAG, "getValue( %s )", key );
		if ( _preferences != null )
		{
			return _preferences.getValue( key );
		}
		return null;
	}
	
	
	
	public void remove( String key )
	{
		FREUtils.log( TAG, "remove( %s )", key );
		if ( _preferences != null )
		{
			_preferences.remove( key );
		}
	}


	public void removeAll()
	{
		FREUtils.log( TAG, "removeAll()" );
		if ( _preferences != null )
		{
			_preferences.removeAll();
		}
	}
	
	
	
	private IExtensionContext _extContext;
	private ISharedPreferences _preferences = null;
	
}
