/*
 * Plain payload pairing an untyped item list with a hasMore flag.
 */
package com.iflytek.callshow.event;

import java.util.ArrayList;

public class CallShowListDataEvent
{
	public ArrayList callShowItems;
	public boolean hasMore;
}
