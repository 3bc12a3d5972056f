// Stand-in for the AIR runtime's Java API: the runtime loads a native extension through this class.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();
	
	FREContext createContext( String contextType );
	
	void dispose();
}
