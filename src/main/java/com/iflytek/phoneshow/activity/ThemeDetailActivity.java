/*
 * Shows one theme inside a mock incoming-call screen, with its name, its description and a blurred
 * copy of its poster as the page background. The theme arrives as a parcelable in the launching
 * intent, which onGetLayoutId reads before data, isNeedCheckPath or mode are used. If the theme's
 * files are not cached, or the caller asks for them to be checked, a zip is downloaded behind a
 * progress dialog and a percent title, unpacked into the theme's cache folder and then shown;
 * otherwise the cached folder is shown at once. Preview mode posts a share event, while edit mode
 * turns the right button into a close button that returns home, asking first when the theme in use
 * is another one. Leaving the page deletes the folder of a custom theme that has no history entry.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.CommonHttp;
import com.iflytek.phoneshow.services.DownloadUtil;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeDownloadUtil;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.services.ThemeResDownload;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.BitmapUtil;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.ZipUtils;
import com.iflytek.phoneshow.views.MyProgressDialog;
import com.iflytek.phoneshow.views.PhoneShowDialog;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.lidroid.xutils.bitmap.a.g;
import com.lidroid.xutils.bitmap.c_2;
import com.lidroid.xutils.bitmap.callback.a;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.f;
import com.lidroid.xutils.view.a.e;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class ThemeDetailActivity extends ActivityMode implements View.OnClickListener {
    public static final int PREVIEW_THEME_DEF = 0;
    public static final int PREVIEW_THEME_DEFINED = 1;
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_EDIT = 1;
	/**
	 * Theme being shown, filled from the "data" intent extra; most methods below dereference it
	 * without a null check.
	 */
	ThemeDetailInfo data;
	@e(a = "backBtn")
	private ImageView backBtn;
	@e(a = "rightBtn")
	private TextView rightBtn;
	@e(a = "settingBtn")
	private View settingBtn;
    @e(a = "activityBg")
    View activityBg;
	@e(a = "showView")
	private ThemeShowView showView;
	@e(a = "showViewShade")
	private View showViewShade;
	@e(a = "phoneWindowBg")
	View phoneWindowBg;
	@e(a = "titleView")
	TextView titleView;
	@e(a = "themeDes")
	private TextView themeDes;
	@e(a = "phoneWindow")
	private LinearLayout phoneWindow;
	/**
	 * When true, resources are downloaded and unpacked again even if a cached folder already
	 * exists.
	 */
	private boolean isNeedCheckPath;
	/**
	 * Created only on the two download paths in onInit2Params, so it is null when a cached theme
	 * is shown directly.
	 */
	MyProgressDialog progressDialog;
	/**
	 * Set only on the isNeedCheckPath path, so onDestroy has a download to cancel only in that
	 * case.
	 */
	ThemeResDownload resDownload;
    /**
     * Decides both the right button's look and what a tap on it does; any value other than
     * MODE_PREVIEW or MODE_EDIT leaves the button as laid out and makes its tap do nothing.
     */
    private int mode = MODE_PREVIEW;

	@Override
	public void finish() {
		if (data != null) {
			// a custom theme that was never saved leaves only temporary files behind
			boolean isUnsaved = !ThemeHelper.getInstance().hasHistory(data.uuid)
					&& data.isCustom > 0;
			// This runs on every exit, including the error exits after a broken package, so
			// temporary files do not outlive the page.
			if (isUnsaved) {
				FileUtils.delFolder(CacheUtil.getThemePath(data.uuid));
			}
		}
		super.finish();
	}

	@Override
	protected int onGetLayoutId() {
		// The intent extras are read here rather than in a later hook, and this is the first place
		// they are read, so every later hook can rely on data, isNeedCheckPath and mode.
		data = (ThemeDetailInfo) this.getIntent().getParcelableExtra("data");
		isNeedCheckPath = this.getIntent().getBooleanExtra("isNeedCheckPath",
				false);
		mode = this.getIntent().getIntExtra("mode",MODE_PREVIEW);
		return R.layout.phoneshow_activity_theme_detail;
	}

	@Override
	protected void onInit1Views() {

	}

	@Override
	protected void onInit2Params() {
		backBtn.setImageResource(R.drawable.phoneshow_ic_back_write);
        rightBtn.setTextColor(0xffffffff);
		titleView.setTextColor(0xffffffff);
		titleView.setText(data.name);
		if (LengthUtils.isEmpty(data.description)) {
			themeDes.setVisibility(View.GONE);
		} else {
			themeDes.setText(data.description);
			themeDes.setVisibility(View.VISIBLE);
		}
		titleView.setTextSize(18);
        // In preview mode, the right button is a share button whose visibility the API decides.
        if(mode == MODE_PREVIEW) {
            rightBtn.setText("分享");
            if (PhoneShowAPI.isShareButtonVisible()) {
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.GONE);
            }
        }else if(mode == MODE_EDIT) {
            // In edit mode, the text is cleared and the button is resized to its background image,
            // with a 10dp right margin, so it shows as a close icon.
            rightBtn.setText("");
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) rightBtn.getLayoutParams();
            lps.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lps.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lps.setMargins(0,0, AppTools.dip2px(getContext(),10), 0);
            rightBtn.setLayoutParams(lps);
            rightBtn.setBackgroundResource(R.drawable.phoneshow_btn_detail_close);
            rightBtn.setVisibility(View.VISIBLE);
        }

		// Three cases follow: no cached folder starts a full theme download; a cached folder with
		// isNeedCheckPath set downloads the resources again; a cached folder otherwise is shown at
		// once.
		String path = CacheUtil.checkResourceIsExist(data.uuid);
		if (path == null) {
			progressDialog = new MyProgressDialog(mActivity);
			progressDialog.setMessage("加载中...");
			progressDialog.show();
			loadTheme();
		} else {
			if (isNeedCheckPath) {
				progressDialog = new MyProgressDialog(mActivity);
				progressDialog.setMessage("加载中...");
				progressDialog.show();
				resDownload = new ThemeResDownload();
				resDownload.download(data, getThemeResCallBack());
			} else {
				showPhonView(path);
			}
		}
        // Poster loading and the call to CommonHttp run on all three paths, independent of how the
        // theme itself is loaded.
        loadPoster();
        CommonHttp.getCallShowShow(data.uuid);
    }

    private void loadPoster() {
        // A GIF poster is decoded here and only its first frame is blurred on a background task;
        // any exception leaves the background unchanged.
        if(AppTools.isGifPicture(data.poster)){
            try {
                GifDrawable mGifDrawable = new GifDrawable(data.poster);
                if(mGifDrawable.getNumberOfFrames() > 0){
                    new GaussBlurTask(this).execute(mGifDrawable.seekToFrameAndGet(0));
                }
                mGifDrawable.recycle();
            } catch (Exception e) {
            }
        }else{
            // Other posters go through the bitmap loader, whose completion callback blurs the
            // image and sets it as the background.
            c_2 config = new c_2();
            config.a = new g(100, 100);
            BitmapHelp.getBitmapUtils(mActivity).a(activityBg, data.poster, config, getBitmapLoadCallBack());
        }
    }

	final void showPhonView(String path) {
		showView.setPhoneNumber("134 **** 6188");
		showView.setPhoneNumberLocation("归属地");
		showViewShade.setVisibility(View.GONE);
		// showThemeWithDir reports whether the folder could be shown; only on success is a preview
		// statistics event posted.
		if (showView.showThemeWithDir(path)) {
			if (data != null) {
				titleView.setText(data.name);
				Map<String, Object> extra = new HashMap<String, Object>();
				extra.put("extra_theme_name",
						data.name);
				extra.put("extra_theme_uuid",
						data.uuid);
				// Type 2 marks a custom theme (isCustom equal to STATE_TRUE) and 1 any other.
				extra.put(
						"extra_theme_type",
                        (data.isCustom == ThemeDetailInfo.STATE_TRUE) ? 2
                        : 1);

				PhoneShowAPI.EventStatistics event = new PhoneShowAPI.EventStatistics(
						"action_phone_show_preview_theme", extra);
				EventBusManager.getEventBusInstance().post(event);
			}
		} else {
			Toast.makeText(mActivity, "该主题不存在或已被损坏!", Toast.LENGTH_SHORT)
					.show();
			// A folder that cannot be shown is emptied, then removed, so the next visit finds no
			// cached path and downloads it again.
			File file = new File(path);
			FileUtils.delAllFile(file.getPath());
			if (file.exists()) {
				file.delete();
			}
			finish();
		}

	}

	private void loadTheme() {
		DownloadUtil.DownloadTask downtask = ThemeDownloadUtil.getInstance()
				.getCurrentDownloading();
		// If the download already running is for this same theme, only the callback is swapped
		// onto it instead of starting a second download.
		if (downtask != null && downtask.getTaskId().equals(data.uuid)) {
			downtask.setCallBack(getRequestCallBack());
		} else {
			ThemeDownloadUtil.getInstance().download(data, getRequestCallBack());
		}
	}

	/**
	 * Callbacks for the isNeedCheckPath path; they behave the same as those from
	 * getRequestCallBack.
	 */
	private d<File> getThemeResCallBack() {
		return new d<File>() {
            @Override
            public void onSuccess(f<File> responseInfo) {
                // The dialog is dismissed before unpacking, and the downloaded zip is deleted
                // whether unpacking succeeds or fails.
                progressDialog.dismiss();
                File file = responseInfo.a;
                String themePath = file.getAbsolutePath();
                if (ZipUtils.unzip(themePath,CacheUtil.getThemePath(data.uuid))) {
                    if (file.exists()) {
                        file.delete();
                    }
                    // Download callbacks can arrive after the user has left, so the page is
                    // touched only while it is not finishing.
                    if (!mActivity.isFinishing()) {
                        showPhonView(CacheUtil.getThemePath(data.uuid));
                    }
                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!mActivity.isFinishing()) {
                        Toast.makeText(mActivity, "主题包已被损坏,请重试!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

			@Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!mActivity.isFinishing()) {
                    int ratio = 0;
                    // A zero total would make the division throw, so it shows 0%; otherwise, for
                    // example, 500000 of 2000000 bytes gives 50000000 / 2000000 = 50, computed in
                    // long so the product cannot overflow int.
                    if (total == 0) {
                        ratio = 0;
                    } else {
                        ratio = (int) (current * 100 / total);
                    }
                    // The percentage is passed to runUI through the title view's tag, because the
                    // callback may not run on the UI thread.
                    titleView.setTag(ratio);
                    mActivity.runOnUiThread(runUI);
                }
            }

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!mActivity.isFinishing()) {
					Toast.makeText(mActivity, "加载主题失败,请稍后重试!",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

		};
	}

	/**
	 * Callbacks for the full theme download started by loadTheme; on success the zip is unpacked
	 * into the theme's cache folder and shown.
	 */
	private d<File> getRequestCallBack() {
		return new d<File>() {

            @Override
			public void onSuccess(f<File> responseInfo) {
				progressDialog.dismiss();
				File file = responseInfo.a;
				String themePath = file.getAbsolutePath();
				if (ZipUtils.unzip(themePath,
						CacheUtil.getThemePath(data.uuid))) {

					if (file.exists()) {
						file.delete();
					}
					if (!mActivity.isFinishing()) {
						showPhonView(CacheUtil.getThemePath(data.uuid));
					}
				} else {
					if (file.exists()) {
						file.delete();
					}
					if (!mActivity.isFinishing()) {
						Toast.makeText(mActivity, "主题包已被损坏,请重试!",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!mActivity.isFinishing()) {
					Toast.makeText(mActivity, "加载主题失败,请稍后重试!",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!mActivity.isFinishing()) {
                    int ratio = 0;
                    if (total == 0) {
                        ratio = 0;
                    } else {
                        ratio = (int) (current * 100 / total);
                    }
                    titleView.setTag(ratio);
                    mActivity.runOnUiThread(runUI);
                }
            }

		};
	}

	/**
	 * Reads the tag set just before it is posted and shows "加载中" plus the percent, such as
	 * "加载中50%"; running it before any tag is set would fail when the tag is unboxed.
	 */
	Runnable runUI = new Runnable() {

		@Override
		public void run() {
			int value = (Integer) titleView.getTag();
			StringBuilder title = new StringBuilder();
			title.append("加载中");
			title.append(value);
			title.append("%");
			titleView.setText(title.toString());
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resDownload != null) {
			resDownload.cancel();
		}
	}

	@Override
	protected void onInit3Listeners() {
		// Sizing waits for the first layout pass, and the listener removes itself so calculateSize
		// runs only once; API 16 renamed the removal method.
		phoneWindowBg.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) phoneWindowBg
								.getLayoutParams();
						// These are the layout params from the layout file, not the measured size
						// of the view.
						int width = lps.width;
						int height = lps.height;
						calculateSize(width, height);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							phoneWindowBg
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							phoneWindowBg
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		backBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// A cancel listener is attached only if a progress dialog already exists at this point;
		// cancelling it closes the page.
		if (progressDialog != null) {
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
	}

	/**
	 * Defaults to no path check and preview mode.
	 */
	public static void startActivity(Context context, ThemeDetailInfo data) {
		startActivity(context, false, data);
	}

	public static void startActivity(Context context, boolean isNeedCheckPath,
			ThemeDetailInfo data) {
		startActivity(context,isNeedCheckPath,data,MODE_PREVIEW);
	}

    public static void startActivity(Context context, boolean isNeedCheckPath,
                                     ThemeDetailInfo data , int mode) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("isNeedCheckPath", isNeedCheckPath);
        intent.putExtra("mode",mode);
        BaseActivity.startActivity(context, intent, ThemeDetailActivity.class);
    }

	// shrink the phone window by 10px steps until width plus width / 1.411 fits the available height
	final void calculateSize(int realWidth, int realHeight) {
		// Example: width 600 and height 1000 give 600 + 425 = 1025 and 590 + 418 = 1008, both too
		// tall, then 580 + 411 = 991, which fits, so the width becomes 580.
		float ratio = 1.411f;
		int tempWidth = realWidth;
		while (true) {
			int tempHeight = (int) (tempWidth / ratio);
			tempHeight += tempWidth;
			if (tempHeight <= realHeight) {
				realWidth = tempWidth;
				break;
			} else {
				tempWidth = tempWidth - 10;
			}
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) phoneWindow
				.getLayoutParams();
		lp.width = realWidth;
		phoneWindow.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == settingBtn) {
			// Applying the theme reports the use through CommonHttp, hands the theme to
			// ThemeHelper and confirms it with a toast.
			CommonHttp.getCallShowUser(data.uuid);
			ThemeHelper.getInstance().settingTheme(data);
			Toast.makeText(mActivity, "设置成功!", Toast.LENGTH_SHORT).show();
		} else if (v == rightBtn) {
            if(mode == MODE_PREVIEW) {
                EventBusManager.getEventBusInstance().post(
                        new PhoneShowAPI.EventShareBtn(mActivity, data));
            }else if(mode == MODE_EDIT){
                // Leaving edit mode asks for confirmation when no theme is in use or the theme in
                // use differs from this one; if this theme is already in use, it goes home
                // directly.
                ThemeDetailInfo use = ThemeHelper.getInstance().findUse();
                boolean isUpdate = false;
                if(use != null){
                    if(data != null && !data.uuid.equals(use.uuid)){
                        isUpdate = true;
                    }
                }else{
                    isUpdate = true;
                }
                if(isUpdate){
                    final PhoneShowDialog dialog = new PhoneShowDialog(getContext(), R.style.DialogPopwindowStyle);
                    dialog.setTitle("提示");
                    dialog.setContent("确定放弃保存当前操作？");
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            BaseActivity.backToActivity(HomeActivity.class);
                        }
                    });
                    dialog.show();
                }else{
                    BaseActivity.backToActivity(HomeActivity.class);
                }

            }

		}
	}

    private a<View> getBitmapLoadCallBack() {
        return new a<View>() {

            @Override
            public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap, c_2 arg3, g bitmapDisplayStatus,
                                        com.lidroid.xutils.bitmap.core.a arg5) {
                // The blur takes time, so the finishing state is checked again before the
                // background is set.
                if (!mActivity.isFinishing()) {
                    // A radius of 30 is used, the same as GaussBlurTask uses for GIF frames.
                    Bitmap newBitmap = BitmapUtil.fastblur(bitmap, 30);
                    if (!mActivity.isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activityBg.setBackground(new BitmapDrawable(newBitmap));
                        } else {
                            activityBg.setBackgroundDrawable(new BitmapDrawable(newBitmap));
                        }
                    }
                }

            }

            // On failure the background is left as it is.
            @Override
            public void onLoadFailed(View arg0, String arg1, Drawable arg2, g arg3) {

            }

        };
    }


    /**
     * Blurs a GIF's first frame off the UI thread and sets the result, faded, as the page
     * background.
     */
    class GaussBlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

        final ThemeDetailActivity activity;

        GaussBlurTask(ThemeDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap newBitmap = null;
            try {
                // The blurred frame is drawn onto a new ARGB_8888 bitmap with alpha 102 of 255,
                // about 40% opacity, so the background is a faint copy.
                Bitmap bluredBitmap = BitmapUtil.fastblur(bitmaps[0], 30);
                if (bluredBitmap != null && !bluredBitmap.isRecycled()) {
                    newBitmap = Bitmap.createBitmap(bluredBitmap.getWidth(),
                            bluredBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    if (newBitmap != null) {
                        Canvas newCanvas = new Canvas(newBitmap);
                        Paint blurPaint = new Paint();
                        blurPaint.setAlpha(102);
                        newCanvas.drawBitmap(bluredBitmap, 0, 0, blurPaint);
                        newCanvas.save(Canvas.ALL_SAVE_FLAG);
                        newCanvas.restore();
                    }

                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newBitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.gc();
            // The task can finish after the user has left, so the page is touched only while it is
            // not finishing.
            if (!activity.mActivity.isFinishing()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    Drawable draw = new BitmapDrawable(bitmap);
                    activityBg.setBackgroundDrawable(draw);
                }
            }
        }
    }

}
