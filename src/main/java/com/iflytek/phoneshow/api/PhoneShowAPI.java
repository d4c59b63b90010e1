/*
 * Exposes the call-show features to the host app as one static entry point. init stores the
 * application context and the current show directory. On the first call it starts a background
 * thread that chooses the storage root, loads three window and share flags from preferences,
 * prepares the number database, starts the call-show service and sets the init flag. In the main
 * process it then writes fixed flag values, copies and renames downloaded files, and copies old
 * cached resources. Most getters and setters throw until that flag is set. convert2NetShowBean,
 * setLocalShow and getCurrentNetShowBean turn a theme's theme.json into a NetShowBean, copy its
 * files into the current show directory, and pick the active show.
 */
package com.iflytek.phoneshow.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.BaseDomain;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsSingleImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.PhoneNumberInfo;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.ThemeBuilder;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.task.resmovetask.CallShowResFilter;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone Show开放平台接口入口
 */
public final class PhoneShowAPI {
	/**
	 * Application context saved by init; it stays null until init runs, and isPkgInstalled,
	 * checkAndMkdir and renameFiles all read it.
	 */
	private static Context mContext;
	/**
	 * Set to true only at the end of the background setup, after the service starts. So
	 * checkInitState still throws for a while after init returns, and later init calls skip the
	 * setup thread.
	 */
	private static boolean isInited = false;
	/**
	 * These three flags are cached copies of preference values. They keep these defaults until the
	 * init thread loads them, and the config methods overwrite them.
	 */
	private static boolean isShareBtnVisible = false;
	private static boolean isPhoneShowWindowDraggable = false;
	private static boolean isPhoneShowWindowDragScreenLimit = true;
	/**
	 * Defaults to true and is recomputed only when init runs with PROCESS_TYPE_FLOAT_VIEW.
	 */
	private static boolean haveOtherPhoneShow = true;
	/**
	 * After init this always ends with a path separator. setLocalShow copies files here, and the
	 * one-argument init reuses it.
	 */
	private static String CURRENT_SHOW_DIR;

	/**
	 * MoveTask sets this to true once its copy is done or when there is nothing to copy; other
	 * code can poll it.
	 */
	public static boolean mFinishedCopyRes = false;

	public final static String ACTION_SHOW_FLOAT_VIEW = "action_show_float_view";
	public final static String ACTION_SHOW_FLOAT_VIEW_ERROR = "action_show_float_view_error";
	public final static String EXTRA_VIEW_SHOW_ERROR_PHONE_TYPE = "extra_view_show_error_phone_type";
	public final static String ACTION_DISMISS_FLOAT_VIEW = "action_dismiss_float_view";
	public final static String EXTRA_VIEW_CLOSE_TYPE = "extra_view_close_type";
	public final static String ACTION_SELECTED_PHOTO_CALLBACK = "action_selected_photo_callback";
	public final static String SELECTED_PHOTO_EXTRA = "selected_photo_extra";

	// 发送数据统计数据
	public final static String ACTION_SEND_BURY_DATA = "action_send_bur_data";
	/**
	 * Extra key under which sendBuryData stores the EventStatistics.
	 */
	public final static String SEND_BUR_DATA_EXTRA = "send_bur_data_extra";
	public final static String ACTION_SEND_APP_UPDATA = "action_send_app_updata";

	/**
	 * 进行类型为其他
	 */
	public static final int PROCESS_TYPE_OTHERS = 0;
	/**
	 * 进程类型为主进程
	 */
	public static final int PROCESS_TYPE_MAIN = 1;
	/**
	 * 进程类型为电话拨号页面，以悬浮框形式存在
	 */
	public static final int PROCESS_TYPE_FLOAT_VIEW = 3;
	/**
	 * 其他来电秀应用的包名
	 */
	private static String[] PHONESHOW_APPS = new String[] { "com.huimao.bobo",
			"com.jiexun.hishow", "com.hongda.ccd", "com.syezon.pingke",
			"com.qihoo360.contacts", "com.tencent.qqpimsecure" };

	/**
	 * 获取当前初始化的Context
	 * 
	 * @return init时的Context
	 */
	public static Context getApplicationContext() {
		// Returns null before init has run.
		return mContext;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            应用的上下文
	 * @param processType
	 *            进程类型
	 * @param currentShowDir
	 *            当前来电秀所在的目录
	 */
	public static void init(final Context context, final int processType,
			String currentShowDir) {
		// A null context is rejected before any static state changes.
		if (context == null) {
			throw new IllegalArgumentException("PHoneShowAPI init context不能为null");
		}
		// Every init call replaces the directory and context, even when setup has already run. A
		// trailing separator is added so that "/a/curshow" becomes "/a/curshow/".
		CURRENT_SHOW_DIR = currentShowDir;
		if (!CURRENT_SHOW_DIR.endsWith(File.separator)) {
			CURRENT_SHOW_DIR += File.separator;
		}
		// The application context is kept rather than the argument, so an Activity passed in is
		// not held by this static field.
		mContext = context.getApplicationContext();
		// Only the float-view process checks whether one of the other listed call-show apps is
		// installed.
		if (processType == PROCESS_TYPE_FLOAT_VIEW) {
			haveOtherPhoneShow = InstalledPhoneShow();
		}

		// The file, preference, database and service work runs on a new thread, so init returns at
		// once.
		if (!isInited) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// This sets the FileConstant root path; in the main process it also starts the
					// resource copy on a further thread.
					checkAndMkdir(processType);
					// Uses the same preference keys and defaults that the config methods write.
					isShareBtnVisible = AppPreferences.instance(
							context.getApplicationContext()).getBoolean(
							"is_share_button_visible", false);
					isPhoneShowWindowDraggable = AppPreferences.instance(
							context.getApplicationContext()).getBoolean(
							"is_phone_show_window_draggable",
							false);
					isPhoneShowWindowDragScreenLimit = AppPreferences.instance(
							context.getApplicationContext())
							.getBoolean(
									"is_phone_show_window_drag_screen_limit",
									true);
					PhoneNumberLocManager.getInstance(mContext).initTelNoDB();
					CallShowService2.startService(context);
					// The flag must be set before the main-process block below, because each
					// config method calls checkInitState and would throw otherwise.
					isInited = true;

					// Writes fixed values into this process's fields and into preferences: share
					// hidden, window draggable, no screen limit. The preference values read just
					// above are replaced here.
					if (processType == PROCESS_TYPE_MAIN) {
						// 主进程才对这几个设置进行配置，其它进程沿用主进程的设置
						configShareButtonVisible(false);
						configPhoneShowWindowDraggable(true);
						configPhoneShowWindowDragScreenLimit(false);

						// moveFiles runs first so that .mp4 files it copies into the smart-call
						// directory are also renamed to .dat by renameFiles.
						moveFiles();
						renameFiles();
					}
				}
			});
			t.start();
		}
	}

	/**
	 * 以其它进程的身份初始化，当前来电秀目录沿用已设的，没有时用应用文件目录下的 phoneShow/curshow
	 */
	public static void init(Context context) {
		// Initializes as PROCESS_TYPE_OTHERS. It keeps a directory already set; otherwise it uses
		// filesDir plus "/phoneShow/curshow", which init then normalizes to end with a separator.
		init(context, PROCESS_TYPE_OTHERS, CURRENT_SHOW_DIR != null ? CURRENT_SHOW_DIR
				: context.getApplicationContext().getFilesDir().getAbsolutePath() + "/phoneShow/curshow");
	}

	/** searchPhoneNumberExtensible 查到的号码信息，按它返回的位置取 */
	private static final List<PhoneNumberInfo> sPhoneNumberInfos = new ArrayList<PhoneNumberInfo>();

	/**
	 * 在本地（号段库和通讯录）查询号码，查到时返回结果的位置，交给 getPhoneNumberInfo；查不到返回 -1
	 */
	public static int searchPhoneNumberExtensible(Context context, String phoneNumber) {
		// When the local lookup finds nothing, the method returns -1 without touching the list.
		PhoneNumberInfo info = PhoneNumberLocManager.getInstance(context).searchLocal(phoneNumber);
		if (info == null) {
			return -1;
		}
		// The add and the size read happen under one lock, so the index belongs to this entry even
		// with concurrent callers. Example: with 2 entries stored, the new entry gets index 2.
		synchronized (sPhoneNumberInfos) {
			sPhoneNumberInfos.add(info);
			return sPhoneNumberInfos.size() - 1;
		}
	}

	/**
	 * 取 searchPhoneNumberExtensible 查到的号码信息：有时回调 0 和信息，位置无效时回调 -1 和 null
	 */
	public static void getPhoneNumberInfo(Context context, int position,
			PhoneNumberLocManager.OnQueryResultListener listener) {
		PhoneNumberInfo info = null;
		synchronized (sPhoneNumberInfos) {
			// Negative positions, including the -1 from a failed search, and positions past the
			// end leave info null.
			if (position >= 0 && position < sPhoneNumberInfos.size()) {
				info = sPhoneNumberInfos.get(position);
			}
		}
		// The listener is called synchronously on the caller's thread.
		listener.onResult(info != null ? 0 : -1, info);
	}

	/**
	 * 移动下载目录下的文件到智能呼叫目录下
	 */
	public static void moveFiles() {
		// Any exception, including one from a missing storage path, is printed and ends the whole
		// copy.
		try {
			StoragePaths.getInstance();
			String downDirStr = StoragePaths.getDownloadDir();
			File downDir = new File(downDirStr);
			String smartCallDir = StoragePaths.getInstance()
					.getSmartCallDownloadDir();
			if (downDir.exists() && downDir.isDirectory()) {
				File[] downFiles = downDir.listFiles();
				// Copies only regular files, not subdirectories, into the smart-call directory
				// under the same name.
				for (File file : downFiles) {
					if (file.exists() && file.isFile()) {
						String fileName = file.getName();
						File dst = new File(smartCallDir, fileName);
						FileUtils2.copyFile(file, dst, true, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renames every .mp4 file in the smart-call download directory and the current theme directory
	 * to .dat. It also rewrites the stored local show's file names in the same way, so saved paths
	 * still match the files on disk.
	 */
	public static void renameFiles() {
		String smartCallDir = StoragePaths.getInstance()
				.getSmartCallDownloadDir();
		File downDir = new File(smartCallDir);
		if (downDir.exists() && downDir.isDirectory()) {
			File[] downFiles = downDir.listFiles();
			for (File file : downFiles) {
				// Each file has its own try block, so one failure does not stop the rest.
				try {
					if (file.exists() && file.isFile()) {
						String fileName = file.getAbsolutePath();
						// Example: "/x/a.mp4" loses its last three characters, giving "/x/a.", and
						// "dat" is appended to give "/x/a.dat".
						if (!fileName.endsWith(".mp4")) {
							continue;
						}
						String newName = fileName.substring(0, fileName.length() - 3)
								+ "dat";
						File target = new File(newName);
						// Any existing .dat of that name is deleted first, so the renamed file
						// takes its place.
						if (target.exists()) {
							target.delete();
						}
						file.renameTo(target);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The stored local show's names get the same mp4-to-dat change and are saved back through
		// UserManager.
		NetShowBean local =UserManager.getInstance(mContext).getLocalShow();
		if (local != null) {
			List<String> fileArr = NetShowBean.splitFileName1(local.fileName);
			List<String> arrayList = new ArrayList<String>(fileArr.size());
			for (String string : fileArr) {
				if (string.endsWith("mp4")) {
					string = string.substring(0, string.length() - 3) + "dat";
				}
				arrayList.add(string);
			}
			local.fileName=NetShowBean.buildFileName(arrayList);
			UserManager.getInstance(mContext).setLocalShow(local);
		}
		// The same rename loop runs over the current theme directory.
		String currentThemeDir = StoragePaths.getInstance().getCurrentThemeDir();
		File themeDir = new File(currentThemeDir);
		if (themeDir.exists() && themeDir.isDirectory()) {
			File[] themeFiles = themeDir.listFiles();
			for (File file : themeFiles) {
				try {
					if (file.exists() && file.isFile()) {
						String fileName = file.getAbsolutePath();
						if (!fileName.endsWith(".mp4")) {
							continue;
						}
						String newName = fileName.substring(0, fileName.length() - 3)
								+ "dat";
						File target = new File(newName);
						if (target.exists()) {
							target.delete();
						}
						file.renameTo(target);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the separator-terminated show directory, or null before any init.
	 */
	public static String getSetDir() {
		return CURRENT_SHOW_DIR;
	}
	
	/**
	 * Chooses the storage root and stores it in FileConstant. The public Downloads folder plus
	 * "/phoneshow" is used when it exists. Otherwise it uses external storage plus "/phoneShow",
	 * or failing that the internal files directory plus "/phoneShow".
	 */
	private static void checkAndMkdir(final int processType) {
			String rootPath = null;
			File externalFile = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if(externalFile != null && externalFile.exists()) {
				rootPath = externalFile.getAbsolutePath();
			}
			
			// Reached when the Downloads folder is missing.
			if(TextUtils.isEmpty(rootPath)) {
				externalFile = Environment.getExternalStorageDirectory();
				if(externalFile != null) {
					rootPath = externalFile.getAbsolutePath() + "/phoneShow";
					FileConstant.setRootFilePath(rootPath);
				} else {
					externalFile = mContext.getFilesDir();
					if(externalFile != null) {
						rootPath = externalFile.getAbsolutePath() + "/phoneShow";
						FileConstant.setRootFilePath(rootPath);
					}
				}
			} else {
				rootPath = rootPath + "/phoneshow";
				FileConstant.setRootFilePath(rootPath);
			}
			
			// Only the main process copies old resources into the chosen root.
			if(processType == PROCESS_TYPE_MAIN) {
				// 拷贝资源
				checkAndMoveResource(mContext,rootPath);
			}
	}

	/**
	 * 在后台线程中拷贝旧缓存目录下的来电秀资源
	 */
	private static void checkAndMoveResource(Context context,String newResPath) {
		// 获取固定地址
		File oldDirFile = context.getExternalCacheDir();
		// The copy runs on its own thread. Its completion is signalled only through
		// mFinishedCopyRes.
		Thread moveThread = new Thread(
				new MoveTask(oldDirFile,newResPath));
		moveThread.start();
	}

	/**
	 * Copies the resource directories accepted by CallShowResFilter from the old cache directory
	 * into the new root. mFinishedCopyRes is set on every path through run.
	 */
	private static class MoveTask implements Runnable {

	    private File oldDirFile;
	    private String newResPath;
		public MoveTask(File oldDirFile,String newResPath) {
			this.oldDirFile = oldDirFile;
			this.newResPath = newResPath;
		}

		@Override
		public void run() {
			// If there is no old directory, the task marks the copy finished at once so anything
			// polling the flag is not left waiting.
			if (oldDirFile == null || !oldDirFile.exists()
					|| !oldDirFile.isDirectory()) {
				// 目录不存在
				mFinishedCopyRes = true;
				return;
			}

			// The old directory's File object is held as a lock while its entries are listed and
			// copied.
			synchronized (oldDirFile) {

				// Each accepted entry is copied as a subtree to newResPath under the same name.
				File[] needMoveDirs = oldDirFile.listFiles(new CallShowResFilter());
				if (needMoveDirs != null && needMoveDirs.length > 0) {
					File targetFile = null;
					for (File srcFile : needMoveDirs) {

						// An IOException skips only the current entry.
						try {
							targetFile = new File(newResPath,srcFile.getName());
							FileUtils.copyDirectory(srcFile, targetFile, true, true);

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Set even when some entries failed to copy.
			mFinishedCopyRes = true;
		}

	}

	/**
	 * 动态设置来电秀窗口拖动时是否限制在屏幕内
	 */
	public static void configPhoneShowWindowDragScreenLimit(
			boolean phoneShowWindowDragScreenLimit) {
		// Requires init. It updates this process's field and persists the value; other processes
		// pick it up when they read preferences during their own init.
		checkInitState();
		isPhoneShowWindowDragScreenLimit = phoneShowWindowDragScreenLimit;
		AppPreferences
				.instance(getApplicationContext())
				.putBoolean(
						"is_phone_show_window_drag_screen_limit",
						phoneShowWindowDragScreenLimit);
	}

	/**
	 * Unlike the other getters it does not check init, so before init it returns the default true.
	 */
	public static boolean isPhoneShowWindowDragScreenLimit() {
		return isPhoneShowWindowDragScreenLimit;
	}

	/**
	 * 动态设置进入来电秀缩略窗口是否可拖动
	 */
	public static void configPhoneShowWindowDraggable(boolean windowShowable) {
		checkInitState();
		isPhoneShowWindowDraggable = windowShowable;
		AppPreferences
				.instance(getApplicationContext())
				.putBoolean(
						"is_phone_show_window_draggable",
						windowShowable);
	}

	/**
	 * 取得进入来电秀窗口是否可拖动
	 */
	public static boolean isPhoneShowWindowDraggable() {
		// Throws IllegalStateException before init completes.
		checkInitState();
		return isPhoneShowWindowDraggable;
	}

	/**
	 * 动态设置分享按钮是否可见
	 */
	public static void configShareButtonVisible(boolean visible) {
		checkInitState();
		isShareBtnVisible = visible;
		AppPreferences.instance(getApplicationContext()).putBoolean(
				"is_share_button_visible", visible);
	}

	/**
	 * 获取分享按钮的设置数值
	 */
	public static boolean isShareButtonVisible() {
		checkInitState();
		return isShareBtnVisible;
	}

	/**
	 * 转换网络秀对象
	 * 
	 * @param themeDetailInfo
	 *            网络主题详情
	 * @return 网络秀对象
	 */
	public static NetShowBean convert2NetShowBean(
			ThemeDetailInfo themeDetailInfo) {
		// Builds the bean only from the theme's local res/theme.json; it returns null when that
		// file is missing.
		NetShowBean netBean = new NetShowBean();
		netBean.createTime = DateUtil.formatDateTime(themeDetailInfo.createTime);
		netBean.name = themeDetailInfo.name;
		netBean.poster = themeDetailInfo.poster;
		netBean.scid = themeDetailInfo.scid;

		// Maps restype 2, 1 and 0 to ressrc "1", "0" and "2". Any other restype leaves ressrc
		// unset.
		if (themeDetailInfo.restype == 2) {
			netBean.ressrc = "1";
		} else if (themeDetailInfo.restype == 1) {
			netBean.ressrc = "0";
		} else if (themeDetailInfo.restype == 0) {
			netBean.ressrc = "2";
		}

		String themeDir = CacheUtil
				.checkResourceIsExist(themeDetailInfo);
		String themePath = themeDir + "/res/theme.json";
		// 判断当前的theme.json是否存在
		File themeFile = new File(themePath);
		if (themeFile.isFile()) {
			// Example: "/c/t1/res/theme.json" gives path "/c/t1/res/". A file "bg.jpg" then
			// becomes "/c/t1/res/bg.jpg", while a name already containing that path is kept as it
			// is.
			String path = themeFile.getParent() + "/";
			JSONReader reader;
			try {
				reader = new JSONReader(new FileReader(themeFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				reader = null;
			}
			Theme theme;
			try {
				// Parses the whole file into a Theme; the finally block closes the reader whether
				// or not parsing succeeds.
				theme = JSON.parseObject(reader.readString(), Theme.class);
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
			// 音频文件
			netBean.ringurl = theme.getAudioFile();
			// 判断网络秀类型
			switch (theme.getType()) {
			case SIGNLE_IMAGE:
				Theme.ThemeSingleImageInfo singleImageInfo = theme
						.getInfoSingleImage();
				if (themeDetailInfo != null) {
					File f = new File(singleImageInfo.file.contains(path) ? singleImageInfo.file
							: path + singleImageInfo.file);
					// Both image types use resType "2"; video uses "1".
					netBean.resType = "2";
					netBean.fileName = NetShowBean.buildFileName(f.getAbsolutePath());
					netBean.url = singleImageInfo.urls;
				}
				break;
			case MULTI_IMAGE:
				Theme.ThemeMultiImageInfo multiImageInfo = theme
						.getInfoMultiImage();
				if (themeDetailInfo != null) {
					netBean.resType = "2";
					List<String> list = new ArrayList<String>();
					for (String file : multiImageInfo.fileList) {
						// Blank entries in the image list are dropped.
						if (StringUtils.isNotBlank(file)) {
							if (!file.contains(path)) {
								list.add(path + file);
							} else {
								list.add(file);
							}
						}
					}
					netBean.fileName = NetShowBean.buildFileName(list);
					netBean.url = multiImageInfo.urls;
				}
				break;
			case VIDEO:
				Theme.ThemeVideoInfo videoInfo = theme.getInfoVideo();
				if (themeDetailInfo != null) {
					String filePath = videoInfo.file;
					// A blank video file name is passed to new File unchanged.
					if(StringUtils.isNotBlank(videoInfo.file)) {
						if (!videoInfo.file.contains(path)) {
							filePath = path + videoInfo.file;
						} else {
							filePath = videoInfo.file;
						}
					}
					File newF = new File(filePath);
					netBean.resType = "1";
					netBean.fileName = NetShowBean.buildFileName(newF.getAbsolutePath());
					netBean.url = videoInfo.urls;
				}
				break;
			// Other theme types still return a bean, but without resType, fileName or url.
			default:
				break;
			}
		} else {
			return null;
		}

		return netBean;
	}

	/**
	 * 设置本地来电秀
	 * 
	 * @param netShowBean
	 *            网络秀对象
	 */
	public static void setLocalShow(final NetShowBean netShowBean) {
		// The directory is read once, so later init calls do not change where this call copies or
		// cleans up.
		final String path = CURRENT_SHOW_DIR;
		final List<String> validFiles = new ArrayList<String>();
		List<String> filearr = NetShowBean.splitFileName1(netShowBean.fileName);
		List<String> destFiles = new ArrayList<String>();
		for(int i = 0;i < filearr.size();i++) {
			File srcFile = new File(filearr.get(i));
			File destFile = new File(path,srcFile.getName());
			// Each file is copied into the show directory under its own name, so two sources with
			// the same name end up at one destination.
			FileUtils2.copyFile(srcFile, destFile, true, false);
			destFiles.add(destFile.getAbsolutePath());
			validFiles.add(destFile.getAbsolutePath());
		}
		// From here on, the bean's file names point at the copies in the show directory.
		netShowBean.fileName = NetShowBean.buildFileName(destFiles);
		// The poster is copied and kept only when it is not blank.
		if (StringUtils.isNotBlank(netShowBean.poster)) {
			File srcFile = new File(netShowBean.poster);
			File destFile = new File(path,srcFile.getName());
			FileUtils2.copyFile(srcFile, destFile, true, false);
			netShowBean.poster = destFile.getAbsolutePath();
			validFiles.add(netShowBean.poster);
		}
		
		// The copies above are synchronous, so this background cleanup sees them. It deletes every
		// entry in the directory whose absolute path is not in validFiles.
		AsyncTaskUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				File fileDir = new File(path);
				File[] files = fileDir.listFiles();
				if(CollectionUtils.isNotEmpty(files)) {
					for(File file : files) {
						if(!validFiles.contains(file.getAbsolutePath())) {
							FileUtils2.deleteFile(file);
						}
					}
				}
			}
		});

		// The show is saved first, then ThemeHelper is asked to close the theme and clear its
		// history.
		UserManager.getInstance(getApplicationContext()).setLocalShow(netShowBean);
		ThemeHelper.getInstance().closeTheme();
		ThemeHelper.getInstance().clearHistory();
	}
	
	/**
	 * 获取当前的网络秀对象
	 * 
	 * @return 网络秀对象
	 */
	public static NetShowBean getCurrentNetShowBean() {
		// A stored local show wins. Otherwise the selected theme is converted, and the result is
		// dropped if it has no file names or any listed file is missing.
		NetShowBean netShowBean = UserManager.getInstance(getApplicationContext())
				.getLocalShowIfExists();

		if (netShowBean == null) {
			// 当前没有选中设置本地秀曲，判断当前是否选中了网络秀
			ThemeDetailInfo detailInfo = getCurrentTheme();
			if (detailInfo == null) {
				netShowBean = null;
			} else {
				netShowBean = convert2NetShowBean(detailInfo);
				if(netShowBean != null) {
					// 判断资源是否存在
					List<String> localFiles = NetShowBean.splitFileName1(netShowBean.fileName);
					if(CollectionUtils.isEmpty(localFiles)) {
						netShowBean = null;
					} else {
						if(!FileUtils2.allExist(localFiles)) {
							netShowBean = null;
						}
					}
				}
			}
		}
		return netShowBean;
	}

	/**
	 * 获取当前选中的网络秀
	 */
	public static ThemeDetailInfo getCurrentTheme() {
		// Throws before init; otherwise returns whatever ThemeHelper reports as in use.
		checkInitState();
		return ThemeHelper.getInstance().findUse();
	}

	/**
	 * 关闭来电秀
	 */
	public static void disablePhoneShow() {
		checkInitState();
		ThemeHelper.getInstance().closeTheme();
	}

	/**
	 * 清除来电秀定制主题的缓存
	 * 
	 * @param forceClear
	 *            是否清楚强制清除，True ？ 清除数据库； 清除本地对应的资源和数据库记录
	 *            ：清除数据库记录，本地保存的资源也会被数据库记录所引用，故不删除
	 */
	public static void clearCustomThemeCache(boolean forceClear) {
		// With forceClear, files in the cache download path are deleted except the old-path
		// directories of the theme in use and every custom-history theme. In both cases the custom
		// history is cleared.
		checkInitState();
		if (forceClear) {
			// 删除本地文件目录
			List<String> excludePaths = new ArrayList<String>();
			ThemeDetailInfo detailInfo = ThemeHelper.getInstance().findUse();
			if (detailInfo != null) {
				String themeDir = CacheUtil.getOldThemePath(detailInfo.uuid);
				File themeDirFile = new File(themeDir);
				excludePaths.add(themeDirFile.getAbsolutePath());
			}
			
			List<ThemeDetailInfo> themeInfoList = ThemeHelper.getInstance()
					.findHistoryCustomAll();
			if (!CollectionUtils.isEmpty(themeInfoList)) {
				for (ThemeDetailInfo themeDetailInfo : themeInfoList) {
					String themePath = CacheUtil.getOldThemePath(themeDetailInfo.uuid);
					File themeFile = new File(themePath);
					excludePaths.add(themeFile.getAbsolutePath());
				}
			}
			// The excluded paths are absolute, matching what the loops above add.
			FileUtils.delAllFile(CacheUtil.getCacheDownloadPath(), excludePaths);
		}
		// Runs whether or not forceClear is set.
		ThemeHelper.getInstance().clearCustomHistory();
	}

	/**
	 * 录像转化为来电秀主题
	 * 
	 * @param vdoPath
	 *            视频路径
	 * @return 来电秀主题路径
	 */
	private static String convertVideoToTheme(String vdoPath) {
		// Builds a looping video theme with audio disabled and an empty audio file.
		ParamsVideo video = new ParamsVideo(vdoPath);
		video.setLoop(true);
		video.setAudioFile("");
		video.setEnableAudio(false);
		return ThemeBuilder.build(video);
	}

	/**
	 * 单张图片转化来电秀主题
	 * 
	 * @param vdoPath
	 *            单张图片参数
	 * @return 来电秀主题路径
	 */
	private static String convertSingleImageToTheme(ParamsSingleImage vdoPath) {
		return ThemeBuilder.build(vdoPath);
	}

	/**
	 * 多张图片转化为来电秀主题
	 * 
	 * @param imagePaths
	 *            图片路径集合
	 * @return 来电秀主题
	 */
	private static String convertMultiImageToTheme(List<String> imagePaths) {
		// Builds a looping theme with an empty audio file.
		ParamsMultiImage multiImage = new ParamsMultiImage(imagePaths);
		multiImage.setLoop(true);
		multiImage.setAudioFile("");
		return ThemeBuilder.build(multiImage);
	}

	/**
	 * 单张图片（或 GIF）生成自定义来电秀主题，放到主题目录下；失败时为 null
	 */
	public static ThemeDetailInfo createSingleImageToTheme(String name, String description, String poster,
			String imagePath) {
		// The single image is set to loop with an empty audio file before it is built and moved.
		ParamsSingleImage single = new ParamsSingleImage(imagePath);
		single.setLoop(true);
		single.setAudioFile("");
		return toCustomTheme(convertSingleImageToTheme(single), name, description, poster);
	}

	/**
	 * 多张图片生成自定义来电秀主题，放到主题目录下；失败时为 null
	 */
	public static ThemeDetailInfo createMultiImageToTheme(String name, String description, String poster,
			ParamsMultiImage params) {
		// The params are built as given; no loop or audio values are set here.
		return toCustomTheme(ThemeBuilder.build(params), name, description, poster);
	}

	/** 把生成的主题目录移到主题目录（以目录名为 uuid），返回描述它的自定义主题 */
	private static ThemeDetailInfo toCustomTheme(String builtDir, String name, String description, String poster) {
		// A failed build yields null.
		if (builtDir == null) {
			return null;
		}
		File built = new File(builtDir);
		ThemeDetailInfo info = new ThemeDetailInfo();
		// The uuid is the last segment of the built directory: "/tmp/b/abc" gives "abc".
		info.uuid = built.getName();
		info.name = name;
		info.description = description;
		info.poster = poster;
		info.isCustom = ThemeDetailInfo.STATE_TRUE;
		try {
			// On IOException this returns null and leaves the built directory in place.
			FileUtils.copyDirectory(built, new File(CacheUtil.getThemePath(info.uuid)), true, false);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The built directory is deleted only after a successful copy.
		FileUtils.delFolder(builtDir);
		return info;
	}

	/**
	 * Guards the methods that need the setup thread to have finished.
	 */
	private static void checkInitState() {
		if (!isInited) {
			throw new IllegalStateException("请先调用PhoneShowAPI.init进行初始化");
		}
	}

	/**
	 * Returns false when the package manager reports the name as not found. This needs init to
	 * have set mContext.
	 */
	public static boolean isPkgInstalled(String packageName) {
		PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (pi == null) ? false : true;
	}

	/**
	 * Returns true at the first listed package found installed.
	 */
	private static boolean InstalledPhoneShow() {
		boolean haveOthershow = false;
		for (String packageNames : PHONESHOW_APPS) {
			if (isPkgInstalled(packageNames)) {
				haveOthershow = true;
				break;
			}
		}
		return haveOthershow;
	}

	/**
	 * Stays true unless a float-view init found none of the listed apps.
	 */
	public static boolean getHaveOtherPhoneShow() {
		return haveOtherPhoneShow;
	}

	/**
	 * 以广播形式发送统计数据
	 */
	public static void sendBuryData(Context context, EventStatistics statistics) {
		// A null context or null statistics sends nothing.
		if (statistics != null && context != null) {
			Intent intent = new Intent(ACTION_SEND_BURY_DATA);
			intent.putExtra(SEND_BUR_DATA_EXTRA, statistics);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 来电秀首页创建时抛出，activity 为首页
	 */
	public static class EventHomeActivityCreated {
		/**
		 * Holds the home activity for whoever receives the event.
		 */
		public final android.app.Activity activity;

		public EventHomeActivityCreated(android.app.Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * 主题详情页点分享时抛出，由接入方分享 theme
	 */
	public static class EventShareBtn {
		/**
		 * Carries the activity and theme for the host app to share.
		 */
		public final android.app.Activity activity;
		public final ThemeDetailInfo theme;

		public EventShareBtn(android.app.Activity activity, ThemeDetailInfo theme) {
			this.activity = activity;
			this.theme = theme;
		}
	}

	/**
	 * A named statistics event with a key-value data map, sent by sendBuryData. The constants
	 * serve as action names and data keys.
	 */
	public static class EventStatistics implements BaseDomain {
		public final static String BROADCAST_ACTION_NAME = "broad_cast_action_name";
		public final static String ACTION_PHONE_SHOW_MINEACTIVITY__INTO_PERMISSION = "action_phone_show_mineactivity_into_permission";
		public final static String ACTION_PHONE_SHOW_HOME__INTO_PERMISSION = "action_phone_show_home_into_permission";
		public final static String ACTION_PHONE_SHOW_PREVIEW_THEME = "action_phone_show_preview_theme";
		public final static String ACTION_PHONE_SHOW_OPEN_THEME = "action_phone_show_open_theme";
		public final static String ACTION_PHONE_SHOW_SHUTDOWN_THEME = "action_phone_show_shutdown_theme";
		public final static String ACTION_PHONE_SHOW_SETTING_THEME = "action_phone_show_setting_theme";
		public final static String ACTION_PHONE_SHOW_CLICK_MORE = "action_phone_show_click_more";
		public final static String ACTION_CLICK_MY_PHONE_SHOW_TO_MY_SHOW = "action_click_my_phone_show_to_my_show";
		public final static String ACTION_My_PHONE_SHOW__INTO_MINEACTIVITY = "action_my_phone_show_into_mineactivity";
		public final static String ACTION_CLICK_CONTACT_US_TO_CONTACTUSACTIVITY = "action_click_contact_us_to_contactusactivity";
		public final static String ACTION_ONKEY_SET_BUTTON_SHOW = "action_onekey_set_button_show";
		public final static String ACTION_ONEKEY_SET_JUMP = "action_onekey_set_jump";
		public final static String ACTION_PERMISSION_FRAGMENT_SHOW_TO_USER = "action_permission_fragment_show_to_user";
		public final static String ACTION_PHONE_SHOW_CALL_IDLE = "action_phone_show_call_idle";
		public final static String ACTION_PHONE_SHOW_CALL_RINGING = "action_phone_show_call_ringing";
		public final static String ACTION_PHONE_SHOW_CALL_OFFHOOK = "action_phone_show_call_offhook";
		public final static String ACTION_PHONE_SHOW_CALL_IDLE_AND_OFFHOOK = "action_phone_show_call_idle_and_offhook";
		public final static String ACTION_PHONE_SHOW_CALL_AND_SHOW_NET = "action_phone_show_call_and_show_net";
		public final static String ACTION_PHONE_SHOW_CALL_AND_SHOW = "action_phone_show_call_and_show";
		public final static String ACTION_PHONE_SHOW_HOME_ACTIVITY_ENTER = "action_phone_show_home_activity_enter";
		public final static String ACTION_PHONE_SHOW_HOME_ACTIVITY_EXIT = "action_phone_show_home_activity_exit";
		public final static String ACTION_SELECTE_THEME_COLUMNS = "select_theme_columns";
		public final static String HOME_TITTLE_COLUMNS_NAME = "home_tittle_columns_names";
		public final static String ONEKEY_SET_SHOW_POSITION = "onekey_set_show_position";
		public final static String PERMISSION_JUMP_RESULT = "permission_jump_result";
		public final static String TIME_CURRENT_FRAGMET_SHOW_TO_USER = "time_current_fragmet_show_to_user";
		public final static String CURRENT_FRAGMET_SHOW_TO_USER = "current_fragment_show_to_user";
		public final static String DAEMONSERVICE_PULL_CALLSHOWSERVICE = "daemservice_pull_callshowservice";
		public final static String BROAD_CAST_PULL_CALLSHOWSERVICE = "broad_cast_pull_callshowservice";
		public final static String WINDOW_DISAPPEAR = "window_disappear";
		public final static String SET_THEME_LOC = "set_theme_loc";
		public final static String EXTRA_THEME_UUID = "extra_theme_uuid";
		public final static String EXTRA_THEME_NAME = "extra_theme_name";
		public final static String EXTRA_THEME_TYPE = "extra_theme_type";
		public final static String EXTRA_PHONE_NUMBER = "extra_phone_number";
		public final static String IS_INITIIATIVE = "is_initiative";

		private String action;
		/**
		 * When the constructor is given a null map, this empty map is kept, so getData never reads
		 * a null map.
		 */
		private Map<String, Object> datas = new HashMap<String, Object>();

		public EventStatistics(String action) {
			this(action, null);
		}

		public EventStatistics(String action, Map<String, Object> datas) {
			super();
			this.action = action;
			if (datas != null) {
				this.datas = datas;
			}
		}

		public String getAction() {
			return action;
		}

		/**
		 * Returns null for a key that is absent.
		 */
		public Object getData(String key) {
			return datas.get(key);
		}

	}
}
