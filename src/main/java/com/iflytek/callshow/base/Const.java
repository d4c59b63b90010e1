package com.iflytek.callshow.base;

import com.iflytek.callshow.R;
public class Const {
    // 配置文件名
    public final static String CALL_SHOW = "CallShow";
    
    public static final String SERVER_ADDRESS = "http://" + AppTools.delLastChar(AppTools.readPropertiesValue(
            R.raw.callshow_server, "webservice_address", null)) + "/";
    
    public static final String RES_SERVER_ADDRESS = "http://" + AppTools.delLastChar(AppTools.readPropertiesValue(
            R.raw.callshow_server, "res_address", null)) + "/";
    
    public static final String RESOURCE = "resource";
    public static final String RESOURCE_ADDRESS_STRING = SERVER_ADDRESS + "/" + RESOURCE + "/";
    
    // 获取标签
    public static final String QUERY_TAG_LIST = RESOURCE_ADDRESS_STRING + "getTagList/";
    // 获取资源列表
    public static final String QUERY_RESOURCE_LIST = RESOURCE_ADDRESS_STRING + "getResourceList/";
    
    // 获取文件版本
    public static final String QUERY_TEL_NO_FILE = RESOURCE_ADDRESS_STRING + "getTelNoFileVersion/";
    
    // 获取手机设置说明
    public static final String QUERY_PHONE_DOC = RESOURCE_ADDRESS_STRING + "getPhoneSettingDoc/";
}
