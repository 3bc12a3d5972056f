/*
 * Gives code outside a context the host Activity and a way to send the app events.
 */
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
	Activity getActivity();
	
	void dispatchEvent( String code, String data );
}
