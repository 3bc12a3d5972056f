/*
 * A store of string values by key, with listing, removal of one or all values, and disposal.
 */
package com.elsarix.extension.appgroupdefaults.controller;

import java.util.ArrayList;

public interface ISharedPreferences
{
	void dispose();
	
	ArrayList<String> getKeys();
	
	boolean setValue( String key, String value );
	
	String getValue( String key );
	
	void remove( String key );
	
	void removeAll();
}
