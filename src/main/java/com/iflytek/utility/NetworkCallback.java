package com.iflytek.utility;

/**
 * Told by the one-tap (operator) sign-in helper whether the current network supports it; the answer
 * is written into props[0]: 1 supported, 0 not. props is left as it was until the helper answers.
 */
public final class NetworkCallback {

    private final int[] props;

    public NetworkCallback(int[] props) {
        this.props = props;
    }

    public void onResult(boolean supported) {
        props[0] = supported ? 1 : 0;
    }
}
