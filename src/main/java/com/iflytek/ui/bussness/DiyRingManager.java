package com.iflytek.ui.bussness;

/** Holds the one DiyRingSender: prepare() makes it, getInstance() gives it. */
public final class DiyRingManager
{
	private static DiyRingSender sSender;

	private DiyRingManager()
	{
	}

	public static synchronized void prepare()
	{
		if (sSender == null)
		{
			sSender = new DiyRingSender();
		}
	}

	/** Null until prepare() has run. */
	public static synchronized DiyRingSender getInstance()
	{
		return sSender;
	}
}
