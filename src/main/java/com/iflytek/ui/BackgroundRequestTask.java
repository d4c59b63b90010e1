/*
 * Runs one background job for the manager, chosen by the action string given at construction. Most
 * branches build a request, start it with the manager as listener and keep the handle in one of
 * the manager's fields, so the manager can match the answer and release can cancel it. The other
 * branches start loaders, threads or the location client directly. run does its own work on
 * whichever thread calls it, and an action that matches no branch does nothing.
 */
package com.iflytek.ui;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.config.AppConfig;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.discountact.DiscountActivityRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.ringshow.request.RingShowRankListRequest;
import com.iflytek.http.protocol.updateclient.UpdateClientRequest;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeManager;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateLoader;
import com.iflytek.http.protocol.querycolumnres.ColumnResRequest;
import com.iflytek.http.protocol.querymobilecaller.QueryMobileCallerRequest;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesProtocol;
import com.iflytek.http.protocol.queryuid.QueryUidRequest;
import com.iflytek.http.protocol.revbs.RevbsRequest;
import com.iflytek.http.protocol.queryconfigs.ConfigsRequest;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;
import com.iflytek.http.protocol.querysplashimages.SplashImagesRequest;
import com.iflytek.smartcall.detail.model.OpenNet;
import com.iflytek.smartcall.detail.model.cfg;
import com.iflytek.smartcall.detail.model.m_userconfig;
import com.iflytek.smartcall.detail.model.q_userconfig;
import com.iflytek.stat.DefaultRingStat;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioStatCollector;
import com.iflytek.utility.AudioStatInfo;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.WifiChecker;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.ringdiyclient.common.location.LocationClient;
import com.iflytek.ringdiyclient.common.location.LocationCityInfo;
import com.iflytek.ringdiyclient.common.location.LocationListener;
import com.iflytek.config.ConfigEditor;
import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both fields are set once, so running the same task object again repeats the same action.
 */
final class BackgroundRequestTask implements Runnable {


	final String action;
	final BackgroundRequestManager manager;

	BackgroundRequestTask(BackgroundRequestManager manager, String action) {
		this.manager = manager;
		this.action = action;
	}

	/**
	 * Walks a chain of action names. Most branches use exact equals, but query_uid,
	 * query_update_info, query_ip, query_location, query_mobile_caller, method_open_netshow and
	 * method_clean_cache match regardless of letter case.
	 */
	@Override
	public void run() {
		if ("splash"
				.equals(action)) {
            // Splash images are requested only on Wi-Fi, and on any other network the job only
            // logs.
            if (!WifiChecker.isWifi(manager.context)) {
				LogUtils
				.log("splashdev",
						"当前状态为非WiFi环境，不下载splash背景图片::"
								+ "KuringBgHttpRequestManager>>Line449");
				return;
			}
            SplashImagesRequest request = new SplashImagesRequest();
            String requestStr = request.buildRequestString();
            // The handle is kept for release, and the answer reaches the manager through its
            // listener callbacks.
            manager.splashRequest = ProtocolRequester.request(request, manager, requestStr);
		}
		else if ("query_bli_status"
				.equals(action)) {
			manager.queryUserRingStatus();
		} else if ("query_recommend_ringres"
				.equals(action)) {
            String screen_id = "3006";
            final ProtocolRequest request = new ColumnResRequest(
                    screen_id);
            ConfigEditor cfg = ConfigEditor.getInstance();
            cfg.open("ring_config");
            // The page index is read from "ring_config" with default 0 and sent as the request
            // parameter. The editor is closed right after the read.
            int pageIndex = cfg.getInt(
                    "yaoyiyao_pageindex", 0);
            ConfigEditor.close();
            request.setParam(String.valueOf(pageIndex));
            request.setExtra(null);
            final String param = request.buildRequestString();
            manager.recommendRingRequest = ProtocolRequester.request(request, manager, param);
		} else if("query_user_download_status".equals(action)){
            // This branch requires config info to be loaded, because getUserId is called on it
            // with no check. It differs from update_user_download_status only in passing true
            // instead of false, and both store into userDownloadRequest, so the later one replaces
            // the earlier handle.
            String usid = SdkManager.getInstance().getConfigInfo().getUserId();
            UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(true,usid);
            String params = request.buildRequestString();
            manager.userDownloadRequest = ProtocolRequester.request(request, manager, params);
        } else if("cancel_user_download_status".equals(action)){
                // Cancels with false and clears the handle, and does nothing when no handle is
                // stored.
                if (manager.userDownloadRequest != null) {
                        manager.userDownloadRequest.cancel(false);
                        manager.userDownloadRequest = null;
                }
        } else if ("update_user_download_status"
                .equals(action)){
            String usid = SdkManager.getInstance().getConfigInfo().getUserId();
            UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(false,usid);
            String params = request.buildRequestString();
            manager.userDownloadRequest = ProtocolRequester.request(request, manager, params);
        } else if ("update_baidu_push_account"
                .equals(action)) {
            manager.updateBaiduPushAccount();
        } else if ("freesend_themes"
                .equals(action)) {
            // The loader runs with a null listener, so nothing reports back to this task.
            FreeSendThemeManager mgr = new FreeSendThemeManager(manager.context, null);
            mgr.loadThemes(false);
        } else if ("query_server_configs"
                .equals(action)) {
            // Sends two independent requests, whose answers reach onVolleyResponse in its configs
            // and revbs cases.
            ProtocolCallbacks.create(new ConfigsRequest(), manager).execute();
            ProtocolCallbacks.create(new RevbsRequest(), manager).execute();
        } else if ("query_ttstemplate"
                .equals(action)) {
            TTSTemplateLoader loader = new TTSTemplateLoader(manager.context, null);
            loader.load(false);
        } else if ("record_examples"
                .equals(action)) {
            QueryRecordExamplesProtocol protocol = new QueryRecordExamplesProtocol();
            protocol.prepare();
            final String param = protocol.buildParamString();
            MyApplication.getInstance();
            // The record examples request is not stored on the manager, so release cannot cancel
            // it. The rank list request is sent right after it, without waiting for an answer.
            ProtocolRequester.request(protocol, manager, param);
            RingShowRankListRequest r_rwranklist = new RingShowRankListRequest();
            ProtocolCallbacks.create(r_rwranklist, manager).execute();
        } else if ("submit_nobiz_usercaller".equals(action)) {
            ProtocolCallbacks.create(new SaveUserAdvicesProtocol("上线时告诉我","5"),manager).execute();
        } else if ("query_uid".equalsIgnoreCase(action)) {
            ProtocolCallbacks.create(new QueryUidRequest(),manager).execute();
        } else if ("query_update_info".equalsIgnoreCase(action)) {
            BackgroundRequestManager bgRequester = manager;
            UpdateClientRequest checkVersionRequest = new UpdateClientRequest();
            KuyinReqParamsUtils.setCommonParams(checkVersionRequest,
                bgRequester.context);
            // Phone, province, city and operator type come from the caller's cached operating node
            // when one exists. Without config info the request goes out with only the common
            // parameters.
            ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
            if (configInfo != null) {
                checkVersionRequest.phone = configInfo.getCaller();
                OptNodeV5 optNode = OptAndRingStatusManager.getInstance()
                    .getOptNode(configInfo.getCaller());
                if (optNode != null) {
                    checkVersionRequest.p = optNode.mProvince;
                    checkVersionRequest.ct = optNode.city;
                    checkVersionRequest.tt = String.valueOf(optNode.mOptType);
                }
            }

            // The request is stored in checkVersionRequest so that onRequestResponse can recognise
            // its answer.
            bgRequester.checkVersionRequest = new KuyinGetRequest(
                DeviceInfo.getInstance().uuid, bgRequester,
                checkVersionRequest);
            bgRequester.checkVersionRequest
                .startRequest(bgRequester.context);
        } else if ("query_ip".equalsIgnoreCase(action)) {
            final BackgroundRequestManager bgRequester = manager;

            // The thread only enqueues a Volley string request for the IP address.
            // IpResponseListener and IpErrorListener handle the rest, and IpErrorListener retries
            // up to ten times.
            bgRequester.ipThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestManager.addRequest(
                        new StringRequest(AppConfig.ipQueryUrl,
                            new IpResponseListener(bgRequester),
                            new IpErrorListener(bgRequester)));
                }
            });
            bgRequester.ipThread.start();
        } else if ("query_location"
                .equalsIgnoreCase(action)) {
            final BackgroundRequestManager bgRequester = manager;
            // The listener is attached after start and init. When a result arrives with code 0 it
            // asks for the location again, any other code ends the cycle, and the city info itself
            // is not read here.
            bgRequester.locationClient = new LocationClient();
            bgRequester.locationClient.start();
            bgRequester.locationClient.init(bgRequester.context);
            bgRequester.locationClient.listener = new LocationListener() {
                @Override
                public void onLocationResult(LocationCityInfo cityInfo,
                                             int locationcode) {
                    if (locationcode == 0) {
                        bgRequester.locationClient
                            .requestLocation(bgRequester.context);
                    }
                }
            };
        } else if ("query_mobile_caller"
                .equalsIgnoreCase(action)) {
            BackgroundRequestManager bgRequester = manager;
            // The mobile caller is queried only when the network type is anything other than
            // "wifi".
            if (!DeviceInfo.getInstance().getNetworkType()
                .equalsIgnoreCase("wifi")) {
                QueryMobileCallerRequest request = new QueryMobileCallerRequest();
                ProtocolCallbacks.create(request,bgRequester).execute();
            }
        } else if ("method_open_netshow"
                .equalsIgnoreCase(action)) {
            BackgroundRequestManager bgRequester = manager;
            // Nothing is sent when there is no matrix user id, or when the user's net-show switch
            // is already on.
            if (SdkManager.getInstance().getConfigInfo().matrixUser == null
                || StringUtils.isBlank(SdkManager.getInstance().getConfigInfo().matrixUser.userid)) {
                return;
            }
            if (PhoneShowSettings.getInstance(bgRequester.context).isMyNetShowOn(SdkManager.getInstance().getConfigInfo().matrixUser.userid)) {
                return;
            }
            m_userconfig mUserConfig = new m_userconfig();
            KuyinReqParamsUtils.setCommonParams(mUserConfig, bgRequester.context);
            mUserConfig.cfgs = new ArrayList();

            // The config holds one entry, key "smartcall:userconfig", whose value is the JSON of
            // an OpenNet with opennet set to "1".
            cfg userConfigItem = new cfg();
            userConfigItem.k = "smartcall:userconfig";

            OpenNet openNet = new OpenNet();
            openNet.opennet = "1";
            userConfigItem.v = JSONObject.toJSONString(openNet);
            mUserConfig.cfgs.add(userConfigItem);

            bgRequester.openNetShowRequest = new KuyinPostRequest(
                DeviceInfo.getInstance().uuid, bgRequester,
                mUserConfig);
            bgRequester.openNetShowRequest
                .startRequest(bgRequester.context);
        } else if ("method_start_query_user_netshow_cfg"
                .equals(action)) {
            BackgroundRequestManager bgRequester = manager;
            ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
            // The branch needs config info with a caller and a matrix user. The request is keyed
            // by the matrix user id and stored, so the manager can save the config that comes
            // back.
            if (configInfo == null || configInfo.getCaller() == null) {
                return;
            }
            if (configInfo.matrixUser == null) {
                return;
            }
            q_userconfig mRequest = new q_userconfig();
            KuyinReqParamsUtils.setCommonParams(mRequest, bgRequester.context);
            mRequest.usid = configInfo.matrixUser.userid;// 用户扩展id
            String uuid = DeviceInfo.getInstance().uuid;
            bgRequester.userNetShowCfgRequest = new KuyinGetRequest<>(uuid,bgRequester, mRequest);
            bgRequester.userNetShowCfgRequest.startRequest(bgRequester.context);
            } else if ("method_clean_cache".equalsIgnoreCase(action)) {
                    final BackgroundRequestManager bgRequester = manager;
                    // The clean-up runs on its own thread in this order: image cache, audio cache
                    // directory, net-show downloads, custom theme cache, then theme history. Any
                    // exception ends the remaining steps without a trace.
                    bgRequester.cleanCacheThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                    try {
                                            ImageLoader.clearCache();
                                            StoragePaths sp = StoragePaths.getInstance();
                                            StoragePaths.deleteRecursively(new File(StoragePaths.getAudioCacheDir()));
                                            // 保留已保存的网络秀文件，删除其余下载文件
                                            List<NetShowBean> netshows = NetShowDao.getInstance(bgRequester.context).queryAll();
                                            // The file names of every saved net show, as split by
                                            // splitFileName1, are kept. When there are no saved
                                            // shows, the whole download directory is deleted.
                                            if (CollectionUtils.isNotEmpty(netshows)) {
                                                    List<String> specials = new ArrayList<String>();
                                                    for (NetShowBean ns : netshows) {
                                                            if (StringUtils.isNotBlank(ns.fileName)) {
                                                                    List<String> names = NetShowBean.splitFileName1(ns.fileName);
                                                                    if (CollectionUtils.isNotEmpty(names)) {
                                                                            specials.addAll(names);
                                                                    }
                                                            }
                                                    }
                                                    sp.deleteExcept(new File(StoragePaths.getSmartCallDownloadDir()), specials);
                                            } else {
                                                    StoragePaths.deleteRecursively(new File(StoragePaths.getSmartCallDownloadDir()));
                                            }
                                            PhoneShowAPI.clearCustomThemeCache(true);
                                            ThemeHelper.getInstance().clearHistory();
                                    } catch (Exception e) {}
                            }
                    });
                    bgRequester.cleanCacheThread.start();
            } else if("method_open_audio".equals(action)){
                    final BackgroundRequestManager bgRequester = manager;
                    // The open time is stamped before collection starts.
                    MyApplication.getInstance().openAudioTime = System.currentTimeMillis();
                    AudioStatCollector collector = new AudioStatCollector();
                    Context context = bgRequester.context;
                    AudioStatCollector.Callback callback = new AudioStatCollector.Callback() {
                            @Override
                            public void onAudioStatCollected(ArrayList<AudioStatInfo> data) {
                                    try {
                                            if (CollectionUtils.isEmpty(data)) {
                                                    return;
                                            }
                                            int count = data.size();
                                            // 最多保留最后50条
                                            if (count > 50) {
                                                    ArrayList<AudioStatInfo> subData = new ArrayList<AudioStatInfo>();
                                                    subData.addAll(data.subList(count - 50, count));
                                                    data = subData;
                                            }
                                            // The trimmed list is reported as a stat before the
                                            // recommendation data is derived from it.
                                            DefaultRingStat ds = new DefaultRingStat("4", null, null);
                                            ds.data = data;
                                            StatHelper.getInstance().addStat(ds);
                                            SharedPreferences spp = bgRequester.context.getSharedPreferences("start_client_log_file", Context.MODE_PRIVATE);
                                            boolean key = spp.getBoolean("key_ime_recommend_ring", false);
                                            // Each entry becomes "name singer" text, and these
                                            // strings are what gets compared and cached.
                                            ArrayList<String> newData = new ArrayList<String>(data.size());
                                            for (AudioStatInfo info : data) {
                                                    newData.add(info.name + " " + info.singer);
                                                    LogUtils.log("猜你喜欢", "本地信息: " + info.name + " " + info.singer);
                                            }
                                            // The first run, known by the unset flag in
                                            // "start_client_log_file", uses the whole list as the
                                            // local audio info and sets the flag. Later runs
                                            // compare against the list cached the last time.
                                            if (!key) {
                                                    if (CollectionUtils.isNotEmpty(data)) {
                                                            // 保存为本地数据
                                                            LogUtils.log("猜你喜欢", "设置本地数据");
                                                            MyApplication.getInstance().localAudioInfo = newData;
                                                            // 标记已加载过数据
                                                            spp.edit().putBoolean("key_ime_recommend_ring", true).apply();
                                                    }
                                            } else {
                                                    Object obj = CacheForEverHelper.getObject("key_local_audio_info", (Class) null);
                                                    ArrayList<String> cacheData = null;
                                                    if (obj != null) {
                                                            if (obj instanceof ArrayList) {
                                                                    cacheData = (ArrayList<String>) obj;
                                                            }
                                                    }
                                                    if (CollectionUtils.isEmpty(cacheData)) {
                                                            // 保存为本地数据
                                                            MyApplication.getInstance().localAudioInfo = newData;
                                                    } else {
                                                            // 算出差异数据结果
                                                            ArrayList<String> diff = new ArrayList<String>();
                                                            // diff keeps the new entries that are absent from
                                                            // the cache; for example, cached [a, b] and new [a,
                                                            // b, c] give [c]. When there is no difference, the
                                                            // info is set to null.
                                                            for (String s : newData) {
                                                                    if (!cacheData.contains(s)) {
                                                                            diff.add(s);
                                                                    }
                                                            }
                                                            if (diff.size() > 0) {
                                                                    MyApplication.getInstance().localAudioInfo = diff;
                                                                    LogUtils.log("猜你喜欢", "设置本地数据");
                                                            } else {
                                                                    MyApplication.getInstance().localAudioInfo = null;
                                                            }
                                                    }
                                            }
                                            // 更新保存的数据
                                            if (newData.size() > 0 && !newData.isEmpty()) {
                                                    CacheForEverHelper.putWithMemory("key_local_audio_info", newData, -1, true);
                                            }
                                    } catch (Exception e) {
                                            e.printStackTrace();
                                    }
                            }
                    };
                    // The collector is new, so running is false here. Its fields are set before
                    // the thread starts, so the collector's run sees them.
                    if (!collector.running && context != null) {
                            collector.running = true;
                            collector.stopped = false;
                            collector.context = context;
                            collector.callback = callback;
                            collector.thread = new Thread(collector);
                            collector.thread.start();
                    }
            } else if ("query_opt_info".equals(action)) {
                    // 查询运营点信息
                    ConfigInfo ci = SdkManager.getInstance().getConfigInfo();
                    // With a caller, the opt info is requested with no listener; without one, the
                    // cached opt info is cleared.
                    if (ci != null && ci.hasCaller()) {
                            // 从接口获取运营点信息
                            DataRequestHelper.getInstance().requestOptInfo(ci.getCaller(), (QueryOptContracts.OptInfoListener) null);
                    } else {
                            // 没有手机号码，清空可能存在的缓存
                            OptAndRingStatusManager.getInstance();
                            OptAndRingStatusManager.clearOptInfoCache();
                        LogUtils.log("KuringBgHttpRequestMana", ": 没有手机号，不能查询运营点信息,删除所有缓存");
                    }
            } else if ("query_mv_member_status".equals(action)) {
                    manager.queryMvMemberStatus();
            } else if ("query_mv_member_DISCOUNT_ACT".equals(action)) {
                    //查询现在是否用户是否有优惠
                    BackgroundRequestManager bgRequester = manager;
                    SdkManager sdkManager = SdkManager.getInstance();
                    ConfigInfo configInfo = sdkManager.getConfigInfo();
                    // Only a logged-in user with a caller is queried, and config info must already
                    // be loaded. The request is stored so the manager keeps a successful answer as
                    // the runtime discount state.
                    if (configInfo.isLogin() && configInfo.hasCaller()) {
                            DiscountActivityRequest discoutRequest = new DiscountActivityRequest();
                            KuyinReqParamsUtils.setCommonParams(discoutRequest, bgRequester.context);
                            discoutRequest.usid = configInfo.getUserExtId();
                            discoutRequest.phone = configInfo.getCaller();
                            bgRequester.discountActRequest = new KuyinGetRequest(DeviceInfo.getInstance().uuid, bgRequester, discoutRequest);
                            bgRequester.discountActRequest.startRequest(bgRequester.context);
                    }
            }
		}

}
