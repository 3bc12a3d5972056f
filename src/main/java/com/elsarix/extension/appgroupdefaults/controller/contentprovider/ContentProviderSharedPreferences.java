/*
 * Keeps string preferences in a store shared through a content provider, optionally encrypting
 * values with a key derived from a salt. The constructor and every write post their work to a
 * Handler on the creating thread's looper, which runs posted tasks in order, so key generation,
 * store creation and writes happen in call order. The store gives no key listing, so a
 * comma-joined index of key names is kept under a reserved entry and updated with each write or
 * removal. _isSupported stays false until the posted setup task runs, and calls made before then
 * return false, null or an empty list.
 */
package com.elsarix.extension.appgroupdefaults.controller.contentprovider;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.appgroupdefaults.controller.EncryptUtil;
import com.elsarix.extension.appgroupdefaults.controller.ISharedPreferences;
import com.elsarix.extension.appgroupdefaults.provider.SharedProviderFinder;
import com.elsarix.extension.appgroupdefaults.provider.SharedSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.SecretKey;

/**
 * Shared preferences stored through a shared content provider.
 * 
 * <h3>Encryption</h3>
 * 
 * If a salt is provided, it is used to generate the key that encrypts the stored values,
 * so ensure you don't change it.
 * 
 */
public class ContentProviderSharedPreferences implements ISharedPreferences
{
	public static final String TAG = ContentProviderSharedPreferences.class.getSimpleName();
	
	public static final String TYPE = "contentprovider";
		
	private static final String KEYS  = "__com_elsarix_appgroupdefaults_keys"; 
	
	
	
	
	/**
	 * Key generation is posted before store creation, so the key exists before any later posted
	 * write encrypts with it. If generation throws, _secret stays null and values are stored as
	 * plain text.
	 */
	public ContentProviderSharedPreferences( final Activity activity, String salt )
	{
		_salt = salt;
		_handler = new Handler();
		if (!TextUtils.isEmpty(salt)) {
			_handler.post( new Runnable() {
				public void run()
				{
					try
					{
						_secret = EncryptUtil.generateKey( _salt );
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			FREUtils.log( TAG, "no salt provided" );
		}
		
		
		_handler.post( new Runnable() {
			public void run()
			{
				try 
				{
					_preferences = new SharedSharedPreferences( activity.getApplicationContext() );
				}
				catch (Exception e)
				{
					_preferences = null;
					e.printStackTrace();
				}
				
				// The instance becomes usable only here. Provider availability is checked once and
				// the result is kept.
				_isSupported = isSupported();
			}
		});
	}


	
	public void dispose()
	{
	}
	
	
	

	/**
	 * Is the storage supported
	 * 
	 * @return 
	 */
	public static boolean isSupported() 
	{
		boolean isSupported = false;
		try
		{
			// Needs the extension context's activity. Any exception, such as a missing context,
			// counts as unsupported.
			SharedProviderFinder finder = SharedProviderFinder.get( FREUtils.context.getActivity().getApplicationContext() );
			if ( finder.findProviders().size() > 0)
			{
				isSupported = true;
			}
		}
		catch ( Exception e ) {}
		return isSupported;
	}
	
	
	
	
	/**
	 * Get a list of all of the keys
	 * @return 
	 */
	public ArrayList<String> getKeys()
	{
		if ( _isSupported )
		{
			try 
			{
				// A pending index from writeKeys takes precedence over the stored one, because its
				// posted write may not have run yet. Example: setValue("a") then setValue("b") in
				// a row; the second call must see "a" to build "a,b".
				String keysString = _postedKeys != null ? _postedKeys : _preferences.getString( KEYS, null );
				if ( !TextUtils.isEmpty( keysString ) )
				{
					return new ArrayList<String>( Arrays.asList( keysString.split( "," ) ) );
				}
			}
			catch (Exception e)	{ e.printStackTrace(); }
		}
		
		return new ArrayList<String>();
	}
	
	
	
	/**
	 * Sets a key value pair in the store. The write is posted to the handler and is not synchronous.
	 * 
	 * @param key		The key to set
	 * @param value		The value
	 * @return	Success of the call, note that the actual storage is delayed.
	 */
	public boolean setValue( final String key, final String value )
	{
		long startTime = System.currentTimeMillis();
		FREUtils.log( TAG, "setValue( %s, %s )", key, value );
		if ( _isSupported )
		{
			try
			{
				// The reserved index entry is never listed among the keys.
				if ( !KEYS.equals(key) )
				{
					ArrayList<String> keys = getKeys();
					if ( !keys.contains( key ) )
					{
						keys.add( key );
						writeKeys( keys );
					}
				}
				
				_handler.post( new Runnable() {
					public void run()
					{
						try
						{
							_preferences.edit().putString( key, encrypt(value) ).commit();
						}
						catch ( Exception e ) 
						{
							e.printStackTrace();
						}
					}
				});
				
				FREUtils.log( TAG, "setValue: %d", ( System.currentTimeMillis() - startTime ) );
				
				// True means the write was posted, not committed. A later commit failure is only
				// printed.
				return true;
			}
			catch ( Exception e ) { e.printStackTrace(); }
		}
		return false;
	}
	
	
	
	public String getValue( String key )
	{
		FREUtils.log( TAG, "getValue( %s )", key );
		if ( _isSupported )
		{
			try 
			{
				return decrypt( _preferences.getString( key, null ) );
			}
			catch (Exception e)	{ e.printStackTrace(); }
		}
		return null;
	}
	
	
	
	public void remove( final String key )
	{
		FREUtils.log( TAG, "remove( %s )", key );
		if ( _isSupported )
		{
			try
			{
				// The removal is posted before the index update, so both commits run in that order
				// on the looper.
				_handler.post( new Runnable() {
					public void run()
					{
						try
						{
							_preferences.edit().remove( key ).commit();
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					}
				});
				
				ArrayList<String> keys = getKeys();
				keys.remove( key );
				writeKeys( keys );
			}
			catch ( Exception e ) { e.printStackTrace(); }
		}
	}
	
	
	
	public void removeAll()
	{
		FREUtils.log( TAG, "removeAll()" );
		if ( _isSupported )
		{
			_handler.post( new Runnable() {
				public void run()
				{
					try
					{
						_preferences.edit().clear().commit();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
			});
			// The empty index is posted after the clear task, so it is written once the store has
			// been cleared.
			writeKeys( new ArrayList<String>() );
		}
	}

	
	
	private void writeKeys( ArrayList<String> keys )
	{
		final String keysString = TextUtils.join( ",", keys );
		FREUtils.log( TAG, "writeKeys(): %s", keysString );
		// The list is recorded before posting so that getKeys sees it at once.
		_postedKeys = keysString;
		_handler.post( new Runnable() {
			public void run()
			{
				try
				{
					_preferences.edit().putString( KEYS, keysString ).commit();
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				// A reference comparison lets only the task for the newest posted list clear it.
				// Example: "a" then "a,b" are posted before either runs. The first task finds
				// "a,b" held and leaves it; the second clears it, after which getKeys reads the
				// store.
				if ( _postedKeys == keysString )
				{
					_postedKeys = null;
				}
			}
		});
	}

	
	
    /**
     * Returns Base64 of the encrypted bytes. With no key, or if encryption throws, the clear text
     * is returned unchanged and stored as is.
     */
    private String encrypt (String clearText)
    {
        String encryptedText = clearText;

        if (_secret != null) 
        {

	        try
	        {
	            byte[] encryptedData = EncryptUtil.encrypt( clearText, _secret );
	            encryptedText = Base64.encodeToString( encryptedData, Base64.DEFAULT );
	        }
	        catch ( Exception e )
	        {
	            e.printStackTrace();
	        }

        }

        return encryptedText;
    }



    /**
     * Null passes through. With no key, or if decoding or decryption throws, the stored text is
     * returned unchanged.
     */
    private String decrypt (String encryptedText)
    {
        String decryptedText = encryptedText;

        if (encryptedText != null 
        		&& _secret != null) 
        {
	        try
	        {
	            byte[] toDecrypt = Base64.decode( encryptedText, Base64.DEFAULT );
	                decryptedText = EncryptUtil.decrypt( toDecrypt, _secret );
	        }
	        catch ( Exception e )
	        {
	            e.printStackTrace();
	        }

        }

        return decryptedText;
    }





    private SecretKey _secret 						= null;
    private String _salt;
    private SharedSharedPreferences _preferences;
    private String _postedKeys = null;		// the key index last posted, until it is written
    private boolean _isSupported = false;
    private Handler _handler;
	
}
