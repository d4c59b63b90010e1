/*
 * Holds the client's configuration and signed-in state: the server base URL, update and push
 * settings, sign-in fields, and the user's account and business info. Most getters delegate to the
 * account or business info, with null checks. load reads the private file named config, or falls
 * back to a Decoder-processed copy in the config directory; if neither yields a base URL, it
 * builds and saves a default config flagged as first start. save queues a SaveConfigTask carrying
 * this XmlWritable object and stores the two Matrix objects directly, while mergeConfig folds a
 * server response into the current instance. Signed-in status depends only on the account info
 * carrying an id.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.iflytek.bli.Decoder;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.smartcall.detail.model.MatrixUserBizInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.NetworkUtils;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AsyncWriterThreadPoll;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 初始化结果实体类
 */
@SuppressWarnings("deprecation")
public class ConfigInfo extends BaseResult implements AsyncWriterThreadPoll.XmlWritable
{

    /**
     * setBaseUrl stores this trimmed with a trailing slash; mergeConfig and resetToOldUrl assign
     * it directly.
     */
    private String mBaseUrl;
    private String mNeedupdate;
    private String mUpdateVersion;
    private String mSid;
    private String mUid;
    public String token;
    /**
     * 个人信息
     */
    private AccountInfo mAccountInfo;
    
    /**
     * 个人业务信息
     */
    private UserBussnessInfo mUserBussnessInfo;
    
    /**
     * Saved separately through CacheForEverHelper by save, together with matrixUserBizInfo; toXML
     * writes neither.
     */
    public MatrixUser matrixUser;
    
    public MatrixUserBizInfo matrixUserBizInfo;

    /** Client download address and description of the offered update. */
    private String mDownloadUrl;
    private String mUpdateInfo;
    /** When the SMS helper may push, and how often (from the server config). */
    private String mPushInfoStartTime;
    private String mPushInfoEndTime;
    private String mPushInfoInterval;
    /** Whether the user signs in automatically, the sign-in status ("1" signed in) and token. */
    private boolean mAutoLogin;
    private String mLoginStatus;
    private String mLoginPwd;
    /** The base URL before the last merge changed it, and whether it changed. */
    private String mOldBaseUrl;
    /**
     * Set by mergeConfig or setUrlChanged; resetToOldUrl leaves it unchanged.
     */
    private boolean mUrlChanged;
    /** True for the default config made when no saved config existed (the client's first start). */
    private transient boolean mFirstStart;

    private static final long serialVersionUID = 1L;

    /**
     * One name used for the private app file, for the SharedPreferences that load clears, and for
     * the fallback file under the config directory.
     */
    private static String CONFIG_FILE = "config";

    public ConfigInfo()
    {

    }

    public void setUserBussnessInfo(UserBussnessInfo _mUserBussnessInfo)
    {
        mUserBussnessInfo = _mUserBussnessInfo;
    }
    

    public AccountInfo getAccountInfo()
    {
        return mAccountInfo;
    }

    /**
     * When an account is already held, its user status is carried over to the incoming
     * AccountInfo, so a refreshed account keeps statuses fetched earlier; passing null clears the
     * account.
     */
    public void setAccountInfo(AccountInfo accountInfo)
    {
        if (accountInfo != null && mAccountInfo != null)
        {
            String[] savedStatus = mAccountInfo.getUserStatus();
            mAccountInfo = accountInfo;
            mAccountInfo.restoreUserStatus(savedStatus);
        }
        else
        {
            mAccountInfo = accountInfo;
        }
    }

    /**
     * Creates the business info on demand, so a caller can be stored before any business data
     * arrives.
     */
    public void setCaller(String caller)
    {
        if (mUserBussnessInfo == null)
        {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setCaller(caller);
    }

    /**
     * @return 业务类型：1:移动，2:联通,3:电信
     */
    @Deprecated
    public int getOperator()
    {
        // Returns 0 when there is no account or the account's caller is blank, otherwise the
        // account's operator type.
        return mAccountInfo != null && hasCaller() ? mAccountInfo.mOptType : 0;
    }

    /**
     * Prefers the business info's caller and falls back to the account's, so the result can come
     * from either source.
     */
    public String getCaller()
    {
        String result = null;
        if (mUserBussnessInfo != null)
        {
            result = mUserBussnessInfo.getCaller();
        }

        if (result == null && mAccountInfo != null)
        {
            result = mAccountInfo.getCaller();
        }
        
        return result;
    }
    
    /**
     * Looks only at the account's caller, so getCaller may return a business-info caller while
     * this returns false.
     */
    public boolean hasCaller(){
        
        return !StringUtils.isBlank((mAccountInfo != null ? mAccountInfo.getCaller() : null));
    }

    public String getNickName()
    {
        String nickName = mAccountInfo != null ? mAccountInfo.formatNickName() : null;
        
        return nickName;
    }

    /** The free short DIY ring offer shown to this user, or null. */
    private com.iflytek.http.protocol.takefreeusediyring.FreeTips mFreeTips;

    public com.iflytek.http.protocol.takefreeusediyring.FreeTips getFreeTips()
    {
        return mFreeTips;
    }

    public void setFreeTips(com.iflytek.http.protocol.takefreeusediyring.FreeTips freeTips)
    {
        mFreeTips = freeTips;
    }

    public void setUserInfo(UserInfo userInfo)
    {
        if (mUserBussnessInfo == null)
        {
            mUserBussnessInfo = new UserBussnessInfo();
        }
        mUserBussnessInfo.setUserInfo(userInfo);
    }

    public UserBussnessInfo getUserBussnessInfo()
    {
        return mUserBussnessInfo;
    }

    public String getBaseUrl()
    {
    	MyApplication instance = MyApplication.getInstance();
    	String baseurl = mBaseUrl;
    	if (NetworkUtils.isMobileNetwork(instance)) {
			FreeFlowItem item = FreeFlowHelper.getFreeFlowItem(instance);
			if (item != null && item.mHostUrl != null && item.mHostUrl.toLowerCase().startsWith("http://")) {
				baseurl = item.mHostUrl;
			}
		}
        return baseurl;
    }
    
    /**
     * 获取原始的返回地址
     * @return
     */
    public String getOriginalBaseUrl()
    {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        if (baseUrl != null)
        {
            mBaseUrl = baseUrl.trim();
            if (!mBaseUrl.endsWith("/"))
            {
                mBaseUrl += "/";
            }
        }
    }

    public String getNeedupdate()
    {
        return mNeedupdate;
    }

    public void setNeedupdate(String needupdate)
    {
        this.mNeedupdate = needupdate;
    }

    public String getUpdateVersion()
    {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String updateVersion)
    {
        this.mUpdateVersion = updateVersion;
    }

    public String getSid()
    {
        return mSid;
    }

    public void setSid(String sid)
    {
        this.mSid = sid;
    }

    public String getUid()
    {
        return mUid;
    }

    public void setUid(String uid)
    {
        this.mUid = uid;
    }

    public static final boolean isLogined()
    {
        // Reads the shared config from SdkManager; returns false when none is loaded yet.
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin())
        {
            return true;
        }
        return false;
    }

    /**
     * 是否已经登陆
     * 
     * @return
     */
    public boolean isLogin()
    {
        return isLoginPrivate(false);
    }

    private boolean isLoginPrivate(boolean checkReady)
    {
        // With checkReady false, as isLogin passes, SDK readiness is ignored and only a non-null
        // account id counts.
        return (!checkReady || SdkManager.getInstance().isReady) && getUserId() != null;
    }

    /**
     * 是否未登录
     * 
     * @return
     */
    public boolean isNotLogin()
    {
        return !isLogin();
    }

    public static void save(ConfigInfo configInfo) throws IOException
    {
        // Nothing is queued for a null config or one whose stored base URL is blank; the file
        // write runs as a queued task, while the two Matrix saves are made directly.
        if (configInfo == null || StringUtils.isNotBlank(configInfo.getOriginalBaseUrl()) == false)
        {
            return;
        }
        CacheForEverHelper.postTask(new SaveConfigTask(1, CONFIG_FILE,
                configInfo));
        
        CacheForEverHelper.saveHaibaoUserInfo(configInfo.matrixUser);
        CacheForEverHelper.saveHaibaoUserBizInfo(configInfo.matrixUserBizInfo);
    }

    /** The same save; the context is not needed. */
    public static void save(Context context, ConfigInfo configInfo) throws IOException
    {
        save(configInfo);
    }

    public static void saveSilent(ConfigInfo configInfo)
    {
        // Prints and swallows any exception from save, including its declared IOException.
        try
        {
            save(configInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only FileNotFoundException leads to a default config; XmlPullParserException and other
     * IOExceptions from reading or parsing propagate to the caller.
     */
    public static ConfigInfo load(Context appContext) throws XmlPullParserException, IOException
    {
        FileInputStream fi = null;
        AccountInfo accountInfo = null;
        String caller = null;
        try
        {
            ConfigInfo configInfo;
            //清除本地Config的缓存
            SharedPreferences settings = appContext.getSharedPreferences(CONFIG_FILE,
                    Context.MODE_PRIVATE);
            // The SharedPreferences named config are cleared on every load, before the file is
            // read.
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
        
            // openFileInput throws FileNotFoundException when no private config file exists, which
            // goes straight to the default-config branch with caller and account still null.
            fi = appContext.openFileInput(CONFIG_FILE);
            configInfo = XmlHelper.parseConfig(fi);
            caller = configInfo.getCaller();
            accountInfo = configInfo.getAccountInfo();
            // A parsed file without a base URL triggers the fallback source; the caller and
            // account taken from the first parse are kept in locals for the default config.
            if (configInfo.getOriginalBaseUrl() == null || configInfo.getOriginalBaseUrl().trim().length() <= 0)
            {
                String path = StoragePaths.getInstance().getConfigDir() + CONFIG_FILE;
                byte[] cache = FileUtils2.readBytes(path);
                if (cache != null)
                {
                    // The cached bytes pass through Decoder before parsing; if this copy also
                    // lacks a base URL, or the file is absent, the caller is dropped and the
                    // default path runs.
                    byte[] filedata = Decoder.decode(cache);
                    ByteArrayInputStream bais = new ByteArrayInputStream(filedata);
                    configInfo = XmlHelper.parseConfig(bais);
                    if (configInfo.getOriginalBaseUrl() == null
                            || configInfo.getOriginalBaseUrl().trim().length() <= 0)
                    {
                        caller = null;
                        throw new FileNotFoundException();
                    }
                }
                else
                {
                    caller = null;
                    throw new FileNotFoundException();
                }

            }
            // Whichever file supplied the config, its stored base URL is replaced with
            // AppConfig.defaultBaseUrl before returning, and mFirstStart stays false.
            configInfo.setBaseUrl(AppConfig.defaultBaseUrl);
            return configInfo;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            // On the throws made in this method the caller is null by now, while the account
            // survives if the first file parsed. The new config is marked first start and saved at
            // once, and an IOException from that save propagates out of load.
            ConfigInfo config = new ConfigInfo();
            config.mFirstStart = true;
            config.setBaseUrl(AppConfig.defaultBaseUrl);
            config.setCaller(caller);
            config.setAccountInfo(accountInfo);
            ConfigInfo.save(config);
            return config;

        }
        finally
        {
            if (fi != null)
            {
                FileUtils2.closeQuietly(fi);
            }
        }

    }

    /**
     * 业务平台电话号码
     */
    public String getSMSUpLinkNo()
    {
        
        // The number comes from the app-wide query-configs result, not from this config, and is
        // null until that result exists.
        QueryConfigsResult queryConfigsResult =  MyApplication.getInstance().getQueryConfigsResult();
        return queryConfigsResult != null ? queryConfigsResult.mSmsUpNo : null;
        
    }
    /**
     * <br>功能简述: 获取当前用户Id<br>
     * @return
     */
    public String getUserId() {
        // This id is the only thing isLogin tests.
        return mAccountInfo != null ? mAccountInfo.mId : null;
    }
    
    /**
     * <br>功能简述: 获取当前用户用户拓展Id<br>
     * @return
     */
    public String getUserExtId() {
        return mAccountInfo != null ? mAccountInfo.mUserExtId : null;
    }
    /** The user has the colour ring service. */
    public boolean isRingtoneUser()
    {
        return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneUser();
    }

    /** The user has the DIY ring service (free or paid). */
    public boolean isDiyRingUser()
    {
        return mUserBussnessInfo != null && mUserBussnessInfo.isDiyRingtoneUser();
    }

    /** The user pays for the DIY ring service. */
    public boolean isPayDiyRingUser()
    {
        return mUserBussnessInfo != null && mUserBussnessInfo.getUserInfo() != null
                && mUserBussnessInfo.getUserInfo().isPayDiyRingtoneUser();
    }

    /**
     * Builds the XML for saving: flat config elements first, then userbussnessinfo and accountinfo
     * sections only when those objects exist, with bindlist only when it is non-empty. Any
     * serializer exception is printed and null is returned. token, mFreeTips, mOldBaseUrl,
     * mUrlChanged and the two Matrix objects are not written.
     */
    @Override
    public String toXML()
    {
        try
        {
            MyApplication configinit = MyApplication.getInstance();
            XmlSerializer serializer;
            serializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            serializer.setOutput(stringWriter);
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "config");
            XmlHelper.writeElement(serializer, getStatus(), "status");
            // Writes the effective URL from getBaseUrl, which on a mobile network may be the
            // free-flow host rather than mBaseUrl.
            XmlHelper.writeElement(serializer, getBaseUrl(), "baseurl");
            XmlHelper.writeElement(serializer, getNeedupdate(), "needupdate");
            XmlHelper.writeElement(serializer, getUpdateVersion(), "updateversion");
            // Writes getCaller, which falls back to the account's caller when the business info
            // has none.
            XmlHelper.writeElement(serializer, getCaller(), "caller");
            XmlHelper.writeElement(serializer, getUid(), "uid");
            XmlHelper.writeElement(serializer, getSid(), "sid");
            XmlHelper.writeElement(serializer, mDownloadUrl, "downloadurl");
            XmlHelper.writeElement(serializer, mUpdateInfo, "updateinfo");
            XmlHelper.writeElement(serializer, mPushInfoStartTime, "pushinfostarttime");
            XmlHelper.writeElement(serializer, mPushInfoEndTime, "pushinfoendtime");
            XmlHelper.writeElement(serializer, mPushInfoInterval, "pushinfointerval");
            // The boolean is stored as "1" or "0".
            XmlHelper.writeElement(serializer, mAutoLogin ? "1" : "0", "autologin");
            XmlHelper.writeElement(serializer, mLoginStatus, "loginstatus");
            XmlHelper.writeElement(serializer, mLoginPwd, "loginpwd");
            UserBussnessInfo bussnessInfo = getUserBussnessInfo();
            if (bussnessInfo != null)
            {
                serializer.startTag("", "userbussnessinfo");
                bussnessInfo.writeXML(serializer);
                serializer.endTag("", "userbussnessinfo");
            }
            AccountInfo accountInfo = getAccountInfo();
            if (accountInfo != null)
            {
                serializer.startTag("", "accountinfo");
                XmlHelper.writeElement(serializer, accountInfo.mId, "id");
                XmlHelper.writeElement(serializer, accountInfo.mAccount, "account");
                XmlHelper.writeElement(serializer, accountInfo.mNickName, "nickname");
                XmlHelper.writeElement(serializer, accountInfo.mHeadPicUrl, "picurl");
                XmlHelper.writeElement(serializer, accountInfo.mAccType, "acctype");
                XmlHelper.writeElement(serializer, accountInfo.mBgUrl, "bgurl");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mEnjoyCount), "enjoy");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mOptType), "opttype");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mMoney), "money");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mFrezzMoney), "frezzmoney");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mSex), "sex");
                XmlHelper.writeElement(serializer, accountInfo.mSign, "sign");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mRingShowCount), "rsc");
                XmlHelper.writeElement(serializer, String.valueOf(accountInfo.mFlowerCount), "flwc");
                XmlHelper.writeElement(serializer, accountInfo.mDiyPhoneDesc, "cuspm");
                XmlHelper.writeElement(serializer, accountInfo.mRealPhoneModel, "realpm");
                XmlHelper.writeElement(serializer, accountInfo.mUserExtId, "usextid");
                
                List<BindInfo> bindList = accountInfo.getBindList();
                if(bindList != null && bindList.size() > 0){
                    
                    serializer.startTag("", "bindlist");
                    for(BindInfo bindInfo : bindList){
                        serializer.startTag("", "bindinfo");
                        XmlHelper.writeElement(serializer, bindInfo.mId, "id");
                        XmlHelper.writeElement(serializer, bindInfo.mAccount, "account");
                        XmlHelper.writeElement(serializer, bindInfo.mHeadPicUrl, "picurl");
                        XmlHelper.writeElement(serializer, bindInfo.mNickName, "nickname");
                        XmlHelper.writeElement(serializer, bindInfo.mAccType, "acctype");
                        serializer.endTag("", "bindinfo");
                    }
                    serializer.endTag("", "bindlist");
                }
                serializer.endTag("", "accountinfo");


            }
           
            serializer.endTag("", "config");
            serializer.endDocument();
            return stringWriter.toString();
            
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public String getMoneyCount(){
        // A missing account or missing money text gives "0".
        if(mAccountInfo == null){
            return "0";
        }else{
            if(mAccountInfo.mMoney == null){
                return "0";
            }
            // Returns the int that NumberParser reads, with 0 as its fallback, so the text is
            // re-rendered rather than passed through.
            return String.valueOf(NumberParser.parseInt(mAccountInfo.mMoney, 0));
        }
    }
    
    public long getMoney(){
        if(mAccountInfo == null){
            return 0;
        }else{
            if(mAccountInfo.mMoney == null){
                return 0;
            }
            // Same source read as a long, with fallback 0.
            return NumberParser.parseLong(mAccountInfo.mMoney, 0L);
        }
    }
    
    public void setMoneyCount(String total, String freeze){
       // Ignored when no account is held; both strings replace the account's values as given.
       if(mAccountInfo != null){
           mAccountInfo.mMoney = total;
           mAccountInfo.mFrezzMoney = freeze;
       }
    }
    /*****************************************user相关信息***********************************/
    /**
     * <br>功能简述: 获取当前用户运营商名称信息<br>
     * @return
     */
    public String getOptCompanyName()
    {
        // Maps operator type 1, 2 or 3 to one of three fixed full names; any other type, or no
        // account, gives an empty string.
        AccountInfo accountInfo = getAccountInfo();
        if(accountInfo != null)
        {
            if(accountInfo.mOptType == 1)
            {
                return "中国移动";
            }
            if(accountInfo.mOptType == 2)
            {
                return "中国联通";
            }
            if(accountInfo.mOptType == 3)
            {
                return "中国电信";
            }
            
        }
        return "";
    }
    
    /**
     * <br>功能简述: 获取当前用户运营商客服电话<br>
     * @return
     */
    public String getOptServerPhoneNum(){
        // Same mapping of types 1 to 3 to a fixed number each, with an empty string otherwise.
        AccountInfo accountInfo = getAccountInfo();
        if(accountInfo != null)
        {
            if(accountInfo.mOptType == 1)
            {
                return "10086";
            }
            if(accountInfo.mOptType == 2)
            {
                return "10010";
            }
            if(accountInfo.mOptType == 3)
            {
                return "10000";
            }
            
        }
        return "";
    }
    
    /**
     * <br>功能简述: 获取当前用户运营商简写名称<br>
     * @return
     */
    public String getOptSimpCompanyName(){
        
        // Short-name variant of the same type 1 to 3 mapping, with an empty string otherwise.
        AccountInfo accountInfo = getAccountInfo();
        if(accountInfo != null)
        {
            if(accountInfo.mOptType == 1)
            {
                return "移动";
            }
            if(accountInfo.mOptType == 2)
            {
                return "联通";
            }
            if(accountInfo.mOptType == 3)
            {
                return "电信";
            }
            
        }
        return "";
        
    }
    
    /**
     * <br>功能简述: 获取当前运营商业务手机号<br>
     * @return
     */
    public String getOptCompanyCaller(){
        // Unlike the sibling methods, the fallback for no account or an unknown type is the same
        // number returned for type 1, never an empty string.
        AccountInfo accountInfo = getAccountInfo();
        if(accountInfo != null)
        {
            if(accountInfo.mOptType == 1)
            {
                return "12530222";
            }
            if(accountInfo.mOptType == 2)
            {
                return "10010";
            }
            if(accountInfo.mOptType == 3)
            {
                return "10000";
            }
            
        }
        return "12530222";
    }
    
    /**
     * <br>功能简述: 获取萌铃显示名称<br>
     * @param context
     * @return
     */
    public String getColoringStr(Context context)
    {
        AccountInfo accountInfo = getAccountInfo();
        // Only type 2 selects the xuanling resource; all other cases, including no account, use
        // R.string.ring.
        if(accountInfo != null && accountInfo.mOptType == 2){
            return context.getResources().getString(R.string.xuanling);
        }else {
            return context.getResources().getString(R.string.ring);
        }
    }
    
    /**
     * <br>功能简述: 获取业务名称<br>
     * <br>功能详细描述: <br>
     * 如果是联通，返回联通业务名称，否则返回默认业务名称
     * @return
     */
    public String getBusinessName(Context context){
        AccountInfo accountInfo = getAccountInfo();
        if(accountInfo != null && accountInfo.mOptType == 2){
            return context.getString(R.string.unicom_business_name);
        }else{
            return context.getString(R.string.business_name);
        }
    }
    /**
     * <br>功能简述: 判断当前登录的手机号是否为彩铃包月状态<br>
     * @return
     */
    public boolean isCurLoginCallerCRingFreeOpen(){
        // Requires a signed-in user, a non-blank account caller and ring business info; any
        // missing piece gives false.
        if(isLogin()){
            if(hasCaller()){
                UserBussnessInfo bussnessInfo = getUserBussnessInfo();
                if(bussnessInfo != null){
                    RingBussnessInfo bussnessInfo2 = bussnessInfo.getBussnessInfo();
                    if(bussnessInfo2 != null){
                        return bussnessInfo2.isCRingFree();
                    }
                }
            }
            
        }
        return false;
    }
    
    public String getCallerProvince(){
        // Needs only an account caller, not sign-in; returns null when the business info or its
        // ring info is missing.
        if(hasCaller()){
            UserBussnessInfo bussnessInfo = getUserBussnessInfo();
            if(bussnessInfo != null){
                RingBussnessInfo bussnessInfo2 = bussnessInfo.getBussnessInfo();
                if(bussnessInfo2 != null){
                    return bussnessInfo2.getProvince();
                }
            }
        }
        
        return null;
    }

    // ---- the older client's members ------------------------------------------------------------

    private RingBussnessInfo getRingBussnessInfo()
    {
        return mUserBussnessInfo != null ? mUserBussnessInfo.getBussnessInfo() : null;
    }

    /** The user's info from the business info, null when there is none. */
    public UserInfo getUserInfo()
    {
        return mUserBussnessInfo != null ? mUserBussnessInfo.getUserInfo() : null;
    }

    public String getUserIconUrl()
    {
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getIconUrl() : null;
    }

    /** The colour ring status of the business info ("1" a colour ring user), null when unknown. */
    public String getRingStatus()
    {
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getRingStatus() : null;
    }

    /** The DIY ring status of the business info, null when unknown. */
    public String getDiyRingStatus()
    {
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getDiyRingStatus() : null;
    }

    /** The colour ring can only be opened on the operator's website, not through the client. */
    public boolean isNeedOpenOnOfficeWebsite()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null && !info.canOpenRingOnInterface();
    }

    /** The text telling how the colour ring is opened, null when unknown. */
    public String getOpenRingTypeDesc()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null ? info.getOpenRingTypeDesc() : null;
    }

    public BussnessPermission getBussnessPermission()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null ? info.getPermission() : null;
    }

    /** Whether the DIY ring may be opened; allowed until the business info says otherwise. */
    public boolean isCanOpenDiyRing()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info == null || info.isCanOpenDiyRing();
    }

    public boolean isRingtoneSetable()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null && info.isRingSetable();
    }

    /** The DIY ring fee, null when no business info is known. */
    public String getDiyFee()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null ? info.getDiyFee() : null;
    }

    public boolean isSupportFreeFlowFee()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null && info.isSupportFreeFlowFee();
    }

    public String getFreeFlowFee()
    {
        RingBussnessInfo info = getRingBussnessInfo();
        return info != null ? info.getFreeFlowFee() : null;
    }

    /**
     * Whether signing in by an SMS sent from the phone works for this SIM: it needs a SIM
     * identity and the business platform's SMS number.
     */
    public boolean isSupportSMSUpLink(String simId)
    {
        return StringUtils.isNotBlank(simId) && StringUtils.isNotBlank(getSMSUpLinkNo());
    }

    // The account's own ring statuses (see AccountInfo), "-1" while not fetched.

    public boolean isRingUser2()
    {
        return mAccountInfo != null && mAccountInfo.isRingUser2();
    }

    public boolean isDiyRingUser2()
    {
        return mAccountInfo != null && mAccountInfo.isDiyRingUser2();
    }

    public boolean isUserRingStatusValid()
    {
        return mAccountInfo != null && mAccountInfo.isUserRingStatusValid();
    }

    public boolean isUserDiyRingStatusValid()
    {
        // Valid means the account reports its DIY status as fetched, the inverse of
        // isNotGetDiyringStatus.
        return mAccountInfo != null && !mAccountInfo.isNotGetDiyringStatus();
    }

    public String getUserRingStatus2()
    {
        return mAccountInfo != null ? mAccountInfo.getRingUser2() : null;
    }

    public String getUserDiyRingStatus2()
    {
        return mAccountInfo != null ? mAccountInfo.getDiyRingUser2() : null;
    }

    public void setUserRingStatus2(String status, boolean valid)
    {
        // No-op without an account; the same holds for the DIY setter below.
        if (mAccountInfo != null)
        {
            mAccountInfo.setUserRingStatus2(status, valid);
        }
    }

    public void setUserDIYRingStatus2(String status, boolean valid, Context context)
    {
        if (mAccountInfo != null)
        {
            mAccountInfo.setUserDIYRingStatus2(status, valid, context);
        }
    }

    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        mDownloadUrl = downloadUrl;
    }

    public String getUpdateInfo()
    {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo)
    {
        mUpdateInfo = updateInfo;
    }

    public String getPushInfoStartTime()
    {
        return mPushInfoStartTime;
    }

    public void setPushInfoStartTime(String time)
    {
        mPushInfoStartTime = time;
    }

    public String getPushInfoEndTime()
    {
        return mPushInfoEndTime;
    }

    public void setPushInfoEndTime(String time)
    {
        mPushInfoEndTime = time;
    }

    public String getPushInfoInterval()
    {
        return mPushInfoInterval;
    }

    public void setPushInfoInterval(String interval)
    {
        mPushInfoInterval = interval;
    }

    public boolean getAutoLogin()
    {
        return mAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin)
    {
        mAutoLogin = autoLogin;
    }

    public String getLoginStatus()
    {
        return mLoginStatus;
    }

    public void setLoginStatus(String status)
    {
        mLoginStatus = status;
    }

    public String getLoginPwd()
    {
        return mLoginPwd;
    }

    public void setLoginPwd(String pwd)
    {
        mLoginPwd = pwd;
    }

    /** True for the default config of a client that had saved none. */
    public boolean isFirstStart()
    {
        return mFirstStart;
    }

    public boolean isUrlChanged()
    {
        return mUrlChanged;
    }

    public void setUrlChanged(boolean changed)
    {
        mUrlChanged = changed;
    }

    /** Goes back to the base URL that the last merge replaced, if one did. */
    public void resetToOldUrl()
    {
        // mOldBaseUrl is cleared after use, so a second call does nothing.
        if (mOldBaseUrl != null)
        {
            mBaseUrl = mOldBaseUrl;
            mOldBaseUrl = null;
        }
    }

    /**
     * Takes what the server's config carries into this one: a different base URL marks the URL as
     * changed (resetToOldUrl goes back); the update, push and account fields it has replace ours.
     */
    public void mergeConfig(ConfigInfo server)
    {
        if (server == null)
        {
            return;
        }
        String newUrl = server.getOriginalBaseUrl();
        // The server URL is taken as given, without setBaseUrl's trim and slash; mOldBaseUrl holds
        // only the URL from before the most recent change.
        if (StringUtils.isNotBlank(newUrl) && !newUrl.equals(mBaseUrl))
        {
            mOldBaseUrl = mBaseUrl;
            mBaseUrl = newUrl;
            mUrlChanged = true;
        }
        // The update fields are copied even when null, clearing an earlier offer, whereas the
        // push, session and account fields below keep their values when the server sends null.
        mNeedupdate = server.mNeedupdate;
        mUpdateVersion = server.mUpdateVersion;
        mDownloadUrl = server.mDownloadUrl;
        mUpdateInfo = server.mUpdateInfo;
        if (server.mPushInfoStartTime != null)
        {
            mPushInfoStartTime = server.mPushInfoStartTime;
        }
        if (server.mPushInfoEndTime != null)
        {
            mPushInfoEndTime = server.mPushInfoEndTime;
        }
        if (server.mPushInfoInterval != null)
        {
            mPushInfoInterval = server.mPushInfoInterval;
        }
        if (server.mSid != null)
        {
            mSid = server.mSid;
        }
        if (server.mUid != null)
        {
            mUid = server.mUid;
        }
        if (server.mUserBussnessInfo != null)
        {
            // The server's objects are adopted by reference and replace ours wholesale, unlike
            // setAccountInfo, which carries the old user status over.
            mUserBussnessInfo = server.mUserBussnessInfo;
        }
        if (server.mAccountInfo != null)
        {
            mAccountInfo = server.mAccountInfo;
        }
        // The server's status replaces this object's BaseResult status, even when it is null.
        setStatus(server.getStatus());
    }

    /** Records when the user signed in (milliseconds), in the app's preferences. */
    public static void saveAuthTime(Context context)
    {
        if (context == null)
        {
            return;
        }
        // apply writes asynchronously; the time is stored under auth_time in the auth_info
        // preferences.
        context.getSharedPreferences("auth_info", Context.MODE_PRIVATE).edit()
                .putLong("auth_time", System.currentTimeMillis()).apply();
    }
}
