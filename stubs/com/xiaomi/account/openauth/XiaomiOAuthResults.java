// Stand-in for com.xiaomi.account.openauth.XiaomiOAuthResults (the Xiaomi account SDK's
// authorization result, served by no registry). Without the SDK every result is an error.
package com.xiaomi.account.openauth;

/**
 * Holds one sign-in outcome: a return code with its description, and the access token with its MAC
 * key and algorithm; any nonzero code counts as an error.
 */
public class XiaomiOAuthResults {

    private final int mReturnCode;
    private final String mReturnDesc;
    private final String mAccessToken;
    private final String mMacKey;
    private final String mMacAlgorithm;

    XiaomiOAuthResults(int returnCode, String returnDesc, String accessToken, String macKey,
            String macAlgorithm) {
        mReturnCode = returnCode;
        mReturnDesc = returnDesc;
        mAccessToken = accessToken;
        mMacKey = macKey;
        mMacAlgorithm = macAlgorithm;
    }

    public boolean hasError() {
        return mReturnCode != 0;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getReturnDesc() {
        return mReturnDesc;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    @Override
    public String toString() {
        return "XiaomiOAuthResults{code=" + mReturnCode + ", desc=" + mReturnDesc + "}";
    }
}
