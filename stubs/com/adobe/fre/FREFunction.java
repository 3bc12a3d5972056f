// Stand-in for the AIR runtime's Java API: a function of a context that the app calls by name.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
