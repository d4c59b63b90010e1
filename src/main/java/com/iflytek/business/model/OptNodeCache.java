package com.iflytek.business.model;

import com.iflytek.http.protocol.q_opinfo.OptNodeV5;

/**
 * The user's operator and membership state as the screens ask for it, read from
 * OptAndRingStatusManager: a member (VIP) sees no ads, a colour ring user has a ringback tone.
 */
public final class OptNodeCache {

	private static final OptNodeCache INSTANCE = new OptNodeCache();

	private OptNodeCache() {
	}

	public static OptNodeCache getInstance() {
		return INSTANCE;
	}

	public static OptNodeCache get() {
		return INSTANCE;
	}

	private static OptAndRingStatusManager manager() {
		return OptAndRingStatusManager.getInstance();
	}

	/** The operator node of the phone number, null when it was not loaded. */
	public OptNodeV5 getOptNode(String phone) {
		return manager().getOptNode(phone);
	}

	public OptNodeV5 get(String phone) {
		return getOptNode(phone);
	}

	/** The operator node last loaded (the signed-in number's), for the ad requests; null when none. */
	public OptNodeV5 getCurrentNode() {
		return manager().getCurrentOptNode();
	}

	public OptNodeV5 getNode() {
		return getCurrentNode();
	}

	public OptNodeV5 getNodes() {
		return getCurrentNode();
	}

	public OptNodeV5 getAdNodes() {
		return getCurrentNode();
	}

	public OptNodeV5 getNodeId() {
		return getCurrentNode();
	}

	public OptNodeV5 getOptInfo() {
		return getCurrentNode();
	}

	public boolean isVipMember() {
		return manager().isMvMember();
	}

	public boolean isVip() {
		return isVipMember();
	}

	/** Members see no ads. */
	public boolean isAdFree() {
		return isVipMember();
	}

	public boolean isAdDisabled() {
		return isAdFree();
	}

	public boolean isOptedOut() {
		return isAdFree();
	}

	public boolean isColorRingUser() {
		return manager().isRingOpen();
	}

	public boolean hasRingback() {
		return isColorRingUser();
	}

	/** Forgets the loaded state (on logout). */
	public void release() {
		manager().clear();
	}
}
