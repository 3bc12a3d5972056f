package com.elsarix.extension;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.appgroupdefaults.AppGroupDefaultsExtension;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's example: it does the AIR runtime's part on Robolectric's Android host,
 * and prints what each function returns and each event the app is sent.
 * Run with: mvn -q test -Dtest=Example
 */
@RunWith( RobolectricTestRunner.class )
public class Example implements FREContext.Host
{
	@Test
	public void run()
	{
		// The host must be set before any context asks for its Activity or sends an event.
		start( this );
		for ( String type : new String[] { "file", "contentprovider" } )
		{
			// A fresh context for each type, so each storage is used through its own setup.
			FREContext context = new AppGroupDefaultsExtension().createContext( null );
			print( context, "isSupported", type );
			print( context, "setup", "a salt", "com.example.group", type );
			print( context, "setValue", "name", "Ada" );
			print( context, "setValue", "level", "7" );
			print( context, "getValue", "name" );
			print( context, "getKeys" );
			print( context, "remove", "name" );
			print( context, "getKeys" );
			print( context, "removeAll" );
			print( context, "getKeys" );
			context.dispose();
		}
		// Here the helper fails every flow, so this prints a purchase:failed event and then null.
		print( new InAppBillingExtension().createContext( null ), "purchase", "com.example.coins" );
	}
	
	
	/** Starts an Activity for the host, with external storage mounted as on a device */
	public static void start( FREContext.Host host )
	{
		// setup() moves the Activity through create, start and resume, as a launched app would be.
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Without mounted storage, the file type reports that it is unsupported.
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		FREContext.host = host;
	}
	
	
	/** Calls a context's function by name, then lets the main looper run */
	public static FREObject call( FREContext context, String name, String... args )
	{
		FREObject[] objects = new FREObject[args.length];
		for ( int i = 0; i < args.length; i++ )
		{
			objects[i] = FREObject.newObject( args[i] );
		}
		FREObject result = context.getFunctions().get( name ).call( context, objects );
		// Runs what the call posted to the main looper, so the next call sees its effect.
		shadowOf( getMainLooper() ).idle();
		return result;
	}
	
	
	private static void print( FREContext context, String name, String... args )
	{
		System.out.println( name + Arrays.toString( args ) + " -> " + call( context, name, args ) );
	}
	
	
	public Activity getActivity()
	{
		return activity;
	}
	
	
	/**
	 * level carries the event's data text.
	 */
	public void onStatusEvent( String code, String level )
	{
		System.out.println( "event " + code + ": " + level );
	}
	
	
	static Activity activity;
}
