/*
 * Lets the web page check whether the installed client is older than a given version, and start
 * the upgrade. cdv_getUpdateCode compares the installed version name with the version field of the
 * first argument object, one component at a time, and answers "0" when no upgrade is needed. It
 * answers "1" when the client is older and the check result cached on MyApplication has needUpdate
 * 1 or 2, and "2" when the client is older but that condition fails. cdv_updateClient hands the
 * same cached result to UpgradeManager. It returns only a boolean and never answers the callback.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.phoneshow.cordova.plugin.BasePlugin;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.upgrade.UpgradeManager;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.VersionNumber;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class UpdateClientPlugin extends BasePlugin {
    private static final String ACTION_GETUPDATECODE = "cdv_getUpdateCode";
    private static final String ACTION_UPDATECLIENT = "cdv_updateClient";

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {
        return ACTION_GETUPDATECODE + "," + ACTION_UPDATECLIENT;
    }

    @Override
    public boolean execute(String action, String args,
            CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if (ACTION_GETUPDATECODE.equals(action)) {
            // Only this action answers the callback.
            result = upDateCode(callbackContext, args);
        } else if (ACTION_UPDATECLIENT.equals(action)) {
            // No success or error is sent to the page for this action, whatever its outcome.
            result = updateClient();
        } else {
            callBackError(callbackContext, action);
        }
        return result;
    }

    /**
     * Answers "version is error" when args are blank or when either version fails isValid.
     */
    private boolean upDateCode(CallbackContext callbackContext, String args) {
        if (StringUtils.isNotBlank(args)) {
            JSONArray jArray = JSONArray.parseArray(args);
            if (jArray.get(0) != null) {
                JSONObject jsonObject = (JSONObject) jArray.get(0);
                String version = jsonObject.getString("version");
                VersionNumber local = new VersionNumber(DeviceInfo
                        .getInstance().getVersionName());
                VersionNumber remote = new VersionNumber(version);
                int result = 0;
                if (local.isValid() && remote.isValid()) {
                    int[] arrRemote = {remote.major, remote.minor,
                            remote.patch};
                    int[] arrLocal = {local.major, local.minor, local.patch};
                    // Compares major, minor and patch in that order, and the first component that
                    // differs decides. For example, local 5.2.0 against remote 5.10.1 has equal
                    // majors and then 2 < 10, so result becomes -1. The comparison is numeric, so
                    // 10 counts as larger than 2.
                    for (int i = 0; i < 3; i++) {
                        if (arrLocal[i] > arrRemote[i]) {
                            result = 1;
                            break;
                        } else if (arrLocal[i] < arrRemote[i]) {
                            result = -1;
                            break;
                        }
                    }
                    // A result of 0 (equal) or 1 (local is newer) both count as no upgrade needed.
                    if (result == 0 || result == 1) {
                        //当前版本不需要升级
                        callbackContext.success("0");
                    } else if (canUpdate()) {
                        // The local version is older and an upgrade is available according to
                        // canUpdate.
                        callbackContext.success("1");
                    } else {
                        // The local version is older, but the cached result is missing or its
                        // needUpdate is neither 1 nor 2.
                        callbackContext.success("2");
                    }
                    return true;
                }
            }
        }

        callbackContext.error("version is error");
        return false;
    }

    /**
     * True only when a cached check result exists and its needUpdate parses to 1 or 2. An
     * unparsable value falls back to the 0 passed to NumberParser and gives false.
     */
    private boolean canUpdate() {
        CheckVersionResult mUpdateResult = MyApplication.getInstance().checkVersionResult;
        if (mUpdateResult != null) {
            int needUpdateCode = NumberParser.parseInt(
                    mUpdateResult.getNeedUpdate(), 0);
            if (needUpdateCode == 2 || needUpdateCode == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when no check result is cached. It still returns true when update decides
     * not to act.
     */
    private boolean updateClient() {
        CheckVersionResult mUpdateResult = MyApplication.getInstance().checkVersionResult;
        if (mUpdateResult == null) {
            return false;
        }
        update(mUpdateResult);
        return true;
    }
    
    private void update(CheckVersionResult result) {
        int needUpdateCode = NumberParser.parseInt(
                result.getNeedUpdate(), 0);
        if (needUpdateCode == 2 || needUpdateCode == 1) {
        	// Built with the APK name resource, the target version from the result, and a fixed
        	// source label string.
        	UpgradeManager manager = new UpgradeManager(cordova.getActivity(),
					cordova.getActivity().getString(R.string.apk_name),
					result.getUpdateVersion(), "H5升级检测");
			// shouldPrompt is cleared before handleUpdateResult runs. The second argument is true
			// only when needUpdate is 1, and false when it is 2.
			manager.shouldPrompt = false;
			manager.handleUpdateResult(result, needUpdateCode == 1);
        }
    }
    
}
