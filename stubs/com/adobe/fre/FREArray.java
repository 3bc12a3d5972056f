// Stand-in for the AIR runtime's Java API: an array passed from the extension to the app.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FREArray extends FREObject
{
	public static FREArray newArray( int length )
	{
		return new FREArray( new ArrayList<FREObject>( Collections.nCopies( length, (FREObject)null ) ) );
	}
	
	
	private FREArray( List<FREObject> items )
	{
		super( items );
		_items = items;
	}
	
	
	public void setObjectAt( long index, FREObject value )
	{
		_items.set( (int)index, value );
	}
	
	
	private List<FREObject> _items;
}
