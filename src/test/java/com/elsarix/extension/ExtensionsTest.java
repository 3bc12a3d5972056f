/*
 * Robolectric tests of both extensions, driven through the same name-based function calls the app
 * makes. The class acts as the FREContext host: Example.start installs it before each test, and
 * each status event a context dispatches is collected in _events as text. The AppGroupDefaults
 * helpers write values through one context, read them back through a second context with the same
 * setup, then remove them, covering the file and content-provider types with and without a salt.
 * The billing tests mostly drive PurchaseListener directly and check the JSON of its single event.
 */
package com.elsarix.extension;

import static android.os.Looper.getMainLooper;
import static com.elsarix.extension.Example.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.adobe.fre.FREContext;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.AppGroupDefaultsExtension;
import com.elsarix.extension.appgroupdefaults.controller.AppGroupDefaultsController;
import com.elsarix.extension.appgroupdefaults.provider.SharedSharedPreferences;
import com.elsarix.extension.inappbilling.InAppBillingExtension;
import com.elsarix.extension.inappbilling.controller.listeners.PurchaseListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith( RobolectricTestRunner.class )
public class ExtensionsTest implements FREContext.Host
{
	/**
	 * A distinctive phrase, so a test can search raw stored bytes for it and tell plain storage
	 * from encrypted storage.
	 */
	private static final String VALUE = "a value of the group";
	
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private List<String> _events = new ArrayList<String>();
	
	
	@Before
	public void start()
	{
		// Runs before each test: it builds a fresh Activity, mounts external storage and makes
		// this instance the host, so this test's events reach _events.
		Example.start( this );
	}
	
	
	public Activity getActivity()
	{
		return Example.activity;
	}
	
	
	public void onStatusEvent( String code, String level )
	{
		// Code and data are joined by one space, which the expected strings such as
		// purchase:failed followed by the JSON rely on.
		_events.add( code + " " + level );
	}
	
	
	//
	//	AppGroupDefaults
	
	private static FREContext newContext()
	{
		// The extension ignores the context type, so null is enough.
		return new AppGroupDefaultsExtension().createContext( null );
	}
	
	
	/** Sets two values, reads them back, and returns a new context of the same setup */
	private static FREContext setValues( String salt, String type )
	{
		FREContext context = newContext();
		assertEquals( "true", call( context, "setup", salt, "group", type ).toString() );
		call( context, "setValue", "a", VALUE );
		call( context, "setValue", "b", "2" );
		assertEquals( "2", call( context, "getValue", "b" ).toString() );
		// The order of the keys is asserted too, not only their presence.
		assertEquals( "[a, b]", call( context, "getKeys" ).toString() );
		
		// A second context with the same salt, group and type must see the value written through
		// the first, so values outlive the context that wrote them.
		FREContext again = newContext();
		call( again, "setup", salt, "group", type );
		assertEquals( VALUE, call( again, "getValue", "a" ).toString() );
		return again;
	}
	
	
	private static void removeValues( FREContext context )
	{
		call( context, "remove", "a" );
		// A missing value reaches the app as a null string, which prints as null.
		assertEquals( "null", call( context, "getValue", "a" ).toString() );
		assertEquals( "[b]", call( context, "getKeys" ).toString() );
		call( context, "removeAll" );
		// After removeAll, both the key list and the remaining value b must be gone.
		assertEquals( "[]", call( context, "getKeys" ).toString() );
		assertEquals( "null", call( context, "getValue", "b" ).toString() );
	}
	
	
	private static File file()
	{
		// Where the file type's storage is expected on external storage; the tests read, delete
		// and replace it directly.
		return new File( Environment.getExternalStorageDirectory(), "Documents/.group.dtc" );
	}
	
	
	private static String fileText() throws Exception
	{
		// Decoding the raw bytes as UTF-8 lets contains() find VALUE when it is stored in plain
		// text.
		return new String( Files.readAllBytes( file().toPath() ), "UTF-8" );
	}
	
	
	/** Whether this process still holds the group's file open */
	private static boolean fileIsOpen() throws Exception
	{
		// On Linux each entry here links to a file this process holds open, and the canonical path
		// resolves that link so it can be compared with the group's file.
		for ( File fd : new File( "/proc/self/fd" ).listFiles() )
		{
			if ( fd.getCanonicalPath().equals( file().getCanonicalPath() ) ) return true;
		}
		return false;
	}
	
	
	/** A controller whose calls are made in one frame, before the main looper runs what they post */
	private static AppGroupDefaultsController controller( String salt, String type )
	{
		// The cast holds because AppGroupDefaultsContext implements IExtensionContext; calling the
		// controller directly skips Example.call, which idles the main looper after each call.
		AppGroupDefaultsController controller = new AppGroupDefaultsController( (IExtensionContext)newContext() );
		controller.setup( salt, "group", type );
		return controller;
	}
	
	
	@Test
	public void isSupported()
	{
		FREContext context = newContext();
		assertEquals( "true", call( context, "isSupported", "file" ).toString() );
		assertEquals( "true", call( context, "isSupported", "contentprovider" ).toString() );
		assertEquals( "false", call( context, "isSupported", "other" ).toString() );
		// The file type depends on mounted external storage, so unmounting it turns the answer to
		// false.
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_REMOVED );
		assertEquals( "false", call( context, "isSupported", "file" ).toString() );
	}
	
	
	@Test
	public void fileWithoutSalt() throws Exception
	{
		// With an empty salt the value is stored as plain text, and no call leaves the file open
		// afterwards.
		FREContext context = setValues( "", "file" );
		assertTrue( fileText().contains( VALUE ) );
		assertFalse( fileIsOpen() );
		removeValues( context );
		
		// A file that can't be written
		file().delete();
		// A directory at the file's path makes the write fail, and setValue must then answer false
		// to the app.
		file().mkdir();
		assertEquals( "false", call( context, "setValue", "a", VALUE ).toString() );
	}
	
	
	@Test
	public void fileWithSaltIsEncrypted() throws Exception
	{
		FREContext context = setValues( "salt", "file" );
		// With a salt, the plain value never appears in the file.
		assertFalse( fileText().contains( VALUE ) );
		
		FREContext otherSalt = newContext();
		call( otherSalt, "setup", "other salt", "group", "file" );
		// A context with a different salt reads null for a key the group holds, and its write
		// answers false.
		assertEquals( "null", call( otherSalt, "getValue", "a" ).toString() );
		assertEquals( "false", call( otherSalt, "setValue", "c", "3" ).toString() );
		removeValues( context );
		
		AppGroupDefaultsController inOneFrame = controller( "salt", "file" );
		// Called in one frame, with no looper run, setValue already answers true, and whatever has
		// reached the file by then holds no plain VALUE.
		assertTrue( inOneFrame.setValue( "c", VALUE ) );
		assertFalse( fileText().contains( VALUE ) );
	}
	
	
	@Test
	public void contentProviderWithAndWithoutSalt()
	{
		// Reads the providers directly, without the controller, to see what the content-provider
		// type really stored.
		SharedSharedPreferences stored = new SharedSharedPreferences( Example.activity );
		removeValues( setValues( "", "contentprovider" ) );
		
		FREContext context = setValues( "salt", "contentprovider" );
		assertFalse( stored.getString( "a", "" ).contains( VALUE ) );
		removeValues( context );
		
		AppGroupDefaultsController inOneFrame = controller( "", "contentprovider" );
		// Lets the looper run anything the setup posted, so the batch below starts from a settled
		// controller.
		shadowOf( getMainLooper() ).idle();
		for ( String key : new String[] { "a", "b", "c" } )
		{
			inOneFrame.setValue( key, VALUE );
		}
		// Three writes and two removes made in one frame must keep their call order once run: only
		// c is left after idling.
		inOneFrame.remove( "a" );
		inOneFrame.remove( "b" );
		shadowOf( getMainLooper() ).idle();
		assertEquals( "[c]", inOneFrame.getKeys().toString() );
		inOneFrame.removeAll();
		// removeAll followed by a write in the same frame must not wipe that later write, so only
		// d remains.
		inOneFrame.setValue( "d", VALUE );
		shadowOf( getMainLooper() ).idle();
		assertEquals( "[d]", inOneFrame.getKeys().toString() );
	}
	
	
	@Test
	public void mistakes()
	{
		FREContext context = newContext();
		// A context with no setup answers null and an empty list rather than failing, and an
		// unknown type makes setup answer false.
		assertEquals( "null", call( context, "getValue", "a" ).toString() );
		assertEquals( "[]", call( context, "getKeys" ).toString() );
		assertEquals( "false", call( context, "setup", "", "group", "other" ).toString() );
	}
	
	
	//
	//	InAppBilling
	
	/** The one event sent for the result */
	private String finish( int response, Purchase purchase )
	{
		IExtensionContext context = (IExtensionContext)new InAppBillingExtension().createContext( null );
		// Calls the listener with a chosen response code and purchase, without going through the
		// helper.
		new PurchaseListener( context ).onIabPurchaseFinished( new IabResult( response, "message" ), purchase );
		assertEquals( 1, _events.size() );
		// Removing the event leaves the list empty for the next call in the same test.
		return _events.remove( 0 );
	}
	
	
	@Test
	public void purchaseRequestUnpaid()
	{
		// Goes through the helper: launchPurchaseFlow as shown reports code 3 at once with no
		// purchase, which the listener sends as purchase:failed with no purchases list.
		call( new InAppBillingExtension().createContext( null ), "purchase", "coins" );
		assertEquals( "[purchase:failed {\"responseCode\":3,\"message\":\"Billing service unavailable\"}]", _events.toString() );
	}
	
	
	@Test
	public void paidPurchaseUpdates()
	{
		// Code 0 with a purchase gives purchases:updated, with the purchase's sku sent as
		// productId.
		assertEquals( "purchases:updated {\"responseCode\":0,\"message\":\"message\",\"purchases\":[{\"orderId\":\"order\",\"productId\":\"coins\",\"token\":\"token\"}]}",
				finish( IabHelper.BILLING_RESPONSE_RESULT_OK, new Purchase( "order", "coins", "token" ) ) );
	}
	
	
	@Test
	public void cancelUpdatesWithoutPurchase()
	{
		// Both cancel codes, Google Play's 1 and the helper's own -1005, are reported as
		// purchases:updated with an empty list, not as a failure.
		for ( int response : new int[] { IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, IabHelper.IABHELPER_USER_CANCELLED } )
		{
			assertEquals( "purchases:updated {\"responseCode\":" + response + ",\"message\":\"message\",\"purchases\":[]}", finish( response, null ) );
		}
	}
	
	
	@Test
	public void unlistedResponseFails()
	{
		// Code 2, for which IabHelper defines no constant, gives purchase:failed with no purchase
		// field.
		assertEquals( "purchase:failed {\"responseCode\":2,\"message\":\"message\"}", finish( 2, null ) );
	}
}
