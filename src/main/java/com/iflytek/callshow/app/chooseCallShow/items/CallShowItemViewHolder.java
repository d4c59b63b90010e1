/*
 * Binds one call-show entry of a grid list to its thumbnail, name, tag label and setup button, and
 * drives its setup. A setup tap either uses a cached resource or starts a background download.
 * Once the file exists, a second background task loads its class before the choice is saved to
 * ChooseCallShowDB. An item with resource id -1 stands for switching the feature off, and saving
 * it clears the database instead. The holder is on the application event bus only while its view
 * is attached, and each setup or switch-off posts a CallShowItemChangeEvent so attached holders
 * re-read the database and redraw their buttons.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.a.k;
import com.iflytek.callshow.R;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowFragment;
import com.iflytek.callshow.app.preview.PreviewActivity;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.DownloadUtil;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.StringHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

import java.util.List;

public class CallShowItemViewHolder extends ViewHolderBase<CallShowItem> {
    /**
     * Handle of the running download, assigned only when the AsyncTask that queues it reaches
     * onPostExecute; getDownloadTask starts a new download only while this is null.
     */
    HttpHandler downloadTask = null;
    /**
     * Set by a thumbnail tap when no handle is held yet, so a pending onPostExecute discards the
     * handle it receives; getDownloadTask resets it before each new start.
     */
    private boolean downloadCanceled = false;
    /**
     * Static, so shared by every holder: the resource id of the item whose setup most recently
     * started a download, -1 before any; a finished download proceeds to setup only while its id
     * still matches.
     */
    static int currentPrepareSetupNo = -1;
    ProgressBar progressBar;
    TextView setupButton;
    //new stat
    private static final String mLoc = "\u6211\u7684|\u6765\u7535\u79c0";
    private static final String mLocId = null;
    private static final String mLocName = "\u6765\u7535\u79c0";
    private static final String mLocType = NewStat.LOCTYPE_CALLSHOW;

    /**
     * Reports a user action on this list, pairing the fixed location fields above with the clicked
     * object's name, id, position and extra data.
     */
    final void analyseUserOptStat(String name, String id, int position, Ext ext) {
        PageStatHelper.getInstance().analyseUserOptStat(mLoc, mLocId, mLocName, mLocType, name, NewStat.OBJTYPE_CALLSHOW, id, position, ext);
    }

    private ImageView signImageView;
    private ImageView statusImageView;
    private ImageView thumbnailImageView;
    private TextView callShowName;

    private int picWidth;
    private int picHeight;

    public CallShowItemViewHolder() {
        super();
        // Three thumbnails per row with four gaps of qb_px_16, e.g. a 1080 px screen with 16 px
        // gaps gives (1080 - 64) / 3 = 338 px wide.
        picWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - ViewHelper.getDimensionPixelSize(R.dimen.qb_px_16) * 4) / 3;
        // Height keeps a 0.67 width-to-height ratio, so 338 px wide gives 338 / 0.67 = 504 px tall
        // after truncation.
        picHeight = (int) (picWidth / 0.67);
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        final View convertView = layoutInflater.inflate(R.layout.item_call_show, null);
        // 列表中显示时才接收事件，移出后注销，避免持有者一直留在全局总线上
        convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                CallShowApplication.getInstance().getEventBus().register(CallShowItemViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                CallShowApplication.getInstance().getEventBus().unregister(CallShowItemViewHolder.this);
            }
        });
        signImageView = (ImageView) convertView.findViewById(R.id.sign_view);
        statusImageView = (ImageView) convertView.findViewById(R.id.currently_in_use_view);
        thumbnailImageView = (ImageView) convertView.findViewById(R.id.call_show_thumbnail_view);
        // The size computed in the constructor replaces the layout's own size; RelativeLayout
        // params match the thumbnail's parent in this layout.
        thumbnailImageView.setLayoutParams(new RelativeLayout.LayoutParams(picWidth, picHeight));
        callShowName = (TextView) convertView.findViewById(R.id.callshow_name_view);
        setupButton = (TextView) convertView.findViewById(R.id.setupButton);
        progressBar = (ProgressBar) convertView.findViewById(R.id.load_progress);
        return convertView;
    }

    /**
     * Item last bound by showData, read by onEventMainThread to decide this row's button state
     * when the saved choice changes.
     */
    private CallShowItem callShowItem = null;

    @Override
    public void showData(final int position, final CallShowItem itemData) {
        // Stored before branching so later events compare against the item this recycled row shows
        // now.
        callShowItem = itemData;
        if (itemData.getResourceId() == -1) {     //关闭来电秀
            dealDefultResource();
        } else {
            dealCallShowItem(itemData, position);
        }
    }

    /**
     * Draws the switch-off entry: it counts as in use when no call show is saved, and its button
     * clears the saved choice and tells all rows to refresh.
     */
    private void dealDefultResource() {
        //查看是否使用过
        List<CallShowItem> usedCallShows = ChooseCallShowDB.getInstance().getSetupCallShowList();
        // The switch-off entry has no preview, so a recycled view must lose any thumbnail click it
        // had.
        thumbnailImageView.setClickable(false);
        if (usedCallShows == null || usedCallShows.size() == 0) {
            statusImageView.setVisibility(View.VISIBLE);
            setSetupBtnState(true);
        } else {
            statusImageView.setVisibility(View.GONE);
            setSetupBtnState(false);
        }
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot save again; saveCallShow then redraws it
                // in the in-use state.
                setupButton.setEnabled(false);
                //关闭来电秀
                saveCallShow(null, null);
                analyseUserOptStat("\u5173\u95ed\u6765\u7535\u79c0", "16", 0, null);
                CallShowApplication.getInstance().getEventBus().post(new CallShowItemChangeEvent(false));
            }
        });
        signImageView.setVisibility(View.GONE);
        thumbnailImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.close_call_show));
        callShowName.setText(ResourceUtil.getString(R.string.close_call));
    }

    /**
     * Puts the button in its resting state and hides the progress bar: in use shows the in-use
     * background, color and text and disables the button; otherwise the setup look is shown and
     * the button is tappable.
     */
    public void setSetupBtnState(boolean hasUsed) {
        progressBar.setVisibility(View.INVISIBLE);
        setupButton.setVisibility(View.VISIBLE);

        int res = (hasUsed) ? R.drawable.setup_btn_bg_selector_in_use : R.drawable.setup_btn_bg_selector;
        k.a(setupButton, ResourceUtil.getDrawable(res));

        setupButton.setTextColor(ResourceUtil.getColor(hasUsed ? R.color.in_use_color : R.color.setup_color));
        setupButton.setText(ResourceUtil.getString(hasUsed ? R.string.calling : R.string.setup_txt));
        setupButton.setEnabled(!hasUsed);
    }

    /**
     * Draws a normal entry and marks it in use when any saved call show has the same resource id.
     */
    private void dealCallShowItem(final CallShowItem item, final int position) {
        ownLoadImage(item);
        callShowName.setText(item.getName());
        initClickable(item, position);

        //查看是否使用过
        List<CallShowItem> usedCallShows = ChooseCallShowDB.getInstance().getSetupCallShowList();
        boolean hasUsed = false;
        // Scans the whole saved list, so a match anywhere counts, while onEventMainThread checks
        // only the first saved entry.
        for (int i = 0; i < usedCallShows.size(); i++) {
            if (usedCallShows.get(i).getResourceId() == item.getResourceId()) {
                hasUsed = true;
            }
        }
        if (hasUsed) {
            statusImageView.setVisibility(View.VISIBLE);
            setSetupBtnState(true);
        } else {
            statusImageView.setVisibility(View.GONE);
            setSetupBtnState(false);
        }
    }

    /**
     * Shows the HOT or NEW label by case-insensitive tag match and hides it for NONE; any other
     * tag leaves the label as the recycled view had it.
     */
    private void ownLoadImage(final CallShowItem item) {
        if (item.getTag().equalsIgnoreCase(ResourceTagType.HOT.getTag())) {
            signImageView.setVisibility(View.VISIBLE);
            signImageView.setBackgroundResource(R.drawable.label_hot);
        } else if (item.getTag().equalsIgnoreCase(ResourceTagType.NEW.getTag())) {
            signImageView.setVisibility(View.VISIBLE);
            signImageView.setBackgroundResource(R.drawable.label_new);
        } else if (item.getTag().equalsIgnoreCase(ResourceTagType.NONE.getTag())) {
            signImageView.setVisibility(View.GONE);
        }
        // The thumbnail URL is the resource server address followed by the item's surface path,
        // loaded through the fragment's shared bitmapUtils.
        ChooseCallShowFragment.bitmapUtils.display(thumbnailImageView, Const.RES_SERVER_ADDRESS + item.getSurfacePath());
    }

    /**
     * Wires the thumbnail to open the preview and the setup button to start setup, capturing this
     * item and position for the click handlers.
     */
    private void initClickable(final CallShowItem item, final int position) {
        thumbnailImageView.setClickable(true);
        thumbnailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a handle is held, it is dropped and the button reset; if none is held yet,
                // downloadCanceled makes the pending onPostExecute discard the handle it gets.
                if (downloadTask != null) {
                    downloadTask.a();
                    downloadTask = null;
                    setSetupBtnState(false);
                } else {
                    downloadCanceled = true;
                }
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // since it runs outside any activity task.
                PreviewActivity.startActivity(CallShowApplication.getInstance().getApplication().getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK, item);
            }
        });

        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyseUserOptStat(item.getName(), "16", position, null);
                // A non-empty path means the resource is already cached, so setup goes straight to
                // loading its class; otherwise it is downloaded first.
                String path = CacheUtil.checkResourceIsExist(item);
                progressBar.setVisibility(View.VISIBLE);
                setupButton.setEnabled(false);
                k.a(setupButton, ResourceUtil.getDrawable(R.drawable.stroke_ring_color_selector));
                if (!StringHelper.isEmpty(path)) {
                    // A cached resource shows a full bar, unless progress is already non-zero from
                    // an earlier download in this row.
                    if (progressBar.getProgress() == 0) {
                        progressBar.setProgress(100);
                    }
                    setDownloadSuccessedResource(item);
                } else {
                    progressBar.setProgress(0);
                    // Recording this id before the download starts lets onSuccess skip setup if
                    // another item's setup was tapped meanwhile.
                    currentPrepareSetupNo = item.getResourceId();
                    getDownloadTask(item);
                }
            }
        });
    }

    /**
     * Starts a download only when no handle is held, registering it with DownloadUtil from a
     * background task. It returns the handle held at call time, which is null right after a new
     * start because the handle is assigned in onPostExecute.
     */
    final HttpHandler getDownloadTask(final CallShowItem item) {
        if (downloadTask == null) {
            downloadCanceled = false;
            new AsyncTask<CallShowItem, Integer, HttpHandler>() {
                // Set by either callback so onPostExecute does not keep a handle for a download
                // that has already ended.
                boolean downloadFinished = false;

                @Override
                protected HttpHandler doInBackground(final CallShowItem... params) {
                    final CallShowItem item = params[0];
                    return DownloadUtil.globalInstance().addDownLoadTask(item.getPath(), item.getResourceId(), null, new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            // The file is downloaded under a cache name and renamed to its final
                            // name once complete.
                            String oldName = CacheUtil.getFileDownloadCacheName(item.getResourceId(),
                                    item.getPath());
                            String newName = CacheUtil.getFileDownloadName(item.getResourceId(),
                                    item.getPath());
                            FileUtil.renameFile(oldName, newName);
                            if (currentPrepareSetupNo == item.getResourceId()) {
                                setDownloadSuccessedResource(item);
                            }
                            downloadFinished = true;
                            downloadTask = null;
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            AppTools.toastShow(ResourceUtil.getString(R.string.download_file_cache_err));
                            downloadFinished = true;
                            if (downloadTask != null) {
                                downloadTask.a();
                            }
                            downloadTask = null;
                            setSetupBtnState(false);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Percent as an int, e.g. 3 MB of 12 MB gives 25; a total of 0 reports
                            // 0 instead of dividing by zero.
                            int progress = total == 0 ? 0 : (int) (current * 100 / total);
                            // publishProgress hands the value to onProgressUpdate on the main
                            // thread.
                            publishProgress(progress);
                        }
                    });
                }

                @Override
                protected void onPostExecute(HttpHandler result) {
                    super.onPostExecute(result);
                    if (downloadFinished) {
                        return;
                    }
                    // The preview was opened while the download was being queued, so the new
                    // handle is not kept and the button is reset.
                    if (downloadCanceled) {
                        if (result != null) {
                            result.a();
                        }
                        setSetupBtnState(false);
                    } else {
                        // Kept so a later thumbnail tap or failure callback can reach the running
                        // download.
                        downloadTask = result;
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Logger.log().d("onProgressUpdate : " + values[0]);
                    progressBar.setProgress(values[0]);
                }
            }.execute(item);
        }
        return downloadTask;
    }

    /**
     * Loads the item's class in the background; the choice is saved only if loading returns a
     * class.
     */
    final void setDownloadSuccessedResource(final CallShowItem item) {
        new LoadClassAsyncTask().execute(item);
    }

    /**
     * A null item means switching off and clears the database; otherwise the item is added and the
     * permission tip shown. Either way the application receives setupClass (null when switching
     * off) and this row shows as in use.
     */
    final void saveCallShow(CallShowItem item, Class setupClass) {
        if (item == null) {
            ChooseCallShowDB.getInstance().clearDB();
        } else {
            ChooseCallShowDB.getInstance().addCallShowItem(item);
            //弹出授权
            AppTools.tipUsePermission();
        }
        //通知来电秀已改变
        CallShowApplication.getInstance().updateSetupClass(setupClass);
        setSetupBtnState(true);
        if (item != null){
            //弹出电话文档权限
            AppTools.showPhoneDoc();
        }
    }

    /**
     * Event-bus handler run on the main thread. It redraws this row from the saved list, marking
     * it in use only when it matches the first saved entry.
     */
    public void onEventMainThread(CallShowItemChangeEvent event) {
        //预览界面设置来电秀，对listview无影响
        if (event.isPreviewActivitySetup()) {
            return;
        }
        List<CallShowItem> usedCallShows = ChooseCallShowDB.getInstance().getSetupCallShowList();
        //如果未使用过,使用使用按钮，使用过的就是使用中按钮
        if (usedCallShows != null && usedCallShows.size() != 0 && usedCallShows.get(0).getResourceId() == callShowItem.getResourceId()) {
            statusImageView.setVisibility(View.VISIBLE);
            setSetupBtnState(true);
        } else {
            statusImageView.setVisibility(View.GONE);
            setSetupBtnState(false);
        }
        // The switch-off entry (id -1) is in use exactly when nothing is saved, which overrides
        // the result above.
        if (callShowItem.getResourceId() == -1) {
            //关闭来电秀特殊处理
            if (usedCallShows == null || usedCallShows.size() == 0) {
                statusImageView.setVisibility(View.VISIBLE);
                setSetupBtnState(true);
            } else {
                statusImageView.setVisibility(View.GONE);
                setSetupBtnState(false);
            }
        }
    }

    /**
     * Loads the resource's class off the main thread, then on the main thread saves the choice if
     * a class came back; the refresh event is posted either way.
     */
    private class LoadClassAsyncTask extends AsyncTask<CallShowItem, Void, Class> {
        private CallShowItem item;

        @Override
        protected Class doInBackground(CallShowItem... params) {
            // Kept in a field because onPostExecute receives only the loaded class.
            item = params[0];
            //此处进行预加载class，避免耗时主线程耗时操作。
            Context context = CallShowApplication.getInstance().getApplication().getApplicationContext();
            return AppTools.loadJarResource(context, params[0]);
        }

        @Override
        protected void onPostExecute(Class setupCallShowClass) {
            super.onPostExecute(setupCallShowClass);
            if (setupCallShowClass != null) {
                saveCallShow(item, setupCallShowClass);
            }
            // Posted even when loading returned null, so attached rows leave the progress state
            // and redraw from the database.
            CallShowApplication.getInstance().getEventBus().post(new CallShowItemChangeEvent(false));
        }
    }
}
