/*
 * Keeps the getString, edit and commit shape of SharedPreferences, but stores through the group's
 * content providers. The provider list is found once, in the constructor, so providers installed
 * later are not seen by this instance. An Editor only records its changes; commit replays the
 * whole list against each provider in turn, in the order the calls were made.
 */
package com.elsarix.extension.appgroupdefaults.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Shared preferences kept by every provider of the group: writes go to each of them,
 * a read answers from the first that holds the key.
 */
public class SharedSharedPreferences
{
	public SharedSharedPreferences( Context context )
	{
		_resolver = context.getContentResolver();
		_providers = SharedProviderFinder.get( context ).findProviders();
	}
	
	
	public String getString( String key, String defValue )
	{
		for ( Uri provider : _providers )
		{
			Cursor cursor = _resolver.query( keyUri( provider, key ), null, null, null, null );
			try
			{
				// A null or empty cursor means this provider lacks the key, so the loop tries the
				// next one; with no providers at all, defValue is returned.
				if ( cursor != null && cursor.moveToFirst() )
				{
					return cursor.getString( 0 );
				}
			}
			finally
			{
				// Runs on the early return too, so no cursor is left open.
				if ( cursor != null ) cursor.close();
			}
		}
		return defValue;
	}
	
	
	public Editor edit()
	{
		return new Editor();
	}
	
	
	public class Editor
	{
		public Editor putString( String key, String value )
		{
			ContentValues values = new ContentValues();
			values.put( SharedPreferencesProvider.VALUE, value );
			// The value is captured now, but the insert only runs at commit, once for each
			// provider.
			_changes.add( provider -> _resolver.insert( keyUri( provider, key ), values ) );
			return this;
		}
		
		
		public Editor remove( String key )
		{
			_changes.add( provider -> _resolver.delete( keyUri( provider, key ), null, null ) );
			return this;
		}
		
		
		public Editor clear()
		{
			// The provider's root uri has no last path segment, which SharedPreferencesProvider
			// treats as clearing everything.
			_changes.add( provider -> _resolver.delete( provider, null, null ) );
			return this;
		}
		
		
		public boolean commit()
		{
			for ( Uri provider : _providers )
			{
				for ( Consumer<Uri> change : _changes )
				{
					change.accept( provider );
				}
			}
			// Answers true even when there are no providers and nothing was written.
			return true;
		}
		
		
		private List<Consumer<Uri>> _changes = new ArrayList<Consumer<Uri>>();
	}
	
	
	private static Uri keyUri( Uri provider, String key )
	{
		return provider.buildUpon().appendPath( key ).build();
	}
	
	
	private ContentResolver _resolver;
	private List<Uri> _providers;
}
