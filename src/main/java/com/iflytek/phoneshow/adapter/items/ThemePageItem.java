/*
 * Binds one theme row in a list. refreshItem fills in the name, corner tag and poster, and
 * refreshVisibleItem picks the setup-button state from the shared ThemeDownloadUtil download and
 * from ThemeHelper's applied themes. Clicking the setup button either starts a download, when no
 * cached resource exists for the theme's uuid, or applies the cached theme; clicking the poster
 * opens the detail screen. A single callback per row, built on first use, drives the progress bar
 * during a download. Changes are announced on the event bus.
 */
package com.iflytek.phoneshow.adapter.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.MyPhoneShowActivity;
import com.iflytek.phoneshow.activity.ThemeDetailActivity;
import com.iflytek.phoneshow.adapter.SimpleCacheAdapter;
import com.iflytek.phoneshow.adapter.SimpleRefreshItem;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.fragments.ThemePageFragment;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.services.DownloadUtil;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeDownloadUtil;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.lidroid.xutils.bitmap.a.g;
import com.lidroid.xutils.bitmap.c_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.f;
import com.lidroid.xutils.view.a.e;

import java.io.File;

public class ThemePageItem extends BaseItem implements OnClickListener,
		SimpleCacheAdapter, SimpleRefreshItem {

	@e(a = "themePic")
	private ImageView themePic;
	@e(a = "themeName")
	private TextView themeName;
	@e(a = "setupButton")
	private TextView setupButton;
	@e(a = "tagIcon")
	private ImageView tagIcon;
	@e(a = "progressBar")
	ProgressBar progressBar;

	@e(a = "themeSettingLayout")
	private View themeSettingLayout;

	Context context;
	BaseAdapter adapter;
	ThemeDetailInfo info;
	String themeType;
	/**
	 * Redraws the whole list on an UPDATE_ADAPTER message, and does nothing until adapter() has
	 * supplied the adapter.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_ADAPTER && adapter != null)
				adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Button states handled by setSetupBtnState: applied, not applied, and downloading, where the
	 * progress bar replaces the button.
	 */
	private final int BTN_STATE_SETTING = 0;
	private final int BTN_STATE_DEF = 1;
	private final int BTN_STATE_DOWNLOAD = 2;

	public static final int UPDATE_ADAPTER = 1;
	@Override
	public void initObj(Object... values) {
		// The first argument, when given, is the list type. Without it themeType stays null, so
		// refreshItem treats the list as not the history list and manages corner tags.
		if (values != null && values.length > 0)
			themeType = (String) values[0];
	}

	private c_2 displayConfig = new c_2();

	@Override
	public void inflateUI(View convertView) {
		super.inflateUI(convertView);
		context = convertView.getContext();
		// The same default poster drawable is stored in two display-config fields, and refreshItem
		// reuses the one in d when a theme has no poster.
		displayConfig.d = context.getResources().getDrawable(R.drawable.phoneshow_def_theme_pic);
		displayConfig.c = context.getResources().getDrawable(R.drawable.phoneshow_def_theme_pic);
		displayConfig.a = new g(AppTools.dip2px(110),AppTools.dip2px(110));
		setupButton.setOnClickListener(this);
		progressBar.setOnClickListener(this);
		themePic.setOnClickListener(this);
	}

	@Override
	public int layoutId() {
		return R.layout.phoneshow_theme_page_item;
	}

	int position = 0;

	@Override
	public void refreshItem(Object value, int position, int currentPostion) {
		this.position = position;
		info = (ThemeDetailInfo) value;

		// The settings layout is hidden on every bind, so a recycled view never keeps it open.
		themeSettingLayout.setVisibility(View.GONE);

		themeName.setText(info.name);

		// In the history list the tag icon is not touched, so it keeps whatever visibility the
		// layout or an earlier binding gave it.
		if (!ThemePageFragment.THEME_TYPE_HISTORY.equals(themeType)) {
			if ("HOTEST".equals(info.cornerTag)) {
				tagIcon.setVisibility(View.VISIBLE);
				tagIcon.setImageResource(R.drawable.phoneshow_hot_tag);
			} else if ("LATEST".equals(info.cornerTag)) {
				tagIcon.setVisibility(View.VISIBLE);
				tagIcon.setImageResource(R.drawable.phoneshow_new_tag);
			} else {
				tagIcon.setVisibility(View.GONE);
			}
		}

		if (info.poster != null) {
			if (info.poster.startsWith("http://"))
				BitmapHelp
						.getBitmapUtils(context)
						.a(themePic, info.poster + "?w=400&h=400", displayConfig);
			else
				BitmapHelp.getBitmapUtils(context).a(themePic, info.poster,
						displayConfig);
		} else {
			themePic.setImageDrawable(displayConfig.d);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == setupButton) {
			// A null result means the theme is not cached, so a download starts. The CommonHttp
			// call runs before the branch, so it happens in both cases.
			String url = CacheUtil.checkResourceIsExist(info.uuid);
			CommonHttp.getCallShowUser(info.uuid);
			if (url == null) {
				setSetupBtnState(BTN_STATE_DOWNLOAD);
				progressBar.setProgress(0);
				// Resetting isFirst makes the first onLoading call set the progress bar's maximum
				// from the reported total.
				isFirst = true;
				ThemeDownloadUtil.getInstance().download(info,
						getRequestCallBack());

				EventBusManager.getEventBusInstance().post(
						UPDATE_ADAPTER);
			} else {
				// Only a theme not already marked in use is applied, so clicking an applied
				// theme's button does nothing. The flag is refreshed in refreshVisibleItem.
				if (info.isUse != ThemeDetailInfo.STATE_TRUE) {

					DownloadUtil.DownloadTask mDownloadTask = ThemeDownloadUtil
							.getInstance().getCurrentDownloading();
					if (mDownloadTask != null
							&& mDownloadTask.getHttpHandler() != null)
						mDownloadTask.getHttpHandler().a();

					ThemeHelper.getInstance().settingTheme(info);
					setSetupBtnState(BTN_STATE_SETTING);

					EventBusManager.getEventBusInstance().post(
							UPDATE_ADAPTER);
					EventBusManager.getEventBusInstance().post(
							new MyPhoneShowActivity.EventBusValue(info,
									themeType));
				}
			}
		} else if (v == themePic) {
			ThemeDetailActivity.startActivity(v.getContext(), info);
		}
	}

	private void setSetupBtnState(int state) {
		// Any state value other than the three constants falls through the switch and leaves the
		// views unchanged.
		switch (state) {
		case BTN_STATE_SETTING:
			progressBar.setVisibility(View.GONE);
			setupButton.setText("已设置");
			setupButton.setTextColor(Color.parseColor("#f2438c"));
			setupButton
					.setBackgroundResource(R.drawable.phoneshow_setup_button_drawable);
			setupButton.setVisibility(View.VISIBLE);
			break;
		case BTN_STATE_DEF:
			progressBar.setVisibility(View.GONE);
			setupButton.setText("设置");
			setupButton.setTextColor(Color.parseColor("#5f646e"));
			setupButton
					.setBackgroundResource(R.drawable.phoneshow_phoneshow_unsetup_button_drawable);
			setupButton.setVisibility(View.VISIBLE);
			break;
		case BTN_STATE_DOWNLOAD:
			progressBar.setVisibility(View.VISIBLE);
			setupButton.setVisibility(View.GONE);
			break;
		}
	}

	final void postSetupBtnState(final int state) {
		setSetupBtnState(state);
	}

	private d<File> callBack = null;
	boolean isFirst = true;

	/**
	 * Built once and then reused, so refreshVisibleItem can compare a download task's callback
	 * with this field by identity to tell whether that task is feeding this row.
	 */
	private d<File> getRequestCallBack() {
		if (callBack != null)
			return callBack;
		callBack = new d<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				postSetupBtnState(BTN_STATE_DOWNLOAD);
				if (isFirst) {
					progressBar.setMax((int) total);
					isFirst = false;
				}
				progressBar.setProgress((int) current);

			}

			@Override
			public void onSuccess(f<File> arg0) {
				// On success the row shows applied and posts the theme info itself rather than
				// UPDATE_ADAPTER.
				postSetupBtnState(BTN_STATE_SETTING);
				
				
				EventBusManager.getEventBusInstance().post(
						info);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				postSetupBtnState(BTN_STATE_DEF);

				EventBusManager.getEventBusInstance().post(
						UPDATE_ADAPTER);

			}
		};
		return callBack;
	}

	@Override
	public void adapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void refreshVisibleItem(Object value, int position,
			int currentPosition) {
		info = (ThemeDetailInfo) value;

		DownloadUtil.DownloadTask mDownloadTask = ThemeDownloadUtil
				.getInstance().getCurrentDownloading();

		// When the current download is this row's theme (its task id equals the uuid), the row
		// shows progress and attaches its own callback. If the task held a different callback,
		// isFirst is reset so the next progress event sets the maximum again.
		if (mDownloadTask != null
				&& mDownloadTask.getTaskId().equals(info.uuid)) {
			setSetupBtnState(BTN_STATE_DOWNLOAD);
			if (mDownloadTask.getCallBack() != callBack)
				isFirst = true;
			mDownloadTask.setCallBack(getRequestCallBack());
		} else {
			// A row now showing some other theme detaches its callback from the download, so the
			// old theme's progress stops reaching these views.
			if (mDownloadTask != null
					&& mDownloadTask.getCallBack() == callBack)
				mDownloadTask.setCallBack(null);

			// isUse is recomputed on each visible refresh: 1 when findUse returns a record for the
			// uuid, otherwise 0. onClick reads it to decide whether to apply.
			if (ThemeHelper.getInstance().findUse(info.uuid) != null) {
				info.isUse = 1;
				setSetupBtnState(BTN_STATE_SETTING);
			} else {
				info.isUse = 0;
				setSetupBtnState(BTN_STATE_DEF);
			}
		}
	}

}
