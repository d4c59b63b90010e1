package com.iflytek.bli;

/**
 * Names that tie the app's broadcasts to its package: the package name and the prefix of its own
 * actions.
 */
public final class BliConfig {

	private static final BliConfig INSTANCE = new BliConfig();

	/** The app's package (the package of its R class). */
	public final String mPackageName = com.iflytek.ringdiyclient.R.class.getPackage().getName();

	/** Prefix of the app's own broadcast actions. */
	public final String actionPrefix = mPackageName + ".action.";

	private BliConfig() {
	}

	public static BliConfig getInstance() {
		return INSTANCE;
	}
}
