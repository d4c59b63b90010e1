/*
 * Keeps one download queue of show items keyed by phone number, fetches them one at a time through
 * DownloadManager2 and stores each finished item through NetShowDao. Items sit in two ordered
 * lists: activeItems are tried first and skip the network check, and pendingItems download only
 * when PhoneShowSettings allows it on the current network. itemsByPhoneNumber indexes both lists
 * so each number maps to one queued item. applyUpdate, startAll and restartDownload merge new
 * items and call startNextDownload, which checks storage and network and hands the chosen item to
 * downloadItem; the DownloadListener callbacks then advance, retry for up to a minute, or
 * finishAll when nothing is left. All paths share the state field and one main-looper Handler for
 * timers, and they report changes by broadcast with the list status code.
 */
package com.iflytek.smartcall.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.DownloadListener;
import com.iflytek.download.DownloadManager2;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.ringitemdownload.DownloadCallbackInfo;
import com.iflytek.smartcall.download.PhoneShowDownloadRequest;
import com.iflytek.smartcall.download.PhoneShowUpdateItem;
import com.iflytek.smartcall.upload.StatUploader;
import com.iflytek.stat.DownLoadRetExt;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StorageUtils;
import com.iflytek.lib.utility.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电秀项的下载队列,使用统一的reqest进行下载
 */
public class PhoneShowDownloadQueue implements DownloadListener {

	/**
	 * Lazily created singleton returned by getInstance.
	 */
	private static PhoneShowDownloadQueue instance;

	/**
	 * Holds the application context, because the singleton lives longer than any caller's
	 * Activity.
	 */
	private Context context;

	/**
	 * Indexed by the State constants 0 to 3, so the order here must match their values.
	 */
	private static final String[] statusNames = {
		"[ IDLE ]",
		"[ DOWNLOADING ]",
		"[ WAITING ]",
		"[ ASK_WAITING ]",
	};

	/**
	 * Registers statusReceiver on the application context for the six actions handled in
	 * onReceive.
	 */
	private PhoneShowDownloadQueue(Context context) {

		this.context = context.getApplicationContext();

		IntentFilter intent = new IntentFilter();
		intent.addAction("ps.netw.set.changed");
		intent.addAction("ps.showswitch.changed");
		intent.addAction("kyls.download.user.select.cancel");
		intent.addAction("kyls.download.user.select.ok");
		intent.addAction("kyls.client.start.up");
		intent.addAction("kyls.client.exit");
		BroadcastHelper.registerReceiver(this.context, statusReceiver, intent);
	}

	/**
	 * Turns broadcasts from other parts of the app into queue operations; each branch matches one
	 * action registered in the constructor.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("ps.netw.set.changed".equals(intent.getAction())) {
					onNetworkSettingChanged();
				} else if ("ps.showswitch.changed".equals(intent.getAction())) {
					String value = intent.getStringExtra("switch");
					if (value != null) {
						// A switch extra of "1" turns the show on and any other non-null value
						// turns it off; a missing extra is ignored.
						onShowSwitchChanged("1".equals(value));
					}
				} else if ("kyls.download.user.select.cancel".equals(intent.getAction())) {
                    Log.d("LOOP", "删除所有任务");
                    // The user declined downloading, so the whole list and any running download
                    // are dropped.
                    clearAll();

                } else if ("kyls.download.user.select.ok".equals(intent.getAction())) {
                    Log.d("LOOP", "用户选择了OK, 当前状态: " + statusNames[state]);
                    // OK matters only while the queue is asking the user and remembers an item;
                    // restartDownload turns auto download off and pushes that item straight into
                    // activeItems.
                    if (state == State.ASK_WAITING) {
                        if (pendingUpdateItem == null) {
                            Log.d("LOOP", "pendingUpdateItem==null, 什么都不做");
                        } else {
                            restartDownload("USER OK", pendingUpdateItem);
                        }
                    } else {
                        Log.d("LOOP", "当前不是" + statusNames[State.ASK_WAITING] + ", 什么都不做");
                    }
                } else if ("kyls.client.exit".equals(intent.getAction())) {
                    // Locks the queue because the lists changed here are also changed by download
                    // callbacks and public calls.
                    synchronized (PhoneShowDownloadQueue.this) {
                        clientRunning = false;

                        // If the running item belongs to the active list being cleared, forget it,
                        // since it will no longer be in any list.
                        boolean inActiveItems = currentItem == null ? false : activeItems.contains(currentItem);
                        boolean downloading = isDownloading();
                        if (inActiveItems && downloading) {
                            currentItem = null;
                        }

                        // Only active items leave the index; pending items and their map entries
                        // stay queued.
                        for (PhoneShowUpdateItem item : activeItems) {
                            if (item != null) {
                                itemsByPhoneNumber.remove(item.phoneNumber);
                            }
                        }
                        activeItems.clear();

                        // Turns auto download back on; start is false, so nothing is started from
                        // here.
                        applyAutoDownload(true, false);

                        // When a download was running, startNextDownload cancels it and picks the
                        // first idle pending item, now under the normal network rules.
                        if (downloading) {
							startNextDownload(false);
                        }
                    }
                    Log.d("LOOP", "isClientRunning = false");
                } else if ("kyls.client.start.up".equals(intent.getAction())) {
                    // Locked for the same reason as the exit branch; it marks the client running
                    // and turns auto download back on without starting anything.
                    synchronized (PhoneShowDownloadQueue.this) {
                        clientRunning = true;
                        applyAutoDownload(true, false);
                    }
                    Log.d("LOOP", "isClientRunning = true");
                }
			}
		}
	};

	/**
	 * 待加入队列的项
	 * 项的状态: 0 空闲, 1 下载中, 2 下载成功, 3 下载失败, 5 等待
	 */
	private List<PhoneShowUpdateItem> pendingItems = new ArrayList<PhoneShowUpdateItem>();

	/**
	 * 已加入队列待下载的项
	 */
	private List<PhoneShowUpdateItem> activeItems = new ArrayList<PhoneShowUpdateItem>();

	/**
	 * Maps each phone number to the one item queued for it in either list; merges use it to spot
	 * duplicates, and downloadItem only starts items whose number is still here.
	 */
	private Map<String, PhoneShowUpdateItem> itemsByPhoneNumber = new HashMap<String, PhoneShowUpdateItem>();

	/**
	 * 是否开启了自动下载
	 */
	private boolean autoDownloadEnabled = true;

	/**
	 * Plain int constants, so that they can index statusNames directly.
	 */
	private static class State {

		static final int IDLE = 0;

		static final int DOWNLOADING = 1;

		static final int WAITING = 2;

		static final int ASK_WAITING = 3;
	}

	/**
	 * Changed only through changeState, so that leaving ASK_WAITING sends the cancel-ask
	 * broadcast.
	 */
	private int state = State.IDLE;

	private boolean friendMode = false;

	/**
	 * Time of the first error in the current retry window, or 0 when no window is open; fresh
	 * progress, giving up and finishAll set it back to 0.
	 */
	private long failStartTime = 0;

	/**
	 * Highest byte count reported for the current item; downloadItem resets it only when switching
	 * to a different item, so retries of one item reset the failure window only once they get past
	 * earlier progress.
	 */
	private long lastProgress = 0;

	/**
	 * The request most recently started; onComDownloadError compares against it to tell current
	 * failures from stale ones.
	 */
	private DownloadItemProvider currentRequest = null;

	/**
	 * Item being downloaded, or null; its status is 1 while its request runs.
	 */
	public PhoneShowUpdateItem currentItem = null;

	/**
	 * 记录状态为ASK_WAITING时,用户选中OK的菜单
	 */
	private PhoneShowUpdateItem pendingUpdateItem = null;

	/**
	 * Holds the five-minute wait timeout and the one-second retry tasks;
	 * removeCallbacksAndMessages(null) calls throughout drop all of them at once.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Non-null while a request is in flight; the cancel paths only act when it is set.
	 */
	private DownloadManager2 downloadManagerTask;

	/**
	 * Set by the client start and exit broadcasts.
	 */
	private boolean clientRunning = true;

	/**
	 * Double-checked lazy creation; the context is used only by the first call.
	 */
	public static PhoneShowDownloadQueue getInstance(Context context) {

		if (instance == null) {
			synchronized (PhoneShowDownloadQueue.class) {
				if (instance == null) {
					instance = new PhoneShowDownloadQueue(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 重新下载失败的item,后续的自动下载中断
	 */
	public synchronized void restartDownload(String strTag, PhoneShowUpdateItem item) {
		// Auto download is turned off with start false, so the restart below is the only download
		// kicked off.
		applyAutoDownload(false, false);

		List<PhoneShowUpdateItem> updateItemList = new ArrayList<PhoneShowUpdateItem>(1);
		updateItemList.add(item);
		// optType 3 appends the item to activeItems without clearing the lists, and
		// startNextDownload then downloads the first idle active item without a network check.
		applyUpdate(strTag, 3, updateItemList);
	}

	/**
	 * 请求下载数据
	 *
	 * @param optType 1 全清空, 2 清空添加, 3 直穿
	 */
	public void applyUpdate(String strTag, int optType, List<PhoneShowUpdateItem> updateItemLs) {
		// fallThrough matters only when a pending item is blocked by the network setting: then the
		// list is finished at once instead of waiting five minutes.
		boolean fallThrough = (optType == 2);

		Looper.myLooper();
		Looper.getMainLooper();

		List<PhoneShowUpdateItem> invalidItemLs = new ArrayList<PhoneShowUpdateItem>();

		// An item is invalid when it is null or lacks a version, urls or scid; the && chain stops
		// before reading fields of a null item.
		for (PhoneShowUpdateItem item : updateItemLs) {
			boolean ret = true;
			ret = item != null;
			ret = ret && !TextUtils.isEmpty(item.version);
			ret = ret && !CollectionUtils.isEmpty(item.urls);
			ret = ret && !TextUtils.isEmpty(item.scid);
			if (!ret) {
				invalidItemLs.add(item);
			}
		}

		if (CollectionUtils.isNotEmpty(invalidItemLs)) {
			Logger.log().e("LOOP", strTag + ": 有[" + CollectionUtils.size(invalidItemLs) + "]项下载项非法,请检查输入参数");
			for (PhoneShowUpdateItem invalidItem : invalidItemLs) {
				// Removes invalid entries from the caller's own list, so the list passed in must
				// be mutable.
				updateItemLs.remove(invalidItem);
			}
		}
		// An empty list is only logged; with optType 1 the lists are still cleared,
		// startNextDownload finds nothing and finishAll reports the finish.
		if (CollectionUtils.isEmpty(updateItemLs)) {
			Logger.log().e("LOOP", strTag + ": 传入的数据为空,请检查参数,这里不返回");
		}

		// optType 1 drops timers, cancels and returns to IDLE; optType 3 drops timers and cancels
		// but keeps the state; any other value cancels and runs finishAll(false), which reports
		// totals, empties pendingItems and keeps unfinished active items reset to idle.
		if (optType == 1) {
			handler.removeCallbacksAndMessages(null);
			cancelCurrentDownload();
			changeState(State.IDLE, "optType == UpdateConstats.OPT_TYPE_CLEAR_ALL");
		} else if (optType == 3) {
			handler.removeCallbacksAndMessages(null);
			cancelCurrentDownload();
		} else {
			cancelCurrentDownload();
			finishAll(false);
		}

		// Merged after the cancel above, so no callback for the old request can advance the queue
		// during the merge.
		mergeItems(optType, updateItemLs);

		// 当前正在下载的项放到队头
		if (activeItems.remove(currentItem)) {
			activeItems.add(0, currentItem);
		}

		Log.d("LOOP", "当前下载状态: [ " + statusNames[state] + " ], " + "开始下载,或者提示");
		startNextDownload(fallThrough);

		// Tells listeners the list changed, with the code from getDownloadStatus.
		Intent intent = new Intent("kyls.download.status.changed");
		intent.putExtra("kyls.list.status", getDownloadStatus());
		context.sendBroadcast(intent);
	}

	/**
	 * @return 1 下载完成, 2 下载中, 3 暂停
	 */
	public synchronized int getDownloadStatus() {
		// Empty lists give 1 whatever the state; otherwise WAITING or ASK_WAITING gives 3 and any
		// other state gives 2. For example, one pending item while WAITING gives 3.
		int ret = 2;

		if (CollectionUtils.isEmpty(activeItems) && CollectionUtils.isEmpty(pendingItems)) {
			ret = 1;
		} else if (state == State.ASK_WAITING || state == State.WAITING) {
			ret = 3;
		} else {
			ret = 2;
		}

		return ret;
	}

	/**
	 * Merges by phone number. optType 1 replaces everything with the new items as pending; if two
	 * new items share a number, both stay in pendingItems but the map keeps the later one.
	 */
	private synchronized void mergeItems(int optType, List<PhoneShowUpdateItem> updateItemLs) {
		if (optType == 1) {
			pendingItems.clear();
			activeItems.clear();
			itemsByPhoneNumber.clear();
			pendingItems.addAll(updateItemLs);
			for (PhoneShowUpdateItem updateItem : updateItemLs) {
				itemsByPhoneNumber.put(updateItem.phoneNumber, updateItem);
			}
		} else if (optType == 2) {
			// Old pending items leave the index first, so below only numbers still in activeItems
			// count as known.
			for (PhoneShowUpdateItem updateItem : pendingItems) {
				String phoneNumber = updateItem.phoneNumber;
				itemsByPhoneNumber.remove(phoneNumber);
			}
			pendingItems.clear();

			for (PhoneShowUpdateItem newItem : updateItemLs) {
				String phoneNumber = newItem.phoneNumber;
				PhoneShowUpdateItem oldItem = itemsByPhoneNumber.get(phoneNumber);

				// A known number with the same version is left alone; because pending was just
				// cleared, that item is already active.
				if (oldItem == null) {
					pendingItems.add(newItem);
					itemsByPhoneNumber.put(phoneNumber, newItem);
				} else if (newItem.version == null || !newItem.version.equals(oldItem.version)) {
					/*
					 * oldItem存在,但是版本号不同,使用newItem,保持在activeItems 或者 pendingItems中的位置
					 */
					pendingItems.remove(oldItem);

					// Keeps the queue position: an old item at index 2 is replaced by the new one
					// at index 2.
					int index = activeItems.indexOf(oldItem);
					if (index >= 0) {
						activeItems.remove(index);
						activeItems.add(index, newItem);
					} else {
						pendingItems.add(newItem);
					}
					itemsByPhoneNumber.put(phoneNumber, newItem);
				}
			}
		} else if (optType == 3) {
			// optType 3 routes new and changed items to the end of activeItems; for an unchanged
			// version, only an item still pending is moved to active, and an item already active
			// keeps its old object and status.
			for (PhoneShowUpdateItem newItem : updateItemLs) {
				String phoneNumber = newItem.phoneNumber;
				PhoneShowUpdateItem oldItem = itemsByPhoneNumber.get(phoneNumber);

				if (oldItem == null) {
					activeItems.add(newItem);
					itemsByPhoneNumber.put(phoneNumber, newItem);
				} else if (newItem.version == null || !newItem.version.equals(oldItem.version)) {
					pendingItems.remove(oldItem);
					activeItems.remove(oldItem);
					activeItems.add(newItem);
					itemsByPhoneNumber.put(phoneNumber, newItem);
				} else {
					if (pendingItems.remove(oldItem)) {
						activeItems.add(newItem);
						itemsByPhoneNumber.put(phoneNumber, newItem);
					}
				}
			}
		}
	}

	/**
	 * Any running request is cancelled first, so at most one download is in flight.
	 */
	private synchronized void startNextDownload(boolean fallThrough) {
		if (downloadManagerTask != null) {
			downloadManagerTask.cancel();
			downloadManagerTask = null;
			currentItem = null;
		}

		boolean fallThroughDownload = false;
		PhoneShowUpdateItem nextItem = null;

		// 残留的下载中标志复位为空闲,取第一个空闲项
		for (PhoneShowUpdateItem item : activeItems) {
			if (item.status == 1) {
				item.status = 0;
			}
			if (item.status == 0) {
				nextItem = item;
				fallThroughDownload = true;
				break;
			}
		}

		if (nextItem == null) {
			// Pending items are taken only when no active item is idle.
			for (PhoneShowUpdateItem item : pendingItems) {
				if (item.status == 1) {
					item.status = 0;
				}
				if (item.status == 0) {
					nextItem = item;
					break;
				}
			}
		}

		// Nothing idle is left, so the queued timers are dropped and the lists are finished and
		// cleared.
		if (nextItem == null) {
			Logger.log().e("LOOP", "未找到下载项,停止,发送下载完成广播");
			handler.removeCallbacksAndMessages(null);
			finishAll(true);
		} else if (StorageUtils.getSdcardState() == 2) {
			clearAll();

			Intent intent = new Intent("kyls.scard.cannot.mount");
			context.sendBroadcast(intent);
		} else {
			// At 10 MiB (10,485,760 bytes) or less, downloading stops and the list is cleared; the
			// count of idle or downloading active items is taken first, because clearAll empties
			// the list.
			long space = StorageUtils.getAvailableSize();
			if (space <= 10 * 1024 * 1024) {
				int count = 0;
				for (PhoneShowUpdateItem item : activeItems) {
					if (item.status == 0 || item.status == 1) {
						count++;
					}
				}
				clearAll();

				Intent intent = new Intent("kyls.sdcard.small");
				intent.putExtra("kyls.sdcard.size", space);
				intent.putExtra("kyls.count", count);
				intent.putExtra("kyls.list.status", getDownloadStatus());
				context.sendBroadcast(intent);
				Log.d("LOOP", "SD卡空间不足100M,停止下载,并清空列表");
			} else {
				// Between 10 MiB and 30 MiB only a warning is broadcast, and the download still
				// starts.
				if (space <= 30 * 1024 * 1024) {
					Intent intent = new Intent("kyls.sdcard.warning");
					intent.putExtra("kyls.sdcard.size", space);
					intent.putExtra("kyls.list.status", getDownloadStatus());
					context.sendBroadcast(intent);
					Log.d("LOOP", "SD卡空间不足30M,发送提示广播");
				} else {
					Log.d("LOOP", "SD卡空间充足");
				}

				if (fallThroughDownload) {
					downloadItem(nextItem);
				} else {

					// Pending items need PhoneShowSettings to allow updates on the current network
					// type, judged as WiFi or not.
					boolean isWifi = NetworkTypes.isWifiName(NetworkTypes.getNetworkName(context));
					boolean canDownload = PhoneShowSettings.getInstance(context).isCanUpdate(isWifi);
					Log.d("LOOP", "当前网络:" + (isWifi ? "WIFI" : "手机网络") + "\n是否能够下载: " + (canDownload ? "是" : "否"));

					if (canDownload) {
						Logger.log().e("LOOP", "开始下载自动列表");
						downloadItem(nextItem);
					} else {
						// Blocked by the network setting: the queue goes to WAITING and the old
						// timers are dropped.
						changeState(State.WAITING, "自动下载时网络不符合,停止,并设置定时器");

						Logger.log().e("LOOP", "停止等待");
						handler.removeCallbacksAndMessages(null);
						// With fallThrough the list is finished at once and an update-info
						// broadcast follows.
						if (fallThrough) {
							finishAll(true);
							Intent updateIntent = new Intent("kyls.action_updata_info");
							context.sendBroadcast(updateIntent);
						} else {
							// 五分钟后清空列表并发送完成广播
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									Log.d("LOOP", "定时器到了2: 清空列表,发送完成广播");
									finishAll(true);
								}
							}, 5 * 60 * 1000);

							// Items not already downloading are marked 5, the waiting status
							// listed on pendingItems.
							for (PhoneShowUpdateItem item : pendingItems) {
								if (item.status != 1) {
									item.status = 5;
								}
							}
							Intent intent = new Intent("kyls.download.status.changed");
							intent.putExtra("kyls.list.status", getDownloadStatus());
							context.sendBroadcast(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts one item: drops queued timers, forgets any item awaiting the user's answer and enters
	 * DOWNLOADING before the request starts.
	 */
	public synchronized void downloadItem(final PhoneShowUpdateItem nextItem) {
		handler.removeCallbacksAndMessages(null);
		pendingUpdateItem = null;
		changeState(State.DOWNLOADING, "开始下载");

		// Checks only that the phone number is still indexed, not that the same object is; an item
		// whose number was dropped is not started.
		if (itemsByPhoneNumber.containsKey(nextItem.phoneNumber)) {

			downloadManagerTask = DownloadManager2.getInstance();
			currentRequest = new PhoneShowDownloadRequest(nextItem);

			// lastProgress survives retries of the same item, so onComDownloadProgress resets the
			// failure window only for bytes beyond earlier attempts.
			if (currentItem != nextItem) {
				lastProgress = 0;
			}
			currentItem = nextItem;
			nextItem.status = 1;
			nextItem.progressCurrent = 0;
			nextItem.progressTotal = 0;

			// The queue itself is the listener, so the callbacks below drive the next step.
			downloadManagerTask.download(currentRequest, this, null);

			final PhoneShowUpdateItem item = currentItem;
			Intent intent = new Intent("kyls.download.start");
			intent.putExtra("kyls.item", item);
			intent.putExtra("kyls.list.status", getDownloadStatus());

			context.sendBroadcast(intent);
		}
	}

	/**
	 * currentItem is cleared only when a request was actually in flight.
	 */
	private synchronized void cancelCurrentDownload() {
		if (downloadManagerTask != null) {
			downloadManagerTask.cancel();
			downloadManagerTask = null;
			currentItem = null;
		}
	}

	/**
	 * Cancels, empties both lists and the index, returns to IDLE and drops timers; the broadcast
	 * then reports status 1 because the lists are empty.
	 */
	public synchronized void clearAll() {
		cancelCurrentDownload();

		pendingItems.clear();
		activeItems.clear();
		itemsByPhoneNumber.clear();
		changeState(State.IDLE, "停止下载,并清空列表");

		handler.removeCallbacksAndMessages(null);

		Intent intent = new Intent("kyls.download.status.changed");
		intent.putExtra("kyls.list.status", getDownloadStatus());
		context.sendBroadcast(intent);
	}

	/**
	 * Inserts at the front of the chosen list and indexes the number without a duplicate check and
	 * without starting a download; false only for a null item.
	 */
	public synchronized boolean addItem(PhoneShowUpdateItem item, boolean trigger) {
		if (item != null) {
			if (trigger) {
				activeItems.add(0, item);
				itemsByPhoneNumber.put(item.phoneNumber, item);
			} else {
				pendingItems.add(0, item);
				itemsByPhoneNumber.put(item.phoneNumber, item);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public synchronized void onComDownloadStart(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo) {
		Log.d("XXXXXX", "onComDownloadStart");
	}

	@Override
	public synchronized void onComDownloadProgress(DownloadItemProvider provider,
			long cur, long total, DownloadCallbackInfo callbackInfo) {

		Log.d("XXXXXX", "onComDownloadProgress");

		// 有新进度时重置失败计时
		if (cur > lastProgress) {
			failStartTime = 0;
			lastProgress = cur;
		}

		if (currentItem != null) {
			currentItem.progressCurrent = cur;
			currentItem.progressTotal = total;
		}

		// The cast relies on every request coming from downloadItem, which always builds a
		// PhoneShowDownloadRequest.
		PhoneShowDownloadRequest req = (PhoneShowDownloadRequest) provider;
		Intent intent = new Intent("kyls.download.progress");
		intent.putExtra("kyls.item", req.item);
		intent.putExtra("kyls.prog.cur", cur);
		intent.putExtra("kyls.prog.total", total);

		Log.d("LOOP", "下载进度: " + cur + "/" + total);
		intent.putExtra("kyls.list.status", getDownloadStatus());
		context.sendBroadcast(intent);
	}

	@Override
	public synchronized void onComDownloadComplete(
			final DownloadItemProvider provider, DownloadCallbackInfo callbackInfo) {

		Log.d("XXXXXX", "onComDownloadComplete");
		// Clears the in-flight markers before startNextDownload, so it does not cancel a request
		// that has already finished.
		downloadManagerTask = null;
		currentItem = null;

		PhoneShowDownloadRequest reqFile = (PhoneShowDownloadRequest) provider;
		PhoneShowUpdateItem updateItem = reqFile.item;

		int preStatus = updateItem.status;
		updateItem.status = 2;

		// 下载电秀文件完成,本地数据处理
		NetShowBean netShowBean = new NetShowBean();

		// The bean copies the item's identity and urls; its file name is built from the non-empty
		// local paths of the downloaded parts.
		List<DownloadItem> itemList = provider.getDownloadItemList();
		netShowBean.resType = updateItem.resType;
		netShowBean.scid = updateItem.scid;
		netShowBean.phoneNumber = updateItem.phoneNumber;
		netShowBean.version = updateItem.version;
		netShowBean.poster = null;
		netShowBean.url = new ArrayList<String>();
		netShowBean.downloadCompleteTime = System.currentTimeMillis();
		if (CollectionUtils.isNotEmpty(updateItem.urls)) {
			netShowBean.url.addAll(updateItem.urls);
		}

		List<String> filePathLs = new ArrayList<String>();
		for (DownloadItem item : itemList) {
			String filePath = item.getFilePath();
			if (!TextUtils.isEmpty(filePath))
				filePathLs.add(filePath);
		}
		netShowBean.fileName = NetShowBean.buildFileName(filePathLs);
		// Stored before the success broadcast, so receivers can read the saved record.
		new NetShowDao(context).updateOrInsert(netShowBean);

		Intent intent = new Intent("kyls.down.item.succ");
		intent.putExtra("kyls.item.showbean", netShowBean);
		intent.putExtra("kyls.item", updateItem);
		intent.putExtra("kyls.list.status", getDownloadStatus());
		context.sendBroadcast(intent);

        // Records one contact-update stat event, then the queue moves to the next item.
        StatHelper.getInstance().logEvent("单个联系人去电秀更新", "",
                "单个联系人去电秀更新", "", "", NewStat.OBJTYPE_SHOW_DOWNLOADER,
                "111", 0, null);

        // 下载完成,开始下载下一个
        startNextDownload(false);
	}

	@Override
	public synchronized void onComDownloadError(
			DownloadItemProvider provider, int errorCode, DownloadCallbackInfo callbackInfo) {

		Log.d("XXXXXX", "onComDownloadError");
		// The failed request is no longer in flight; currentItem is kept so a retry of the same
		// item keeps its progress history.
		downloadManagerTask = null;

		PhoneShowDownloadRequest request = (PhoneShowDownloadRequest) provider;

		// Errors from an older request do not touch the retry window; the queue simply moves on
		// after one second.
		if (currentRequest != request) {
			// 不是当前请求的失败回调,延迟开始下一个
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startNextDownload(false);
				}
			}, 1 * 1000);

		} else {

			// The window opens at the first error and stays open across retries until progress,
			// success or giving up resets it.
			if (failStartTime <= 0) {
				failStartTime = System.currentTimeMillis();
			}

			final PhoneShowUpdateItem item = request.item;
			// An item that is not marked downloading is not kept as current.
			if (item.status != 1) {
				Logger.log().e("LOOP", "有BUG, 正在下载项的标志不正确");
				currentItem = null;
			}

			// 一分钟之内每秒重试一次
			if ((System.currentTimeMillis() - failStartTime) < 60 * 1000) {
				Logger.log().d("XXXXXX",
						"下载失败,一分钟之内一直重试, 下载的是静态文件,走CDN,不会对后台造成压力");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadItem(item);
					}
				}, 1 * 1000);
			} else {
				// Gives up: marks the item failed (3), reports the error code and moves to the
				// next item.
				Logger.log().d("XXXXXX", "超出了1分钟,下载下一个");
				currentItem = null;
				failStartTime = 0;
				item.status = 3;

				Intent intent = new Intent("kyls.down.item.fail");
				intent.putExtra("kyls.item", item);
				intent.putExtra("kyls.error.code", errorCode);
				intent.putExtra("kyls.list.status", getDownloadStatus());

				context.sendBroadcast(intent);
				startNextDownload(false);
			}
		}
	}

	public synchronized boolean isDownloading() {
		return state == State.DOWNLOADING;
	}

	/**
	 * Counts status 2 as success and any other status as failure across both lists; pending
	 * statuses [2,3,0] plus active [2] give 2 successes and 2 failures.
	 */
	private synchronized void finishAll(boolean clearAll) {
		int success = 0;
		int fail = 0;

		failStartTime = 0;

		// Taken before any clearing, so the finish broadcast tells whether active items were
		// queued.
		boolean hasManualDownList = !CollectionUtils.isEmpty(activeItems); // 这是第一次统计的值
		for (PhoneShowUpdateItem item : pendingItems) {
			if (item.status == 2) {
				success++;
			} else {
				fail++;
			}
		}

		for (PhoneShowUpdateItem item : activeItems) {
			if (item.status == 2) {
				success++;
			} else {
				fail++;
			}
		}

		if (clearAll) {
			pendingItems.clear();
			activeItems.clear();
			itemsByPhoneNumber.clear();
		} else {
			// Partial finish: pending items and the index go, and the index is rebuilt below from
			// the active items that remain.
			pendingItems.clear();
			itemsByPhoneNumber.clear();

			// 移除已下载成功的项,其余复位为空闲
			for (int index = 0, size = activeItems.size(); index < size; ) {
				PhoneShowUpdateItem item = activeItems.get(index);
				if (item.status == 2) {
					activeItems.remove(index);
					size--;
				} else {
					String phoneNumber = item.phoneNumber;
					itemsByPhoneNumber.put(phoneNumber, item);
					item.status = 0;
					index++;
				}
			}
		}

		changeState(State.IDLE, "全部下载完成,或者等待超时");

		if (success > 0 || fail > 0) {
            try {
                DownLoadRetExt downLoadRetExt = new DownLoadRetExt();
                downLoadRetExt.suc = String.valueOf(success);
                downLoadRetExt.fail = String.valueOf(fail);

            } catch (Exception e) {
                // do nothing
            }
		}

		// Totals are recorded even when both are 0.
		StatUploader.getInstance(context).recordSuccessCount(success);
		StatUploader.getInstance(context).recordFailCount(fail);

		// The status is read after clearing, so a full clear reports 1.
		Intent finishIntent = new Intent("kyls.download.finish");
		finishIntent.putExtra("kyls.succ", success);
		finishIntent.putExtra("kyls.fail", fail);
		finishIntent.putExtra("kyls.list.status", getDownloadStatus());
		finishIntent.putExtra("kyls.has.manul.list", hasManualDownList);

		context.sendBroadcast(finishIntent);
	}

	/**
	 * 下载状态为WAITING或ASK_WAITING时,取消定时器并调用startNextDownload()
	 */
	public synchronized void retryWaiting() {
		// Only a waiting queue is restarted, which avoids cancelling a running download.
		if (state == State.ASK_WAITING || state == State.WAITING) {
			handler.removeCallbacksAndMessages(null);
			startNextDownload(false);
		}
	}

	public synchronized void onNetworkSettingChanged() {
		// Same restart as retryWaiting: a new network setting may now allow the waiting pending
		// items.
		if (state == State.ASK_WAITING || state == State.WAITING) {
			handler.removeCallbacksAndMessages(null);
			startNextDownload(false);
		}
	}

	public synchronized void onShowSwitchChanged(boolean value) {
		// Turning the show off finishes and empties all lists; turning it on does nothing here.
		if (!value) {
			finishAll(true);
		}
	}

	/**
	 * 获取列表中所有的项,activeItems在前,pendingItems在后
	 *
	 * @return
	 */
	public synchronized List<PhoneShowUpdateItem> getAllItems() {
		// Returns a new list, but the items in it are the queued objects themselves, so changing
		// their fields changes the queue.
		List<PhoneShowUpdateItem> allItems;
		int listSize = CollectionUtils.size(pendingItems) + CollectionUtils.size(activeItems);
		allItems = new ArrayList<PhoneShowUpdateItem>(listSize);
		allItems.addAll(activeItems);
		allItems.addAll(pendingItems);


		if (currentItem == null) {
			Log.d("LOOP", "当前正在下载的为空");
		} else {
			Log.d("LOOP", "当前正在下载的状态:" + currentItem.status);
		}

		for (PhoneShowUpdateItem item : allItems) {
			Log.d("LOOP", "XXX状态:" + item.status);
		}

		return allItems;
	}

	/**
	 * 获取activeItems列表中的项
	 *
	 * @return
	 */
	public synchronized List<PhoneShowUpdateItem> getActiveItems() {
		List<PhoneShowUpdateItem> downloadItems;
		int size = activeItems.size();
		downloadItems = new ArrayList<PhoneShowUpdateItem>(size);
		downloadItems.addAll(activeItems);
		return downloadItems;
	}

	/**
	 * Leaving friend mode is broadcast; entering it is only stored.
	 */
	public synchronized void setFriendMode(boolean value) {
		friendMode = value;
		if (!friendMode) {
			Intent intent = new Intent("kyls.leave.friend");
			context.sendBroadcast(intent);
		}
	}

	public synchronized boolean isFriendMode() {
		return friendMode;
	}

	public synchronized void setAutoDownloadEnabled(boolean value) {
		applyAutoDownload(value, true);
	}

	/**
	 * Stores the flag, and restarts the queue only when auto download is being turned off, start
	 * is true and the queue is waiting.
	 */
	private synchronized void applyAutoDownload(boolean enable, boolean start) {
		autoDownloadEnabled = enable;
		if (!autoDownloadEnabled
				&& start
				&& (state == State.WAITING || state == State.ASK_WAITING)) {
			startNextDownload(false);
		}
	}

	public synchronized boolean isAutoDownloadEnabled() {
		return autoDownloadEnabled;
	}

	/**
	 * Promotes every pending item to active, so all of them download without the network check,
	 * then merges new items by phone number.
	 */
	public synchronized void startAll(boolean start, List<PhoneShowUpdateItem> updateItems) {
		Log.d("LOOP", "startAllDownload: 规整数据");
		activeItems.addAll(pendingItems);
		pendingItems.clear();
		for (PhoneShowUpdateItem newItem : updateItems) {
			String phoneNumber = newItem.phoneNumber;
			PhoneShowUpdateItem oldItem = itemsByPhoneNumber.get(phoneNumber);

			if (oldItem == null) {
				activeItems.add(newItem);
				itemsByPhoneNumber.put(phoneNumber, newItem);
			} else if (oldItem.version == null || !oldItem.version.equals(newItem.version)) {

				int oldIndex = activeItems.indexOf(oldItem);
				if (oldIndex >= 0) {
					activeItems.remove(oldIndex);
					activeItems.add(oldIndex, newItem);
					itemsByPhoneNumber.put(phoneNumber, newItem);
				} else {
					activeItems.add(newItem);
					itemsByPhoneNumber.put(phoneNumber, newItem);
				}
			}
		}

		// start turns auto download off; start is false in that call, so nothing starts from
		// there.
		if (start) {
			applyAutoDownload(false, false);
		}

		// A running download is left alone; the merged items are picked up after it completes.
		if (state != State.DOWNLOADING) {
			Log.d("LOOP", "startAllDownload: 当前没有在下载,直接开始下载");
			startNextDownload(false);
		} else {
			Log.d("LOOP", "startAllDownload: 当前正在下载,不做处理");
		}

		Intent intent = new Intent("kyls.download.status.changed");
		intent.putExtra("kyls.list.status", getDownloadStatus());
		context.sendBroadcast(intent);
	}

	/**
	 * Skips repeated states, so the log and the cancel-ask broadcast happen only on real changes.
	 */
	private void changeState(int newState, String desc) {
		if (newState != state) {
			Log.d("LOOP", "状态切换(" + desc + "): [" + statusNames[state] + "]"
					+ " -> [" + statusNames[newState] + "]");

			// The broadcast is built before state is updated, so its status code is based on the
			// state being left; leaving ASK_WAITING with items queued reports 3.
			if (state == State.ASK_WAITING) {
				Intent intent = new Intent("kyls.download.cancel.ask.user");
				intent.putExtra("kyls.list.status", getDownloadStatus());
				context.sendBroadcast(intent);
			}

			state = newState;
		}
	}
}
