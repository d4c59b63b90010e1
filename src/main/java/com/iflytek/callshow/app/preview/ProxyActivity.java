/*
 * Shows a full-screen preview of a call-show style whose class arrives through the static
 * localClass field. The view is built by CallShowLayoutManage, a top bar with return, set-up and
 * share buttons is laid over it, and volume keys are mapped to the music stream. Pressing set-up
 * stores the item, updates the application's setup class, marks the button as used, records a
 * statistic and posts a CallShowItemChangeEvent. While alive, the activity is registered on the
 * application event bus and opens PhonePrivilegeActivity when a PhonePrivilegeEvent arrives.
 */
package com.iflytek.callshow.app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.a.k;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.R;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItemChangeEvent;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.PageStatHelper;

import in.srain.cube.util.LocalDisplay;

import java.util.List;

@SuppressWarnings("deprecation")
public class ProxyActivity extends Activity {
    /**
     * Static and shared across instances, so onCreate and the set-up click both see the last class
     * assigned before launch.
     */
    public static Class localClass = null;
    private static final String CALLSHOW_ITEM = "CallShowItem";
    View callshowView = null;
    /**
     * Page location made of three segments joined by "|". It is sent with mLocId, mLocName and
     * mLocType on every statistic call from this page.
     */
    private static final String mLoc = "我的" + "|" + "来电秀" + "|" + "预览";
    private static final String mLocId = null;
    private static final String mLocName = "来电秀预览";
    private static final String mLocType = NewStat.LOCTYPE_CALLSHOW;

    /**
     * The page fields and OBJTYPE_CALLSHOW are fixed here. Callers pass objType "1" when the
     * preview opens and "16" when the style is set up.
     */
    final void analyseUserOptStat(String objId, String objType, int operType,
            Ext ext) {
        PageStatHelper.getInstance().analyseUserOptStat(mLoc, mLocId, mLocName, mLocType, objId,
                NewStat.OBJTYPE_CALLSHOW, objType, operType, ext);
    }

    public static void startActivity(Context context, CallShowItem item) {
        Intent i = new Intent(context, ProxyActivity.class);
        // With REORDER_TO_FRONT, an existing instance in the task is brought forward instead of a
        // new one being created. In that case onCreate does not run again, so the new item extra
        // is not read.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CALLSHOW_ITEM, item);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callShowItem = (CallShowItem) getIntent().getSerializableExtra(
                CALLSHOW_ITEM);
        // A null view from the layout manager means the style could not be built, and the activity
        // finishes without registering on the bus.
        callShowLayoutManage = new CallShowLayoutManage(localClass, true);
        callshowView = callShowLayoutManage.getCallShowView();
        if (callshowView != null) {
            setContentView(callshowView);
            callShowLayoutManage
                    .setLocation(ResourceUtil.getString(R.string.local_style));
            callShowLayoutManage.setName(
                    ResourceUtil.getString(R.string.setup_call_tip), "");
            setTopView();
            // Volume keys on the preview are handled by onKeyListener below instead of the default
            // handling.
            callshowView.setOnKeyListener(onKeyListener);
            // Paired with the unregister call in onDestroy.
            CallShowApplication.getInstance().getEventBus().register(this);
            analyseUserOptStat(callShowItem.getName(), "1", 0, null);
        } else {
            Logger.log().e("callshowview is null... error");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces portrait on every resume, in case the orientation was changed while the activity
        // was in the background.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Starts page tracking here; onPause ends it in the reverse order.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPageEnd(this.getClass().getName());
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
    	  CallShowApplication.getInstance().getEventBus().unregister(this);
          super.onDestroy();
    }

    /**
     * Created in onCreate from localClass, and supplies the preview view.
     */
    private CallShowLayoutManage callShowLayoutManage = null;

    private AssetManager mAssetManager = null;
    private Resources mResources = null;
    private Resources.Theme mTheme = null;

    // 加载预览资源
    protected void loadResources() {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(
                    assetManager, "");
            mAssetManager = assetManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Resources superRes = super.getResources();
        mResources = new Resources(mAssetManager, superRes.getDisplayMetrics(),
                superRes.getConfiguration());
        mTheme = mResources.newTheme();
        mTheme.setTo(super.getTheme());
    }

    @Override
    public AssetManager getAssets() {
        // Until loadResources has set the replacement objects, this and getResources fall back to
        // the activity's own.
        return mAssetManager == null ? super.getAssets() : mAssetManager;
    }

    @Override
    public Resources getResources() {
        return mResources == null ? super.getResources() : mResources;
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Each volume key press reads the music-stream volume and sets it one step higher or
            // lower, for example 5 becomes 6 on volume up. FLAG_SHOW_UI shows the system volume
            // panel. The change happens only on ACTION_DOWN, but both volume keys return true on
            // every action so the system does not also handle them. Other keys return false.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            boolean isChange = true;
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        ++currentVolume, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        --currentVolume, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                isChange = false;
                break;
            }
            return isChange;
        }
    };

    /**
     * Read from the intent in onCreate, and used for the set-up comparison and for statistics.
     */
    CallShowItem callShowItem = null;

    /**
     * Inflates a 48dp top bar and adds it only when the preview root is a RelativeLayout.
     * Otherwise the button fields stay null and no listeners are attached.
     */
    public void setTopView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View topView = layoutInflater.inflate(
                R.layout.layout_callshow_top, null);
        Logger.log().d("TopView Height : " + LocalDisplay.dp2px(48));
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(48));
        topView.setLayoutParams(layoutParams);
        if (callshowView != null && callshowView instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) callshowView;
            relativeLayout.addView(topView);
            returnBtn = (ImageView) topView
                    .findViewById(R.id.return_choose_call_show_imageview);
            returnBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setupBtn = (TextView) topView.findViewById(R.id.choose_btn);
            selectedStateImage = (ImageView) topView
                    .findViewById(R.id.state_imageview);
            List<CallShowItem> setupCallShowItem = ChooseCallShowDB
                    .getInstance().getSetupCallShowList();
            // The item counts as already in use when its resource id matches the first entry of
            // the setup list. The button then shows the "used" text and is disabled, so it cannot
            // be set up twice.
            if (setupCallShowItem != null && setupCallShowItem.size() > 0
                    && callShowItem.getResourceId() == setupCallShowItem.get(0)
                            .getResourceId()) {
                selectedStateImage.setVisibility(View.VISIBLE);
                setupBtn.setText(ResourceUtil
                        .getString(R.string.call_show_used));
                k.a(setupBtn, null);
                setupBtn.setEnabled(false);
            }
            setupBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves the item, then points the application at this preview's class. After
                    // that the button is switched to the "used" state and disabled before the
                    // statistic, tip and change event follow.
                    if (callShowItem != null) {
                        // 设置，将当前主题设置为应用主题
                        ChooseCallShowDB.getInstance().addCallShowItem(
                                callShowItem);
                        CallShowApplication.getInstance().updateSetupClass(
                                ProxyActivity.this.localClass);
                        selectedStateImage.setVisibility(View.VISIBLE);
                        k.a(setupBtn, null);
                        setupBtn.setText(ResourceUtil
                                .getString(R.string.call_show_used));
                        setupBtn.setEnabled(false);
                        analyseUserOptStat(callShowItem.getName(), "16", 0, null);
                        AppTools.tipUsePermission();
                        // The change event carries true, so subscribers on the bus can refresh
                        // their view of the current style.
                        CallShowApplication
                                .getInstance()
                                .getEventBus()
                                .post(new CallShowItemChangeEvent((true)));
                        AppTools.showPhoneDoc();
                    }
                }
            });
            shareBtn = (ImageView) topView
                    .findViewById(R.id.share_style_imageview);
            shareBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private ImageView shareBtn = null;
    private ImageView returnBtn = null;
    ImageView selectedStateImage = null;
    TextView setupBtn = null;

    /**
     * Delivered through the application event bus while this activity is registered. It forwards
     * the event's settingDoc to PhonePrivilegeActivity.
     */
    public void onEventMainThread(PhonePrivilegeEvent event) {
        PhonePrivilegeActivity.startActivity(this, event.settingDoc);
    }
}
