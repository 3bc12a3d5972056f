/*
 * Bridges the app to AppGroupDefaultsController: each named function unpacks the app's FREObject
 * arguments by position, calls the controller, and wraps its result back as an FREObject. One
 * controller belongs to each context and is shared by all of its functions, and dispose hands
 * disposal to it.
 */
package com.elsarix.extension.appgroupdefaults;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.AppGroupDefaultsController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppGroupDefaultsContext extends FREContext implements IExtensionContext
{
	public AppGroupDefaultsContext()
	{
		// The field is static, so FREUtils reaches whichever context was created last.
		FREUtils.context = this;
		_controller = new AppGroupDefaultsController( this );
	}
	
	
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}
	
	
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put( "isSupported", ( context, args ) -> FREObject.newObject( _controller.isSupported( args[0].getAsString() ) ) );
		// The arguments are passed on by position only; the tests send the salt, the group name
		// and the storage type, in that order.
		functions.put( "setup", ( context, args ) -> FREObject.newObject( _controller.setup( args[0].getAsString(), args[1].getAsString(), args[2].getAsString() ) ) );
		functions.put( "getKeys", ( context, args ) -> {
			ArrayList<String> keys = _controller.getKeys();
			// The array is sized to the key list and filled by index, so the controller's order is
			// kept, e.g. keys a and b reach the app as [a, b].
			FREArray array = FREArray.newArray( keys.size() );
			for ( int i = 0; i < keys.size(); i++ )
			{
				array.setObjectAt( i, FREObject.newObject( keys.get( i ) ) );
			}
			return array;
		} );
		functions.put( "setValue", ( context, args ) -> FREObject.newObject( _controller.setValue( args[0].getAsString(), args[1].getAsString() ) ) );
		functions.put( "getValue", ( context, args ) -> FREObject.newObject( _controller.getValue( args[0].getAsString() ) ) );
		// remove and removeAll return null, so the app gets no value back.
		functions.put( "remove", ( context, args ) -> { _controller.remove( args[0].getAsString() ); return null; } );
		functions.put( "removeAll", ( context, args ) -> { _controller.removeAll(); return null; } );
		return functions;
	}
	
	
	public void dispose()
	{
		_controller.dispose();
	}
	
	
	private AppGroupDefaultsController _controller;
}
