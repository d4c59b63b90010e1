package com.iflytek.ui.bussness;

/** Told the end of a DIY ring opening started by BusinessOpenFlow. */
public interface OpenDiyRingCallback
{
	void onOpenDiyRingByCodeSuccess();

	/** The number had the DIY ring already. */
	void onOpenDiyRingByCodeHasOpen();

	/** The user chose to open it for another number. */
	void onOpenDiyRingByCodeChangeCaller();
}
