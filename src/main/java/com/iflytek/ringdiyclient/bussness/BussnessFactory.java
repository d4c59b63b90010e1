/*
 * Lazily created singleton that returns a new business object on every call, so each caller's
 * listener stays separate. A null version is replaced by ClientVersion's current client version.
 */
package com.iflytek.ringdiyclient.bussness;

import com.iflytek.ringdiyclient.helper.ClientVersion;

/**
 * 业务对象的工厂，每次返回新的业务对象（各自的监听者互不影响）；版本为null时取客户端当前版本
 */
public class BussnessFactory {

	private static BussnessFactory mInstance;

	private BussnessFactory() {
	}

	/**
	 * synchronized so that two threads cannot each create their own instance.
	 */
	public static synchronized BussnessFactory getInstance() {
		if (mInstance == null) {
			mInstance = new BussnessFactory();
		}
		return mInstance;
	}

	private static ClientVersion.VersionEnum versionOf(ClientVersion.VersionEnum version) {
		return version != null ? version : ClientVersion.getInstance().getClientVersionInfo();
	}

	public RingringBussness getRingringBussness() {
		return new RingringBussness();
	}

	public RingtoneBussness getRingtoneBussness(ClientVersion.VersionEnum version) {
		return new RingtoneBussness(versionOf(version));
	}

	public DiyRingtoneBussness getDiyRingtoneBussness(ClientVersion.VersionEnum version) {
		return new DiyRingtoneBussness(versionOf(version));
	}
}
