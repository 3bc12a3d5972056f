package com.elsarix.core.utils;

import android.util.Log;

public class FREUtils
{
	public static final String TAG = FREUtils.class.getSimpleName();
	
	/** The context of the extension, set when the extension creates it */
	public static IExtensionContext context;
	
	
	/**
	 * The arguments go through String.format, so a literal % in format must be written %%.
	 */
	public static void log( String tag, String format, Object... args )
	{
		Log.d( tag, String.format( format, args ) );
	}
	
	
	public static void handleException( Exception e )
	{
		Log.e( TAG, e.toString(), e );
	}
}
