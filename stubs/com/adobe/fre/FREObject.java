// Stand-in for the AIR runtime's Java API: a value passed between the app and the extension.
package com.adobe.fre;

public class FREObject
{
	public static FREObject newObject( String value )
	{
		return new FREObject( value );
	}
	
	
	public static FREObject newObject( boolean value )
	{
		return new FREObject( value );
	}
	
	
	protected FREObject( Object value )
	{
		_value = value;
	}
	
	
	public String getAsString()
	{
		return (String)_value;
	}
	
	
	@Override
	public String toString()
	{
		return String.valueOf( _value );
	}
	
	
	private Object _value;
}
