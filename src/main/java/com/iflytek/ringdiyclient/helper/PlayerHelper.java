/*
 * Static shortcut to the PlayerService held by MenuActivity; it keeps no reference of its own.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.MenuActivity;

/**
 * 取主界面（MenuActivity）绑定的播放服务；未绑定时为null
 */
public final class PlayerHelper {

	private PlayerHelper() {
	}

	public static PlayerService getPlayer() {
		return MenuActivity.getStaticPlayer();
	}
}
