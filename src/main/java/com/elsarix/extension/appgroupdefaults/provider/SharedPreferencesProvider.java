/*
 * Serves this app's private preference file named appgroupdefaults to other apps by uri: query
 * reads one key, insert writes one, delete removes one or all. Each write commits before
 * returning, so a query made right after it sees the change.
 */
package com.elsarix.extension.appgroupdefaults.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps this app's shared values for the group. A value's uri ends with its key,
 * deleting the provider's own uri clears them all.
 */
public class SharedPreferencesProvider extends ContentProvider
{
	/**
	 * The name of the single column that query returns and the ContentValues key that insert
	 * reads; SharedSharedPreferences uses it on both sides.
	 */
	public static final String VALUE = "value";
	
	
	@Override
	public boolean onCreate()
	{
		return true;
	}
	
	
	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		MatrixCursor cursor = new MatrixCursor( new String[] { VALUE } );
		String value = preferences().getString( uri.getLastPathSegment(), null );
		// A missing key gives an empty cursor rather than a row holding null, so a reader that
		// checks moveToFirst goes on to the next provider.
		if ( value != null )
		{
			cursor.addRow( new Object[] { value } );
		}
		return cursor;
	}
	
	
	@Override
	public Uri insert( Uri uri, ContentValues values )
	{
		// With SharedPreferences, putting a null string removes the key.
		preferences().edit().putString( uri.getLastPathSegment(), values.getAsString( VALUE ) ).commit();
		return uri;
	}
	
	
	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		String key = uri.getLastPathSegment();
		SharedPreferences.Editor editor = preferences().edit();
		( key == null ? editor.clear() : editor.remove( key ) ).commit();
		// Returns 1 whether or not anything was there to remove.
		return 1;
	}
	
	
	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		return 0;
	}
	
	
	@Override
	public String getType( Uri uri )
	{
		return null;
	}
	
	
	private SharedPreferences preferences()
	{
		return getContext().getSharedPreferences( "appgroupdefaults", Context.MODE_PRIVATE );
	}
}
