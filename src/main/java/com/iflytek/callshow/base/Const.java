/*
 * Builds the server endpoint URLs from the raw callshow_server properties resource when the class
 * loads. setServerAddress replaces both base addresses and rebuilds every derived query URL
 * together.
 */
package com.iflytek.callshow.base;

import com.iflytek.callshow.R;
public class Const {
    // 配置文件名
    public final static String CALL_SHOW = "CallShow";
    
    public static String SERVER_ADDRESS = "http://" + AppTools.delLastChar(AppTools.readPropertiesValue(
            R.raw.callshow_server, "webservice_address", null)) + "/";
    
    public static String RES_SERVER_ADDRESS = "http://" + AppTools.delLastChar(AppTools.readPropertiesValue(
            R.raw.callshow_server, "res_address", null)) + "/";
    
    public static final String RESOURCE = "resource";
    public static String RESOURCE_ADDRESS_STRING;
    
    // 获取标签
    public static String QUERY_TAG_LIST;
    // 获取资源列表
    public static String QUERY_RESOURCE_LIST;
    
    // 获取文件版本
    public static String QUERY_TEL_NO_FILE;
    
    // 获取手机设置说明
    public static String QUERY_PHONE_DOC;

    static {
        // The field initializers above run first, so the derived URLs are built from the loaded
        // addresses.
        setServerAddress(SERVER_ADDRESS, RES_SERVER_ADDRESS);
    }

    /** 服务器地址（一项设置，默认取自 callshow_server.properties）：接口地址与资源地址，均以 "/" 结尾 */
    public static void setServerAddress(String serverAddress, String resServerAddress) {
        SERVER_ADDRESS = serverAddress;
        RES_SERVER_ADDRESS = resServerAddress;
        RESOURCE_ADDRESS_STRING = SERVER_ADDRESS + RESOURCE + "/";
        QUERY_TAG_LIST = RESOURCE_ADDRESS_STRING + "getTagList/";
        QUERY_RESOURCE_LIST = RESOURCE_ADDRESS_STRING + "getResourceList/";
        QUERY_TEL_NO_FILE = RESOURCE_ADDRESS_STRING + "getTelNoFileVersion/";
        QUERY_PHONE_DOC = RESOURCE_ADDRESS_STRING + "getPhoneSettingDoc/";
    }
}
