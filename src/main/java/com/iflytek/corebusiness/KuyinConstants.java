/*
 * Holds string constants shared across the app: a package name, bundle argument keys, broadcast
 * action names and keys for push settings.
 */
package com.iflytek.corebusiness;

public final class KuyinConstants {
	public static final String PACKAGE_NAME_READER = "com.reader.mfxsdq";

	public static final String BUNDLE_ARGUMENT_BODY = "bundle_argument_body";
	public static final String BUNDLE_ARGUMENT_TOKEN = "bundle_argument_token";

	public static final String ACTION_EXIT_APP = "action_exit_app";
	public static final String ACTION_UPLOAD_TOKEN_SUCCESS = "action_upload_token_success";
	public static final String ACTION_PUSH_TOKEN_LOST = "action_push_token_Lost";
	public static final String ACTION_PUSH_UPDATE_SHOW = "action_push_update_show";
	public static final String ACTION_JINGDONG_CONFIG = "action_jingdong_config";

	public static final String KEY_PUSH_VERSION_NAME = "push_version_name";
	public static final String KEY_PUSH_TOKEN = "push_token";
	public static final String KEY_PUSH_CHANNEL = "push_channel";

	/**
	 * This is the only instance, because the constructor is private; every constant is static and
	 * can be read without it.
	 */
	public static final KuyinConstants INSTANCE = new KuyinConstants();
	private KuyinConstants() {}
}
