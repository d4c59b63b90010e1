/*
 * Plain payload holding one untyped list field, callShowTags, and no behaviour.
 */
package com.iflytek.callshow.event;

import java.util.ArrayList;

public class CallShowTagListDataEvent
{
	public ArrayList callShowTags;
}
