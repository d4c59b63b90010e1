/*
 * A screen for composing and publishing a ring show: the user sets photos (held by
 * RingShowPhotosFragment), a ring audio, a ring name, mood text, location, phone model, privacy
 * and whether others may set the show as their phoneshow. The launch intent decides the starting
 * audio source and ringType, and updateRingView turns that source into audioPath and audioUrl;
 * both the play button and checkCanPublish then read those fields. The play button toggles
 * playback on the shared PlayerService, and the local player broadcasts received in onPlayerEvent
 * keep the button in step only while the service's current item is this page's playingItem. On
 * publish the code checks login, any earlier upload task, photos, audio and network, fills
 * releaseItem, hands it to KuRingManagerService.uploadRingShow, and finishes with a copy as the
 * result.
 */
package com.iflytek.ui.ringshow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.NetworkUtils;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.AdapterDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.RingCheckupDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.control.dialog.adapter.ListDialogAdapter;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryreccolres.QueryColsRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.http.releaseringshow.TaskState;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.location.LocationCityInfo;
import com.iflytek.ringdiyclient.common.location.LocationClient;
import com.iflytek.ringdiyclient.common.location.LocationHelper;
import com.iflytek.ringdiyclient.common.location.LocationListener;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.ModifyPhoneNameActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.ringshow.fragment.RingShowPhotosFragment;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DefaultRingtones;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Random;

/**
 * 发布一个MV
 *
 */
public class ReleaseRingShowActivity extends AnimationActivity implements
		View.OnClickListener, ProtocolCallbacks.ResponseListener, LocationListener {

	/**
	 * Each entry is a regular expression applied by removeSuffixes with replaceAll, in array
	 * order. Each underscore form comes before its bare form so the underscore is removed with the
	 * tag. The bracketed entry escapes its brackets so they match literally.
	 */
	private static String[] TO_REMOVE = {"铃声多多_", "铃声多多", "酷狗铃声_", "酷狗铃声", "彩铃多多_", "彩铃多多", "多彩铃声_", "多彩铃声",
		"咪咕铃声_", "咪咕铃声","\\[mqms2\\]","mqms2_","mqms2"};
	
	/**
	 * Toggled by the private views; publishRingShow sends priv "2" when true and "1" when false.
	 */
	private boolean isPrivate;
	
	/**
	 * Sent as setcs "1" when true and "2" when false. Turning the show private forces this to
	 * false and hides the views that toggle it.
	 */
	private boolean allowSetPhoneshow = true;
	
	/**
	 * Created in onCreate and used only to post the one-time scroll to the bottom.
	 */
	private Handler handler;

	/**
	 * Scrolled fully down once, on the first window focus after layout.
	 */
	ScrollView scrollView;

	private RingShowPhotosFragment photosFragment;

	private View backView;
	private View phoneModelLayout;
	private View locationLayout;
	private View privateLayout;
	private ImageView privateImg;
	private TextView privateText;
	private TextView releaseText;
	private View releaseLayout;
	private TextView locationText;
	private MultiLineTextView phoneModelText;
	ImageView locationArrow;
	ImageView phoneModelArrow;
	private Button selectOtherButton;
	private PlayButton playButton;
	private View systemRing;
	private TextView ringNameText;

	EditText ringNameEdit;
	EditText moodEdit;

	private View ringLayout;
	private View setPhoneshowLine;
	private ImageView setPhoneshowImg;
	private TextView setPhoneshowTxt;
	private TextView ringtoneText;

	/**
	 * Read from the "showDialog" intent extra with a default of true, and copied unchanged into
	 * releaseItem on publish.
	 */
	private boolean showDialog = true;
	
	/**
	 * Guards onWindowFocusChanged so the automatic scroll to the bottom happens at most once.
	 */
	boolean scrolled = false;

	/**
	 * Loaded from the "open_location" key of "ring_config" in onCreate and written back by
	 * saveLocationSetting whenever the user toggles it.
	 */
	boolean locationEnabled = false;

	/**
	 * Mirrors the stored phone-model preference. It is set only through applyPhoneModelSetting so
	 * the stored value and the text view stay in agreement.
	 */
	boolean phoneModelShown = false;

	/**
	 * When true, leaving the page asks for confirmation first. Picking a ring sets it, and
	 * handleExit also sets it for non-blank mood text or chosen photos.
	 */
	private boolean userChanged = false;

	/**
	 * Registered with LocalBroadcastManager in onCreate, then unregistered and nulled in
	 * onDestroy.
	 */
	private PlayerEventReceiver eventReceiver = null;

	/**
	 * audioPath is a local file to play or publish. downloadPath and tmpDownloadPath are set only
	 * while a URL is streamed into the cache, and are cleared when the stream-end broadcast moves
	 * the temp file into place.
	 */
	private String audioPath, tmpDownloadPath,downloadPath;

	/**
	 * Remote audio address for ring types 2 and 3. It is played from the cache file if one exists,
	 * otherwise streamed.
	 */
	private String audioUrl;

	LocationHelper locationHelper;

	/**
	 * Page source sent with the release. The value "9" hides the privacy option, and a ring
	 * selection result can replace it.
	 */
	private String wkSrc;

	// 待发布的数据
	private final RingShowReleaseItem releaseItem = new RingShowReleaseItem();
	// 本地铃声的数据
	private AudioInfo localAudio = null;
	// 手动选择铃声的数据
	private AudioInfo pickedAudio = null;
	// 铃声资源的数据
	private RingResItem ringResItem = null;
	/**
	 * Set only when launched with an act. It limits ring choices to its defrings, supplies a
	 * default image and ring, and its id becomes releaseItem.actno.
	 */
	private RingShowAct ringShowAct = null;
	private AudioRes audioRes = null;
	
	/**
	 * Chooses which source updateRingView and checkCanPublish read: 0 = the device default
	 * ringtone (localAudio), 1 = a picked local audio (pickedAudio), 2 = a ring resource
	 * (ringResItem, also used for acts), 3 = an AudioRes passed by newIntentForAudio.
	 */
	private int ringType = 0;

	/**
	 * @param ringItem
	 *            铃声条目
	 */
	public static Intent newIntentForRing(Context context, RingResItem ringItem) {
		// With a null ring, no extras are added, so onCreate sees no "ringtype" and falls back to
		// the device default ringtone.
		Intent intent = new Intent(context, ReleaseRingShowActivity.class);
		if (ringItem != null) {
			intent.putExtra("ringtype", 2);
			intent.putExtra("ringdata", ringItem);
		}
		return intent;
	}

	/**
	 * 组装好各个参数
	 */
	public static Intent newIntentForAudio(Context activity, String name,
			String url, String localPath) {
		Intent intent = new Intent(activity, ReleaseRingShowActivity.class);
		// The audio is packed only if the name is non-blank and either the URL has a valid suffix
		// or a local path is given. Otherwise the intent carries no ring data and the page starts
		// with the default ringtone.
		if (StringUtils.isNotBlank(name)
				&& (FileSuffixUtils.hasValidSuffix(url) || StringUtils
						.isNotBlank(localPath))) {
			AudioRes res = new AudioRes();
			res.name = name;
			res.url = url;
			res.path = localPath;
			intent.putExtra("ringtype", 3);
			intent.putExtra("ringdata", res);
		}
		return intent;
	}

	/**
	 * @param act
	 *            活动数据
	 */
	public static Intent newIntentForAct(Context activity, RingShowAct act) {
		// Acts also use ringtype 2. onCreate tells acts and ring items apart by the runtime class
		// of "ringdata", not by this number.
		Intent intent = new Intent(activity, ReleaseRingShowActivity.class);
		if (act != null) {
			intent.putExtra("ringtype", 2);
			intent.putExtra("ringdata", act);
		}
		return intent;
	}

	/**
	 * Serializable so it can travel as the "ringdata" intent extra. path and url may each be null,
	 * as newIntentForAudio needs only one of them.
	 */
	private static class AudioRes implements Serializable {
		String path;
		String name;
		String url;
	}

	/**
	 * 去除铃声名称中的酷狗、铃声多多等信息以及应用名后缀
	 */
	private static String cleanRingName(String ringName) {
		// A blank name becomes the fixed placeholder "未知" before any cleaning.
		if(StringUtils.isBlank(ringName)){
			return "未知";
		}
		String result = removeSuffixes(ringName);
		// Everything from the first "_" plus the app's own name onward is cut off. For example
		// "Song_<app name>_2" becomes "Song".
		String appName ="_"+ MyApplication.getInstance().getString(R.string.app_name);
		if(result.contains(appName)){
			int index = result.indexOf(appName);
			result = result.substring(0,index);
		}
		return result;
	}

	/**
	 * Blank input, including null, is returned as is, so callers may pass an empty field.
	 */
	private static String removeSuffixes(String ringName) {
		if (StringUtils.isBlank(ringName)) {
			return ringName;
		}
		for (int i = 0; i < TO_REMOVE.length; i++) {
			ringName = ringName.replaceAll(TO_REMOVE[i], "");
		}
		return ringName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.release_ringshow_layout);
	
		Intent intent = getIntent();
		Ext ext = null;
		// The "ringtype" extra only gates this block. The source is decided by instanceof on
		// "ringdata", and an unknown class leaves ringType at 0.
		if (intent != null && intent.hasExtra("ringtype")) {
			Serializable extra = intent.getSerializableExtra("ringdata");
			if (extra instanceof RingShowAct) {
				ringShowAct = (RingShowAct) extra;
				ringType = 2;
				// Wraps the act's id and name as the stat extension sent with the page-open event
				// below.
				RingShowActData rsa = new RingShowActData();
				rsa.id = ringShowAct.id;
				rsa.name = ringShowAct.name;
				ext = rsa;
			} else if (extra instanceof RingResItem) {
				ringResItem = (RingResItem) extra;
				ringType = 2;
			} else if (extra instanceof AudioRes) {
				audioRes = (AudioRes) extra;
				ringType = 3;
			}
		}

		// 页面来源
		if (intent != null) {
			wkSrc = intent.getStringExtra("wksrc");
			showDialog = intent.getBooleanExtra("showDialog", true);
			String loc = intent.getStringExtra("tag_loc");
			// Appends this page's label to the caller's location tag for statistics.
			mLoc = loc + "|制作铃声MV";
		} else {
			mLoc = "制作铃声MV";
		}
		mLocName = "制作铃声MV";
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW;
		analyseUserOptStat(mLoc, mLocName, NewStat.OBJTYPE_RINGSHOW, "1", 0,ext);

		// After a recreation the fragment manager restores the fragment under its class-name tag.
		// Reusing it keeps the chosen photos, and only a newly created fragment gets the
		// default-image argument.
		FragmentManager fm = getSupportFragmentManager();
		Fragment frg = fm.findFragmentByTag(RingShowPhotosFragment.class
				.getSimpleName());
		if (frg != null && frg instanceof RingShowPhotosFragment) {
			Logger.log().e("find RingShowPhotosFragment restore");
			photosFragment = (RingShowPhotosFragment) frg;
		} else {
			photosFragment = new RingShowPhotosFragment();
			String defImg = null;
			// Default image priority: the act's defimg if its suffix is valid, else a random image
			// from the loaded display config. Arguments are attached only when the chosen value
			// has a valid suffix.
			if (ringShowAct != null
					&& FileSuffixUtils.hasValidSuffix(ringShowAct.defimg)) {
				defImg = ringShowAct.defimg;
			} else {
				QueryConfigsResult queryConfigsResult = MyApplication
						.getInstance().getConfigsResult();
				if (queryConfigsResult != null && queryConfigsResult.mDisplayInfo != null) {
					defImg = queryConfigsResult.mDisplayInfo.getRandomImg();
				}
			}
			if (FileSuffixUtils.hasValidSuffix(defImg)) {
				Bundle bundle = new Bundle();
				bundle.putString("defimg", defImg);
				photosFragment.setArguments(bundle);
			}
			// commitAllowingStateLoss lets the transaction go through even if onCreate runs after
			// state was saved.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.ringshow_photos, photosFragment,
							RingShowPhotosFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}

		backView = findViewById(R.id.mp_back);
		phoneModelLayout = findViewById(R.id.phone_model_layout);
		locationLayout = findViewById(R.id.location_layout);
		privateLayout = findViewById(R.id.private_layout);
		privateImg = (ImageView)findViewById(R.id.privateimg);
		privateText = (TextView)findViewById(R.id.privatetext);
		releaseLayout = findViewById(R.id.release_layout);
		releaseText = (TextView)findViewById(R.id.releasetv);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		locationText = (TextView) findViewById(R.id.location);
		phoneModelText = (MultiLineTextView) findViewById(R.id.phone_model);
		locationArrow = (ImageView) findViewById(R.id.arrow_loc);
		phoneModelArrow = (ImageView) findViewById(R.id.arrow_phone_model);
		selectOtherButton = (Button) findViewById(R.id.select_other_ringtone);
		ringNameEdit = (EditText) findViewById(R.id.ring_name_et);
		ringNameText = (TextView) findViewById(R.id.ring_name_txt);
		ringNameLayout = findViewById(R.id.ring_name_layout);
		systemRing = findViewById(R.id.system_ring);
		moodEdit = (EditText) findViewById(R.id.a_mood);
		playButton = (PlayButton) findViewById(R.id.play_ring);
		playButton.setPauseBgImg(R.drawable.ic_stop_nomal);
		playButton.setPlayStatusIcon(R.drawable.ic_play_nomal);
		
		//父布局背景点击选取铃声
		ringLayout = findViewById(R.id.ringlayout);
		ringLayout.setOnClickListener(this);
		
		privateImg.setOnClickListener(this);
		privateText.setOnClickListener(this);
		
		setPhoneshowLine = findViewById(R.id.set_phoneshow_line);
		setPhoneshowImg = (ImageView)findViewById(R.id.img_set_phoneshow);
		setPhoneshowTxt = (TextView)findViewById(R.id.txt_set_phoneshow);
		setPhoneshowImg.setOnClickListener(this);
		setPhoneshowTxt.setOnClickListener(this);

		// Caps the mood text at 150 characters. Extra input is deleted from the Editable itself
		// and a toast explains the limit.
		moodEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 150) {
					toast("您最多输入150个字");
					s.delete(150, s.length());
					moodEdit.setTextKeepState(s);
				}
			}
		});

		// Caps the editable ring name at 20 characters, the same limit setRingName applies to
		// names filled in by code.
		ringNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null
						&& s.length() > 20) {
					toast("您最多输入20个字");
					s.delete(20, s.length());
					ringNameEdit.setTextKeepState(s);
				}
			}
		});
		ringtoneText = (TextView) findViewById(R.id.txt_ringtone);
		if(ringShowAct != null){
			ringtoneText.setText("活动铃声");
		}

		playButton.setContentSize(DensityUtils.dipToPx(32.0F, this));
		playButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		phoneModelLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);
		selectOtherButton.setOnClickListener(this);
		systemRing.setOnClickListener(this);

		handler = new Handler();

		// The config file is opened and closed around a single read of the stored location switch.
		ConfigEditor config = ConfigEditor.getInstance();
		config.open("ring_config");
		boolean locationOpen = config.getBoolean("open_location", false);
		ConfigEditor.close();
		locationEnabled = locationOpen;

		// Passing true shows the "定位中" hint when location is on, since no city result has arrived
		// yet.
		updateLocation(true);
		applyPhoneModelSetting(ModifyPhoneNameActivity.getPhoneName());
		
		if ("9".equals(wkSrc)) {
			privateLayout.setVisibility(View.GONE);
		}

		// Default ring priority: a random act default ring, then a ring item from the intent, then
		// an AudioRes. Only when none exists is the device default ringtone loaded on a background
		// task; otherwise the views are filled right away.
		boolean hasDefaultSelected = false;
		if (ringShowAct != null && ringShowAct.defrings != null
				&& !ringShowAct.defrings.isEmpty()) {
			// nextInt(size) gives 0 to size-1; with 3 default rings, index 0, 1 or 2 is chosen.
			// ringType is already 2 from the act branch above.
			int r = new Random().nextInt(ringShowAct.defrings.size());
			ringResItem = ringShowAct.defrings.get(r);
			hasDefaultSelected = true;
		} else if (ringResItem != null) {
			hasDefaultSelected = true;
		} else if (audioRes != null) {
			hasDefaultSelected = true;
		}

		if (!hasDefaultSelected) {
			CacheForEverHelper.postTask(loadLocalAudio);
		} else {
			updateRingView();
		}

		// The listener is set after start(), and a fix is requested only when location display is
		// on. onLocationResult stops updates after the first result.
		locationHelper = new LocationClient();
		locationHelper.start();
		locationHelper.setListener(this);
		if (locationEnabled) {
			locationHelper.startLocation(this);
		}

		// Subscribes to every player action that onPlayerEvent checks, including stream end, which
		// finalises the cache file.
		if (eventReceiver == null) {
			eventReceiver = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					eventReceiver, filter);
		}
		
		// Requests the ring column list under the configured root id, sending the cached version
		// if there is one and a page size of 18. The response is only cached, in onVolleyResponse.
		String version = null;
		QueryColResResult colsResResult = MyApplication.getInstance().colResResult;
		if (colsResResult != null && StringUtils.isNotBlank(colsResResult.mVersion)) {
			version = colsResResult.mVersion;
		}
		QueryColsRequest request = new QueryColsRequest(getRingcolRootId(),
				version, "18","0");
		request.setPageSize(18);
		ProtocolCallbacks.execute(request, this).start();
	}

	/**
	 * Falls back to "3" when the configs are not loaded or the configured root id is blank.
	 */
	public static String getRingcolRootId() {
		QueryConfigsResult result = MyApplication.getInstance()
				.getConfigsResult();
		if (result != null && result.mDisplayInfo != null) {
			String id = result.mDisplayInfo.mRingcolRootid;
			if (StringUtils.isNotBlank(id)) {
				return id;
			}
		}
		return "3";
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId,
			boolean isFromCache, ServerInfo serverInfo) {
		// Only a fresh network response with request id 252 is saved. Responses served from cache
		// are skipped, so the cache is not written back with its own content.
		if (requestId == 252 && !isFromCache) {
			// save colres cache
			if (result != null && result.requestSuccess()) {
				QueryColResResult rec = (QueryColResResult) result;
				CacheForEverHelper.saveColResResult(getRingcolRootId(),rec);
			}
		}
	}

	public final void statPhotoClick() {
		// 配图
		analyseUserOptStat(mLoc, "配图", "27",
				"501", 0, null);
	}

	public final StatInfo getStatInfo() {
		return new StatInfo(mLoc, mLocId, mLocName,mLocType, "", "", 0);
	}

	/**
	 * Runs off the UI thread. It keeps the device default ringtone only if its path lies under
	 * mounted external storage and ends with "mp3" or "aac". For example, "/sdcard/a.mp3" with
	 * external storage at "/sdcard" is kept, while a path elsewhere leaves localAudio null and
	 * shows the system-ring prompt.
	 */
	private Runnable loadLocalAudio = new Runnable() {

		@Override
		public void run() {
			DefaultRingtones dr = new DefaultRingtones();
			String uri = dr.getRingtonePath(ReleaseRingShowActivity.this);
			localAudio = new AudioInfo(uri);

			if (localAudio != null) {
				String path = localAudio.mPath;
				// Starts as rejected, so a blank path or unmounted storage also clears localAudio.
				boolean pathWrong = true;
				if (StringUtils.isNotBlank(path)) {
					File SDCardDir = null;
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						SDCardDir = Environment.getExternalStorageDirectory();
					}
					String sdCardPath = SDCardDir == null ? null : SDCardDir
							.toString();
					if (sdCardPath != null && path.startsWith(sdCardPath)
							&& (path.endsWith("mp3") || path.endsWith("aac"))) {
						pathWrong = false;
					}
				}
				if (pathWrong) {
					localAudio = null;
				}
			}

			// 回到主线程更新ringname
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateRingView();
				}
			});
		}
	};
	
	/**
	 * Holds the name edit and text views; it is hidden together with the play controls when no
	 * ring is available.
	 */
	private View ringNameLayout;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Waits until the scroll view has a real height, then posts the scroll so it runs after the
	 * current layout pass. The flag keeps it from repeating on later focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !scrolled && scrollView != null
				&& scrollView.getHeight() > 0) {
			if (!scrolled) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
						scrolled = true;
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Stores the choice through ModifyPhoneNameActivity first, so the preference outlives this
	 * page, then redraws the text.
	 */
	private void applyPhoneModelSetting(boolean show) {
		phoneModelShown = show;
		ModifyPhoneNameActivity.setShowPhoneModel(phoneModelShown);
		refreshPhoneModel();
	}

	/**
	 * When shown and logged in, the text is the account's custom description followed by its real
	 * model. When not logged in, it is the device platform name. When hidden, it is empty.
	 */
	private void refreshPhoneModel() {
		if (!phoneModelShown) {
			phoneModelText.setText("", -1, false, false);
		} else {
			ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
			String text = null;
			if (configInfo != null && configInfo.isLogin()) {
				AccountInfo accountInfo = configInfo.getAccountInfo();
				text = accountInfo.mDiyPhoneDesc + accountInfo.getRealPhoneModel();
			} else {
				DeviceInfo.getInstance();
				text = DeviceInfo.getPlatformName();
			}
			phoneModelText.setText(text, -1, false, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo request codes 3380, 3382 and 3383 are forwarded to the photos fragment only on
		// success. A successful 220 (the login started by publishRingShow) refreshes the model and
		// retries publishing.
		if (resultCode == RESULT_OK) {

			if (requestCode == 3382
					|| requestCode == 3383
					|| requestCode == 3380) {
				if (photosFragment != null) {
					photosFragment.onActivityResult(requestCode, resultCode,
							data);
				}
				return;
			} else if (requestCode == 220) {
				refreshPhoneModel();
				publishRingShow();
				return;
			}
			
		}

		// Codes 222 and 221 are handled whatever the result code. 222 re-reads the stored
		// phone-model preference, while 221 applies a chosen ring only on success with data, and
		// "ring_res" wins over "audioinfo" when both are present.
		if (requestCode == 222) {
			applyPhoneModelSetting(ModifyPhoneNameActivity.getPhoneName());
		} else if(requestCode == 221){
			refreshPhoneModel();
			if(resultCode == RESULT_OK && data != null){
				// The source in the result replaces the one from the launch intent and is later
				// sent with the release.
				wkSrc = data.getStringExtra("wksrc");
				if(data.hasExtra("ring_res")){
					RingResItem item = (RingResItem) data
							.getSerializableExtra("ring_res");
					if(item != null){//点击的铃声不为空时
						ringResItem = item;
						ringType = 2;
						updateRingView();
					}
				}else if(data.hasExtra("audioinfo")){
					AudioInfo audio = (AudioInfo) data
							.getSerializableExtra("audioinfo");
					if(audio != null){//点击的铃声不为空时
						pickedAudio = audio;
						ringType = 1;
						updateRingView();
					}
				}
			}
		}
	}

	/**
	 * First sets visibility: with ringType 0 and no usable default ringtone, only the system-ring
	 * entry shows. Then it derives audioPath and audioUrl from the current source. Type 2 always
	 * clears audioPath, and type 1 expects pickedAudio to be set.
	 */
	private void updateRingView() {
		if(ringType == 0 && localAudio == null){
			systemRing.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			selectOtherButton.setVisibility(View.GONE);
			ringNameLayout.setVisibility(View.GONE);
		}else{
			systemRing.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			selectOtherButton.setVisibility(View.VISIBLE);
			ringNameLayout.setVisibility(View.VISIBLE);
			
			ringNameEdit.setVisibility(View.VISIBLE);
			ringNameText.setVisibility(View.GONE);
		}
		
		switch (ringType) {
		case 0:
			if (localAudio != null) {
				setRingName(cleanRingName(localAudio.mName));
				audioPath = localAudio.mPath;
				audioUrl = null;
			}
			else{
				audioPath = null;
				audioUrl = null;
			}
			break;
		case 1:
			setRingName(cleanRingName(pickedAudio.mName));
			audioPath = pickedAudio.mPath;
			audioUrl = null;
			break;
		case 2:
			if (ringResItem != null) {
				setRingName(ringResItem.getTitle());
				audioUrl = ringResItem.getAudioUrl();
			}
			audioPath = null;
			break;
		case 3:
			if (audioRes != null) {
				setRingName(audioRes.name);
				audioPath = audioRes.path;
				audioUrl = audioRes.url;
			}
			break;
		}
	}

	/**
	 * Truncates to 20 characters to match the edit box limit, and writes to whichever name view is
	 * visible. If neither is visible, the name is dropped.
	 */
	private void setRingName(String name) {
		if (name != null && name.length() > 20) {
			name = name.substring(0, 20);
		}
		if (ringNameEdit.getVisibility() == View.VISIBLE) {
			ringNameEdit.setText(name);
		} else if (ringNameText.getVisibility() == View.VISIBLE) {
			ringNameText.setText(name);
		}
	}

	/**
	 * Detaches the listener before stopping location so no late result touches views of a
	 * destroyed page.
	 */
	@Override
	protected void onDestroy() {
		if (locationHelper != null) {
			locationHelper.setListener(null);
			locationHelper.stopLocation(this);
		}
		if (eventReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					eventReceiver);
			eventReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * The city result is stored as the location view's tag, which is where updateLocation reads
	 * it. The error code is not used; a missing city shows the "定位失败" hint.
	 */
	@Override
	public final void onLocationResult(LocationCityInfo cityInfo, int error) {
		locationText.setTag(cityInfo);
		locationHelper.stopLocation(this);
		updateLocation(false);
	}

	/**
	 * Strips "省" and "市" and joins the parts with "·". For example, province "广东省" and city "深圳市"
	 * display as "广东·深圳". The city is cached only when both parts are non-blank; otherwise the
	 * text is cleared and a status hint shown.
	 */
	private void updateLocation(boolean isLoading) {
		
		if (locationEnabled) {
			Object tag = locationText.getTag();
			if (tag != null && tag instanceof LocationCityInfo) {
				LocationCityInfo city = (LocationCityInfo) tag;
				String province = city.province;
				if (StringUtils.isNotBlank(province)) {
					province = province.replace("省", "");
				}

				String cityName = city.city;
				if (StringUtils.isNotBlank(cityName)) {
					cityName = cityName.replace("市", "");
				}
				if (StringUtils.isNotBlank(province)
						&& StringUtils.isNotBlank(cityName)) {
					CharSequence location = province + "·" + cityName;
					locationText.setText(location);
					if (city==null) {
						Log.e("jdoe", "addLocationToCache: null locationinfo");
						return;
					}
					CacheForEverHelper.putWithMemory("location_key_header", city, -1, false);
					return;
				}
			}
			locationText.setText("");
			locationText.setHint(isLoading ? "定位中" : "定位失败");
		} else {
			locationText.setText("");
			locationText.setHint("显示位置");
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		switch(id){
		case R.id.mp_back:
			handleExit();
			break;
		// Chooses what to play in order: an existing local file, then a cached download of the
		// URL, then a stream of the URL. Tapping while this page's item is preparing or playing
		// stops it instead.
		case R.id.play_ring://播放/停止
			int playStat = -1;
			PlayableItem itemToPlay = null;
			if (StringUtils.isNotBlank(audioPath)) {
				File file = new File(audioPath);
				if (file != null && file.exists()) {
					itemToPlay = new LocalMusicItem(audioPath);
				} else if (!StringUtils.isNotBlank(audioUrl)) {
					// 文件不存在并且无在线地址
					toast("文件不存在");
				}
			}

			// getAudioCachePath maps the URL to a cache file. If that file exists it is played
			// directly; otherwise the stream gets a ".tmp" path that the stream-end broadcast
			// later renames to the cache file.
			if (itemToPlay == null && StringUtils.isNotBlank(audioUrl)) {
				StoragePaths.getInstance();
				String localUrl = StoragePaths.getAudioCachePath(audioUrl, "");

				boolean localExists = false;
				downloadPath = localUrl;
				if (downloadPath != null) {
					File localfile = new File(downloadPath);
					localExists = localfile.exists();
				}
				

				if (localExists) {
					itemToPlay = new LocalMusicItem(localUrl);
					CacheManager.remove(localUrl);
				} else {
					tmpDownloadPath = downloadPath + ".tmp";
					String onlineUlr = FreeFlowHelper.replaceHost(this,audioUrl);
					itemToPlay = new NetUrlItem(onlineUlr);
					itemToPlay.setUrl(tmpDownloadPath);
				}
			}
			
			if (itemToPlay != null) {//播放或停止
				PlayerService playService = MyApplication.getInstance().getPlayerService();
				if (playService != null) {
					PlayState ps = playService.player.getState();
					// Compares by reference, so only the item this page last started counts as
					// "this page's item".
					boolean itemPlaying = playService.currentItem == playingItem;
					if (itemPlaying && (ps == PlayState.PREPARE || ps == PlayState.PLAYING)) {
						playService.stop();
						showStoppedState();
						playStat = 0;
					} else {
						playingItem = itemToPlay;
						playService.play(playingItem);
						showPlayingState();
						playStat = 1;
					}
				}
			}
			// Records a statistic after the toggle: "3" for a stop and "2" for a start. Nothing is
			// recorded if nothing could be played.
			if(playStat == 0){
				analyseUserOptStat(mLoc, "", "", "3", 0, null);
			}else if(playStat == 1){
				analyseUserOptStat(mLoc, "", "", "2", 0, null);
			}
			break;
		case R.id.privateimg:
		case R.id.privatetext:
			// Making the show private relabels the button "制作" and hides the phoneshow option,
			// also forcing it to disallow. Making it public shows the option again and resets it
			// to allow.
			isPrivate = !isPrivate;
			if(isPrivate){
				privateImg.setImageResource(R.drawable.mv_release_private);
				privateText.setText(R.string.mv_private);
				releaseText.setText("制作");
				setPhoneshowLine.setVisibility(View.GONE);
				setPhoneshowImg.setVisibility(View.GONE);
				setPhoneshowTxt.setVisibility(View.GONE);
				allowSetPhoneshow = false;
				setPhoneshowImg.setImageResource(R.mipmap.icon_nopermit_set_phoneshow);
				setPhoneshowTxt.setText(R.string.mv_noset_phoneshow);
				analyseUserOptStat(mLoc, "仅自己可见", "27", "501", 0, null);
			}else{
				privateImg.setImageResource(R.drawable.mv_release_public);
				privateText.setText(R.string.mv_public);
				releaseText.setText("发布");
				setPhoneshowLine.setVisibility(View.VISIBLE);
				setPhoneshowImg.setVisibility(View.VISIBLE);
				setPhoneshowTxt.setVisibility(View.VISIBLE);
				allowSetPhoneshow = true;
				setPhoneshowImg.setImageResource(R.mipmap.icon_permit_set_phontshow);
				setPhoneshowTxt.setText(R.string.mv_set_phoneshow);
				analyseUserOptStat(mLoc, "所有人可见", "27", "501", 0, null);
			}
			break;
		case R.id.release_layout:
			publishRingShow();
			break;
		// Each of the three ring views counts as an edit for the exit prompt before opening ring
		// selection.
		case R.id.ringlayout:
		case R.id.system_ring:
		case R.id.select_other_ringtone:
			userChanged = true;
			selectRingtone();
			break;
		// The arrow shows collapsed while the dialog is open and is restored on item click or
		// dismiss. The custom-model entry at position 1 exists only for logged-in users.
		case R.id.phone_model_layout:{
			setArrowState(phoneModelArrow, false);
			ConfigInfo config = SdkManager.getInstance().getConfigInfo();
			String s1 = phoneModelShown ? "不显示机型" : "显示机型";
			String arr[];
			boolean isLogin = config != null && config.isLogin();
			if (isLogin) {
				arr = new String[] { s1, "自定义机型" };
			} else {
				arr = new String[] { s1 };
			}
			ListDialogAdapter adapter = new ListDialogAdapter(this, arr);
			adapter.listener = new ListDialogAdapter.OnStringItemClickListener() {
				@Override
				public void onClickStringItem(int pos, Dialog dlg) {
					setArrowState(phoneModelArrow, true);
					if (pos == 0) {
						applyPhoneModelSetting(!phoneModelShown);
						analyseUserOptStat(mLoc,
								phoneModelShown ? "显示机型" : "关闭机型", "27",
								"501", 0, null);
					} else if (pos == 1) {
						ModifyPhoneNameActivity.start(ReleaseRingShowActivity.this, mLoc);
					}
					dlg.dismiss();
				}
			};
			AdapterDialog dialog = new AdapterDialog(this, adapter);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					setArrowState(phoneModelArrow, true);
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.build().show();
			break;
		}
		// The single entry toggles location display and stores it. Turning it on starts the
		// location service and requests a fix; turning it off stops updates.
		case R.id.location_layout:{
			setArrowState(locationArrow, false);
			String arr[] = { locationEnabled ? "关闭位置" : "显示位置" };
			ListDialogAdapter adapter = new ListDialogAdapter(this, arr);
			adapter.listener = new ListDialogAdapter.OnStringItemClickListener() {
				@Override
				public void onClickStringItem(int pos, Dialog dlg) {
					setArrowState(locationArrow, true);
					if (pos == 0) {
						locationEnabled = !locationEnabled;
						saveLocationSetting(locationEnabled);
						if (locationEnabled) {
							KuRingManagerService.startLocationService(ReleaseRingShowActivity.this);
							locationHelper.startLocation(ReleaseRingShowActivity.this);
						} else {
							locationHelper.stopLocation(ReleaseRingShowActivity.this);
						}
						analyseUserOptStat(mLoc, locationEnabled ? "显示位置"
								: "关闭位置", "27", "501", 0, null);
						// With true, an earlier city kept in the view's tag is shown at once;
						// without one, the hint reads "定位中".
						updateLocation(true);
					}
					dlg.dismiss();

				}
			};
			AdapterDialog dialog = new AdapterDialog(this, adapter);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					setArrowState(locationArrow, true);
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.build().show();
			break;
		}
		case R.id.img_set_phoneshow:
		case R.id.txt_set_phoneshow:
			// Toggles whether others may set this show as their phoneshow; the value becomes setcs
			// on publish.
			allowSetPhoneshow = !allowSetPhoneshow;
			if(allowSetPhoneshow){
				setPhoneshowImg.setImageResource(R.mipmap.icon_permit_set_phontshow);
				setPhoneshowTxt.setText(R.string.mv_set_phoneshow);
				analyseUserOptStat(mLoc, "允许设置来电秀", "27", "501", 0, null);
			}else{
				setPhoneshowImg.setImageResource(R.mipmap.icon_nopermit_set_phoneshow);
				setPhoneshowTxt.setText(R.string.mv_noset_phoneshow);
				analyseUserOptStat(mLoc, "不允许设置来电秀", "27", "501", 0, null);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		handleExit();
	}

	/**
	 * Non-blank mood text or any chosen photos also count as edits. An edited page asks before
	 * exiting, and both exit paths stop this page's playback first.
	 */
	private void handleExit() {
		if(!userChanged){
			if(StringUtils.isNotBlank(moodEdit.getText().toString())){
				userChanged = true;
			}else if (photosFragment.getPhotos() != null) {
				userChanged = true;
			}
		}
		if (userChanged) {
			String content = "退出此次编辑？";
			ConfirmDialog ed = new ConfirmDialog(this, content, null, "退出", "取消",
					false);
			ed.setListener(new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void onClickOk() {
					stopPlayback();
					finish();
				}

				@Override
				public void onClickCancel() {
				}
			});
			ed.show();
		} else {
			stopPlayback();
			finish();
		}
	}

	/**
	 * Passes the act's default rings to the selection screen when there are any; otherwise passes
	 * null.
	 */
	private void selectRingtone() {
		analyseUserOptStat(mLoc, "选择其他铃声", "27", "501", 0, null);
		if (ringShowAct != null && ringShowAct.defrings != null
				&& !ringShowAct.defrings.isEmpty()) {
			RingShowSelectActivity.start(this, ringShowAct.defrings, mLoc);
		} else {
			RingShowSelectActivity.start(this, null, mLoc);
		}
	}
	
	/**
	 * Stat extension carrying the act id and name.
	 */
	public static class RingShowActData extends Ext{
		public String id;
		public String name;
	}

	/**
	 * 根据铃声来源填充作品信息，返回是否有可发布的铃声
	 */
	private boolean checkCanPublish(RingShowReleaseItem item) {
		// The name is read from releaseItem, so publishRingShow must set rsname before calling
		// this.
		String rsname = releaseItem.rsname;
		if (item == null) {
			return false;
		}
		switch (ringType) {
		case 0:
			if (StringUtils.isNotBlank(audioPath)) {
				analyseUserOptStat(mLoc, "默认铃声", NewStat.OBJTYPE_RINGSHOW,
						"16", 0, null);
				if (localAudio != null && StringUtils.isNotBlank(localAudio.mName)) {
					String ringId = RingCheckupDialog.getRingIdByName(this, localAudio.mName);
					if (StringUtils.isNotBlank(ringId)) {
						item.wkno = ringId;
						item.wkurl = "";
						return true;
					}
				}
				item.wkno = "";
				item.wkurl = audioPath;
				item.wkname = rsname;
				return fileExists(item.wkurl);
			}
			return false;
		case 1:
			if (StringUtils.isNotBlank(audioPath)) {
				item.wkno = "";
				item.wkurl = audioPath;
				item.wkname = rsname;
				return fileExists(audioPath);
			}
			// 没有本地路径时按音频资源处理
		case 3:
			// A URL without a valid suffix means the local path is used and the file must exist.
			// Otherwise the server URL is sent and only needs to be non-blank.
			item.wkno = "";
			item.wkname = rsname;
			if (!FileSuffixUtils.hasValidSuffix(audioRes.url)) {
				item.wkurl = audioRes.path;
				return fileExists(item.wkurl);
			}
			item.serverWkUrl = audioRes.url;
			return StringUtils.isNotBlank(item.serverWkUrl);
		case 2:
			if (StringUtils.isNotBlank(audioUrl)) {
				item.serverWkUrl = audioUrl;
				item.wkno = ringResItem.getId();
				return true;
			}
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * Logged-out users go to login with request 220, and onActivityResult calls this again on
	 * success. A running earlier task blocks publishing. A failed or idle one asks whether to drop
	 * it and publish this one (recursing) or restart the old one. Other task states fall through
	 * to a new publish.
	 */
	final void publishRingShow() {
		ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
		boolean isLogin = configInfo != null && configInfo.isLogin();
		if (isLogin) {
			boolean alreadyHasTask = false;
			if (ReleaseTaskManager.getInstance().hasTask()) {
				ReleaseTaskManager taskManager = ReleaseTaskManager.getInstance();
				TaskState state = taskManager.hasTask() ? taskManager.task.getState() : null;
				if (state == TaskState.RUNNING) {
					TipDialog d = new TipDialog(this, null,
							"您的上一个秀还在上传，请耐心等待");
					d.show();
					alreadyHasTask = true;
				}else if(state == TaskState.FAILED ||
						state == TaskState.IDLE){
					alreadyHasTask = true;
					ConfirmDialog ed = new ConfirmDialog(this,"您的上一个秀上传失败了，是否继续上传上一个",null,"放弃上一个，上传本次","继续上传",false);
					ed.setListener(new ConfirmDialog.ConfirmDialogListener() {
						
						@Override
						public void onClickOk() {
							ReleaseTaskManager.getInstance().cancelTask();
							publishRingShow();
						}
						
						@Override
						public void onClickCancel() {
							ReleaseTaskManager.getInstance().startTask();
						}
					});
					ed.show();
				}
			}
			if (!alreadyHasTask) {
				boolean readyForRelease = true;
				// A photo is required. The name is taken from the visible name view, source tags
				// are removed, and a blank result becomes "铃声" before the audio check.
				if (photosFragment.getPhotos() == null) {
					toast("配一张美图才能发布哦");
					readyForRelease = false;
				}else{
					String ringName = "";
					if(ringNameEdit.getVisibility() == View.VISIBLE){
						ringName = ringNameEdit.getText().toString();
					}else if(ringNameText.getVisibility() == View.VISIBLE){
						ringName = ringNameText.getText().toString();
					}
					ringName = removeSuffixes(ringName);
					releaseItem.rsname = StringUtils.isBlank(ringName)?"铃声":ringName;
					readyForRelease = checkCanPublish(releaseItem);
					if(!readyForRelease){
						toast("选一首铃声才能发布哦");
					}else if (StringUtils.isBlank(releaseItem.rsname)) {
						toast("给铃声配个名字才能发布哦");
						readyForRelease = false;
					}
				}
				if (readyForRelease) {
					releaseItem.setWkSrc(wkSrc);
					releaseItem.tmpBimgs = photosFragment.getPhotos();
					String duration = "";
					// Duration is known only for ring resources; other types send an empty string.
					if(ringType == 2){
						duration = ringResItem.mDuration;
					}
					
					releaseItem.duration = duration;
					releaseItem.cnt = moodEdit.getText().toString();
					// Location text is sent only when display is on, so it may still be empty if
					// no fix arrived.
					releaseItem.loc = locationEnabled ? locationText.getText()
							.toString() : "";
					releaseItem.pmodel = phoneModelText.getSrcText().toString();
					releaseItem.actno = ringShowAct != null ? ringShowAct.id
							: null;
					releaseItem.showDialog = showDialog;
					releaseItem.mFromLoc = mLoc;
					
					if(isPrivate){
						releaseItem.priv = "2";
					}else{
						releaseItem.priv = "1";
					}
					
					if(allowSetPhoneshow){
						releaseItem.setcs = "1";
					}else{
						releaseItem.setcs = "2";
					}
					
					// With no network, the code shows a toast and stops. On a mobile network, a
					// dialog appears whose cancel callback, on the button labelled "继续上传",
					// publishes, while its OK callback, labelled "取消", does nothing. On Wi-Fi it
					// publishes at once.
					boolean permit = true;
					if (!NetworkUtils.isNetworkConnected()) {
						toast(R.string.play_vedio_network_error_tip);
						permit = false;
					} else if (!NetworkUtils.isWifi()) {
						permit = false;
						ConfirmDialog adialog = new ConfirmDialog(this,
								"您正在使用手机网络，是否继续", null, "取消", "继续上传", false);
						adialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onClickOk() {
							}
							@Override
							public void onClickCancel() {
								finishWithResult();
							}
						});
						adialog.show();
					}
					if (permit) {
						finishWithResult();
					}
				}
			}
		} else {
			Intent intent = new Intent(this, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 220,
					R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * The copy is taken before releaseItem goes to the upload service, and that copy is what the
	 * caller receives as the "ringshow" result.
	 */
	final void finishWithResult() {
		stopPlayback();
		RingShowReleaseItem rsi = releaseItem.newCopy();
		KuRingManagerService.uploadRingShow(this, releaseItem);
		Intent data = new Intent();
		data.putExtra("ringshow", rsi);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Writes the same "ring_config" key that onCreate reads, so the choice carries over to later
	 * visits.
	 */
	public static void saveLocationSetting(boolean enabled) {
		ConfigEditor config = ConfigEditor.getInstance();
		config.open("ring_config");
		config.putBoolean("open_location", enabled);
		ConfigEditor.close();
	}

	/**
	 * true shows the normal arrow and false the alternate one, used while a dialog is open.
	 */
	private static void setArrowState(ImageView arrow, boolean expand) {
		arrow.setImageResource(expand ? R.drawable.ic_arrow
				: R.drawable.ic_arrow_2);
	}

	/**
	 * Reacts only when the service's current item is this page's playingItem; any other case just
	 * shows the stopped icon. URL-request start and end are ignored. Stream end replaces any old
	 * cache file with the finished ".tmp" file and drops its cache entry.
	 */
	protected final void onPlayerEvent(Intent data) {
		String action = data.getAction();
		PlayerService ps = MyApplication.getInstance().getPlayerService();
		if (ps != null && action != null) {
			PlayableItem currentItem = ps.currentItem;
			// 只有当前正在播放中的item状态变换时，才令播放按钮状态变换
			if (playingItem != null && currentItem != null
					&& currentItem == playingItem) {
				if (!"com.iflytek.ringdiy.requesturl.start".equals(action)
						&& !"com.iflytek.ringdiy.requesturl.end".equals(action)) {
					if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
						PlayState ps2 = ps.player.getState();
						if (ps2 == null) {
							showStoppedState();
							return;
						}
						switch (ps2) {
						case PLAYING:
							if (playingItem.isSameItem(currentItem)) {
								showPlayingState();
							}
							break;
						default:
							break;
						}

					} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
						showStoppedState();
					} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
						if (playingItem.isSameItem(currentItem)) {
							showPlayingState();
						}
					} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
						Logger.log().e("播放出错");
						if (playingItem.isSameItem(currentItem)) {
							data.getStringExtra("playerrordesc");
							playButton.setPlayStatusIcon(R.drawable.ic_play_selector);
							toast("网络不可用或播放失败");
							playingItem = null;
						}
					} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)
							&& downloadPath != null && tmpDownloadPath != null) {
						File file = new File(downloadPath);
						if (file.exists()) {
							file.delete();
						}
						File uploadedFile = new File(tmpDownloadPath);
						if (uploadedFile.exists()) {
							uploadedFile.renameTo(file);
							CacheManager.remove(downloadPath);
						}
						downloadPath = null;
						tmpDownloadPath = null;
					}
				}
			} else {
				showStoppedState();
			}
		}
	}

	/**
	 * If the player is not playing, the button is reset to stopped, except for local items. If it
	 * is playing, the button shows the service's progress value.
	 */
	private void showPlayingState() {
		PlayState ps = MyApplication.getInstance().getPlayerService().player.getState();
		PlayableItem pi = MyApplication.getInstance().getPlayerService().currentItem;
		if (ps != PlayState.PLAYING) {
			if (!(pi instanceof LocalMusicItem)) {
				playButton.setStopped();
			}
		} else if (pi != null) {
			int percent = MyApplication.getInstance().getPlayerService().getProgress();
			playButton.setProgress(percent);
		}
	}

	private void showStoppedState() {
		playButton.setPlayStatusIcon(R.drawable.ic_play_selector);
	}

	/**
	 * Last item this page asked the service to play. Play state checks compare it to the service's
	 * current item by reference.
	 */
	protected PlayableItem playingItem = null;

	/**
	 * Inner, non-static class, so each broadcast is handled by this activity's onPlayerEvent.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			onPlayerEvent(intent);
		}
	}

	/**
	 * Blank or null paths count as missing without touching the file system.
	 */
	private static boolean fileExists(String filePath) {
		if (StringUtils.isNotBlank(filePath)) {
			File file = new File(filePath);
			return file.exists();
		}
		return false;
	}

	/**
	 * Stops the service only if its current item is this page's item, so playback started
	 * elsewhere keeps running.
	 */
	public final void stopPlayback() {// 停止本页正在播放的铃声
		PlayerService playerService = MyApplication.getInstance().getPlayerService();
		if (playerService != null && playingItem == playerService.currentItem) {
			MyApplication.getInstance().getPlayerService().stop();
			showStoppedState();
		}
	}
}
