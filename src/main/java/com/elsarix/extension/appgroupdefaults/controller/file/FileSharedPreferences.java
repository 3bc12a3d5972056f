/*
 * Keeps string preferences as one JSON object in a dot-prefixed file in the Documents folder of
 * external storage, named after the group, so stores given the same group share one file. Every
 * public call first checks that external storage is mounted, then reads and parses the whole file,
 * changes the object and writes all of it back. With a usable salt the whole file is encrypted
 * with a key derived from it; otherwise it is plain JSON text. The private read and write helpers
 * raise RuntimeException, which the public calls pass to FREUtils.handleException before returning
 * false, null or an empty list.
 */
package com.elsarix.extension.appgroupdefaults.controller.file;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.appgroupdefaults.controller.EncryptUtil;
import com.elsarix.extension.appgroupdefaults.controller.ISharedPreferences;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class FileSharedPreferences  implements ISharedPreferences
{

	public static final String TAG = FileSharedPreferences.class.getSimpleName();
	
	public static final String TYPE = "file";
	
	
	
	/**
	 * Is the storage supported
	 * 
	 * @return 
	 */
	public static boolean isSupported() 
	{
		FREUtils.log( TAG, "Environment.getExternalStorageState() = %s", Environment.getExternalStorageState() );
		// The state is checked on every call, so any state other than mounted, read-only included,
		// makes the store unusable from then on.
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
		{
			return true;
		}		
		return false;
	}

		
	
	
	public FileSharedPreferences( final Activity activity, String salt, String group )
	{
		_activity = activity;
		_salt = salt;
		_group = group;
		
		if ( !TextUtils.isEmpty( salt ) ) 
		{
			// Made at once: the calls that follow read and write with it
			try
			{
				// The key is made at once because every later read and write uses it. If
				// generation throws, _secret stays null and the file is read and written as plain
				// JSON.
				_secret = EncryptUtil.generateKey( _salt );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		else
		{
			FREUtils.log( TAG, "no salt provided" );
		}
	}
	
	
	
	public void dispose()
	{
		_activity = null;
	}
	
	
	
	public ArrayList<String> getKeys()
	{
		ArrayList<String> keys = new ArrayList<String>();
		if ( isSupported() )
		{
			try
			{
				// Keys come from the parsed file, so a missing or empty file gives an empty list.
				JSONObject preferences = readPreferences();
				Iterator<String> i = preferences.keys();
				while ( i.hasNext() )
				{
					keys.add( i.next() );
				}
			}
			catch ( Exception e )
			{
				FREUtils.handleException( e );
			}
		}
		return keys;
	}


	
	public boolean setValue( String key, String value )
	{
		FREUtils.log( TAG, "setValue( %s, %s )", key, value );
		if ( isSupported() )
		{
			try 
			{
				JSONObject preferences = readPreferences();
				// put replaces any existing value for the key before the whole object is written
				// back.
				preferences.put( key, value );
				writePreferences( preferences );
				return true;
			}
			catch ( Exception e )
			{
				FREUtils.handleException( e );
			}
		}
		return false;
	}


	
	public String getValue( String key )
	{
		FREUtils.log( TAG, "getValue( %s )", key );
		if ( isSupported() )
		{
			try
			{
				JSONObject preferences = readPreferences();
				// The has check makes a missing key return null instead of throwing from
				// getString.
				if ( preferences.has( key ) )
				{
					return preferences.getString( key );
				}
			}
			catch ( Exception e )
			{
				FREUtils.handleException( e );
			}
		}
		return null;
	}


	
	public void remove( String key )
	{
		FREUtils.log( TAG, "remove( %s )", key );
		if ( isSupported() )
		{
			try
			{
				JSONObject preferences = readPreferences();
				// The file is written only when the key was present, so removing an absent key
				// leaves it untouched.
				if ( preferences.has( key ) )
				{
					preferences.remove( key );
					writePreferences( preferences );
				}
			}
			catch ( Exception e )
			{
				FREUtils.handleException( e );
			}
		}
	}


	
	public void removeAll()
	{
		FREUtils.log( TAG, "removeAll()" );
		if ( isSupported() )
		{
			try 
			{
				// An empty object is written rather than the file deleted, so the file remains
				// with no entries, encrypted if a key is set.
				JSONObject preferences = new JSONObject( );
				writePreferences( preferences );
			}
			catch ( Exception e )
			{
				FREUtils.handleException( e );
			}
		}
	}
	
	
	
	//--------------------------------------------------------------------------
	//
	//  File use
	//
	//--------------------------------------------------------------------------

	
	private JSONObject readPreferences()
	{
		try
		{
			String data;
			byte[] bytes = readBytes();
			// With a key, the whole file is decrypted as one block. A file written without a key,
			// or under another salt, fails here, and so does the public call.
			if ( _secret != null )
			{
				data = EncryptUtil.decrypt( bytes, _secret );
			}
			else
			{
				data = new String( bytes, Charset.forName( "UTF-8" ) );
			}
			// A missing file reads as zero bytes and so parses to an empty object.
			if ( data.length() > 0 )
			{
				return new JSONObject( data );
			}
		}
		catch ( Throwable e )
		{
			// Wrapping any Throwable lets the public methods catch it as an Exception.
			throw new RuntimeException( e );
		}
		return new JSONObject();
	}
	
	
	
	private void writePreferences( JSONObject preferences )
	{
		try
		{
			String data = preferences.toString();
			byte[] bytes;
			if ( _secret != null )
			{
				bytes = EncryptUtil.encrypt( data, _secret );
			}
			else
			{
				bytes = data.getBytes();
			}
			writeBytes( bytes );
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
	}
	
	
	
	
	private String readString()
	{
		// Lines are appended without separators, so any line breaks in the file are dropped.
		String data = "";
		final File f = getFile( _group );
		if ( f.exists() )
		{		
			try
			{
				FileInputStream in = new FileInputStream( f );
				BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
					
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ( ( line = reader.readLine() ) != null )
				{
					sb.append( line );
				}
					
				reader.close();
				in.close();
				
				data =  sb.toString();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			return data;
		}
		return data;
	}

	
	
	private void writeString( String data )
	{
		final File f = getFile( _group );
		try 
		{
			FileOutputStream os = new FileOutputStream( f );
			OutputStreamWriter osw = new OutputStreamWriter( os );
			osw.write( data );
			osw.close();
			os.close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Returns the whole file, read in 1024-byte chunks. A missing file or a read error gives an
	 * empty array.
	 */
	private byte[] readBytes()
	{
		final File f = getFile( _group );
		if ( f.exists() )
		{		
			try
			{
				FileInputStream in = new FileInputStream( f );
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				byte[] b = new byte[1024];
				int bytesRead = 0;
				while ( ( bytesRead = in.read( b) ) != -1)
				{
				    bos.write( b, 0, bytesRead );
				}					
				in.close();
				return bos.toByteArray();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
					
		}
		return new byte[0];
	}

	
	
	private void writeBytes( byte[] data )
	{
		final File f = getFile( _group );
		try 
		{
			// Opening the stream truncates the file, so each write replaces the whole contents.
			FileOutputStream os = new FileOutputStream( f );
			BufferedOutputStream bos = new BufferedOutputStream( os );
			bos.write( data );
			bos.flush();
			bos.close();
			os.close();
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
		
	}
	
	
	
	private File getFile( String group )
	{
		final File documentsFolder = new File( Environment.getExternalStorageDirectory(), "/Documents" );
		// The folder is created, if absent, on every lookup. The result of mkdirs is not checked.
		documentsFolder.mkdirs();

		return new File( documentsFolder, filenameForGroup( group ) );
	}
	
	
	
	private String filenameForGroup( String group )
	{
		// Example: group "shared" gives the file name ".shared.dtc".
		return "." + group + ".dtc";
	}

	
	
	private Activity _activity;
    private SecretKey _secret = null;
    private String _salt;
    private String _group;
	
	
}
