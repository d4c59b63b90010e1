/*
 * Decides whether the call-show feature may run on this device. A fixed gate requires API level 14
 * to 20 and a model found in resource lists, and it is computed once at class load. That gate is
 * combined with an on flag that setOn stores in the preference file callshow_config. Static
 * initializers run in textual order: isSupportModel and isSupportSDK are computed first, then on
 * is reset to null, then the static block reloads on from preferences. Class initialization reads
 * MyApplication resources, so that instance must be ready before this class is first used.
 */
package com.iflytek.callshow.base;

import com.iflytek.callshow.R;
import android.os.Build;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.callshow.utils.string.StringUtil;
import com.iflytek.config.PreferenceConfig;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringHelper;

public class CallShowConfig {
    private final static String CONFIG_NAME = "callshow_config";
    
    // 是否是屏蔽制定的手机型号开关
    private static final boolean ignoreOn = false;
    // 是否开放所有型号 开关
    private static final boolean ANY_MODEL = false;
    
    // 是否支持当前手机型号
    private static final boolean isSupportModel = isSupportModel();
    private static final boolean isSupportSDK = isSupportSDKVersion();
    /**
     * Must stay above the static block. If the block came first, this null initializer would
     * overwrite the value the block loaded.
     */
    private static String on = null;
    
    public static void setOn(String p_on) {
        // Memory is updated before persisting, so isSupportCallShow sees the new value at once.
        on = p_on;
        PreferenceConfig config = new PreferenceConfig();
        config.open(CONFIG_NAME);
        config.editor.putString("on", on);
        config.editor.commit();
        config.close();
        Logger.log().i("CallShow service config on:"+on);
    }
    
    static{
        PreferenceConfig config = new PreferenceConfig();
        config.open(CONFIG_NAME);
        // Null when setOn has never run, which isOn treats as off.
        on = config.preferences.getString("on", null);
        
        Logger.log().i("CallShow isSupportModel:" + isSupportModel + " on:" + on + " model:" + Build.MODEL);
    }
    
    // 第一次安装
    public static boolean isFirstInstall() {
        boolean isFirstInstall = false;
        PreferenceConfig config = new PreferenceConfig();
        config.open(CONFIG_NAME);
        // Only the first call ever returns true, because it writes the marker; every later call,
        // from any caller, gets false.
        if (config.contains("firstInstall")) {
            isFirstInstall = false;
            config.close();
        } else {
            isFirstInstall = true;
            config.put("firstInstall", false);
            config.close();
        }
        return isFirstInstall;
    }
    
    /**
     * 是否支持炫铃
     * 判断型号以及配置文件 on == 1 才打开
     * 
     * @return
     */
    public static boolean isSupportCallShow() {
        // Both device support and a stored on of exactly "1" are required. For example, a
        // supported device with on "0" or null returns false.
        return isSupportInitCallShow() && isOn();
    }
    
    /**
     * 判断配置文件是否是1
     * 
     * @return
     */
    private static boolean isOn() {
        return "1".equals(on);
    }
    
    /**
     * SDK版本判断，只有14到20才支持，其他手机不支持
     * 
     * @return
     */
    private static boolean isSupportSDKVersion() {
        boolean result = false;
        // Bounds are inclusive: 14 and 20 pass, while 13 and 21 fail.
        if (BaseData.currentapiVersion < 14
                || BaseData.currentapiVersion > 20) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
    
    /**
     * 是否支持当前手机型号以及 Android SDK 14 <= sdk <= 20
     * 
     * @return
     */
    public static boolean isSupportInitCallShow() {
        boolean result = false;
        if (isSupportSDK&&isSupportModel) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    
    
    /**
     * 是否支持炫铃型号
     * 
     * @return
     */
    private static boolean isSupportModel() {
        boolean result = false;
        // An empty model string returns false without reading the lists.
        if (StringHelper.isNotEmpty(BaseData.pHONE_MODEL)) {
            if (ANY_MODEL) {
                result = true;
            } else {
                // 是否是目前支持的手机型号
                String[] starts = MyApplication.getInstance().getResources()
                        .getStringArray(R.array.callshow_support_models);
                for (String start : starts) {
                    // Exact names match ignoring case, while the prefix pass below is
                    // case-sensitive.
                    if (Build.MODEL.equalsIgnoreCase(start)) {
                        return true;
                    }
                }
                starts = MyApplication.getInstance().getResources()
                        .getStringArray(R.array.callshow_support_model_prefixes);
                for (String start : starts) {
                    if (Build.MODEL.startsWith(start)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 取固定手机型号
     * 
     * @return
     */
    public static String getFixedPhoneName() {
        // An exact entry from the model list is returned as listed. A model that only matches a
        // prefix is mapped to one fixed model name, any other model is returned unchanged, and a
        // blank model gives "".
        String[] strings = MyApplication.getInstance().getResources().getStringArray(R.array.callshow_support_models);
        String tampPhoneName = "";
        for (String s : strings) {
            if (StringUtil.equals(s, BaseData.pHONE_MODEL)) {
                tampPhoneName = s;
                break;
            }
        }
        // 非目标手机, 修改为固定手机型号
        if (StringUtil.isBlank(tampPhoneName) && !StringUtil.isBlank(BaseData.pHONE_MODEL)) {
            strings = MyApplication.getInstance().getResources().getStringArray(R.array.callshow_support_model_prefixes);
            for (String end : strings) {
                if (BaseData.pHONE_MODEL.startsWith(end)) {
                    return "HUAWEI MT7-TL10";
                }
            }
            tampPhoneName = BaseData.pHONE_MODEL;
        }
        return tampPhoneName;
    }
    
}
