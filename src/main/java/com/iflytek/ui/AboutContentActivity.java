/*
 * Shows the app's about screen: version, app name, support contacts and social links, and a manual
 * update check. onCreate wires the views and fills the QQ numbers, service number and new-version
 * badge from the cached query configs and session config. The shared onClick sends each row to its
 * action. The update row builds an UpgradeManager, then either calls a class loaded by reflection
 * or sends an update-client request, and finally attaches a dialog listener that logs the user's
 * choice. getInitMode returning 2 makes the base class inflate getContentLayoutId below the title
 * bar.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.BliManager;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.config.ChannelConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.updateclient.UpdateClientRequest;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.utils.NetworkUtils;
import com.iflytek.update.UpdateDialogListener;
import com.iflytek.upgrade.UpgradeManager;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 关于界面
 *
 */
public class AboutContentActivity extends BaseTitleFragmentActivity implements View.OnClickListener
{
    /**
     * The views are looked up once in onCreate, and onClick compares the clicked view against them
     * by reference.
     */
    private ImageView aboutImage;
    private TextView appNameText;
    private String appName;

    private TextView wxTipText;
    private View wxLayout, tencentWbLayout, sinaWbLayout;
    private TextView officialQqText;
    private View officialQqLayout;
    private View clauseLayout;
    private View checkUpdateLayout, checkUpdateLine1, checkUpdateLine2;
    private View serviceInfoLayout;
    private TextView versionText;

    @Override
    public final int getContentLayoutId()
    {
	// Inflated by the base class and placed below the title bar, because getInitMode is not 1.
	return R.layout.aboutview;
    }

    @Override
    public final String getTitleText()
    {
	// Puts the app name into the "about" pattern; the base class reads this in a posted runnable
	// after onCreate.
	return String
		.format(getString(R.string.about), getString(R.string.app_name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	aboutImage = (ImageView) findViewById(R.id.about_image);
	aboutImage.setImageResource(R.drawable.about);
	versionText = (TextView) findViewById(R.id.current_version);
	appNameText = (TextView) findViewById(R.id.aboutcontent);
	wxTipText = (TextView) findViewById(R.id.wx_tip_textview);
	// The version shown is a fixed literal, not read from the package.
	versionText.setText(String.format(getString(
		R.string.current_version_format), "6.4.05"));
	appName = getString(R.string.about_app_name);
	appNameText.setText(appName);
	wxTipText.setText(String.format(getResources().getString(
		R.string.click_wx_tip), getResources().getString(R.string.official_weixin)));

	serviceInfoLayout = findViewById(R.id.service_info);
	// Works out the number when the row is clicked, so a config result that arrives after onCreate
	// is still used.
	serviceInfoLayout.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		QueryConfigsResult queryResult = MyApplication.getInstance()
			.getQueryConfigsResult();
		ArrayList<String> callerList = queryResult != null ? queryResult.mCallerList : null;
		String caller;
		// Fall back to the default service number when none is configured
		if (callerList == null || callerList.isEmpty()
			|| StringUtils.isEmpty(caller = callerList.get(0)))
		{
		    caller = getString(R.string.open_kuyin_server_caller_num);
		}

		// ACTION_DIAL only opens the dialer with the number filled in; the user must still place
		// the call.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// The server_caller_call pattern is filled with the chosen number and parsed as the dial
		// URI.
		intent.setData(Uri.parse(String.format(
			getString(R.string.server_caller_call), caller)));
		startActivity(intent);
	    }
	});

	checkUpdateLayout = findViewById(R.id.check_update);
	checkUpdateLayout.setOnClickListener(this);
	checkUpdateLine1 = findViewById(R.id.check_update_line_1);
	checkUpdateLine2 = findViewById(R.id.check_update_line_2);
	// The row and both divider lines are hidden together so no orphan separator remains.
	if (!DeviceUtils.isCheckUpdateEnabled())
	{
	    checkUpdateLayout.setVisibility(View.GONE);
	    checkUpdateLine1.setVisibility(View.GONE);
	    checkUpdateLine2.setVisibility(View.GONE);
	}

	getString(R.string.show_net_service_on_about).equalsIgnoreCase("1");
	officialQqText = (TextView) findViewById(R.id.official_qq);
	officialQqLayout = findViewById(R.id.official_qq_layout);
	tencentWbLayout = findViewById(R.id.tencent_wb);
	sinaWbLayout = findViewById(R.id.sina_wb);
	clauseLayout = findViewById(R.id.clause);

	wxLayout = findViewById(R.id.wx_layout);
	wxLayout.setOnClickListener(this);

	officialQqLayout.setOnClickListener(this);
	tencentWbLayout.setOnClickListener(this);
	sinaWbLayout.setOnClickListener(this);
	clauseLayout.setOnClickListener(this);

	View verArrow = findViewById(R.id.ver_arrow_img);
	View newVerIcon = findViewById(R.id.new_ver_tip);

	boolean isUpdate = false;
	// A needupdate value of 1 or 2 counts as an update being available. For example "2" shows the
	// new-version icon and hides the arrow, while "0" or a blank value shows the arrow only.
	ConfigInfo config = AppSession.getInstance().getConfigInfo();
	if (config != null)
	{
	    String needUpdate = config.getNeedupdate();
	    if (needUpdate != null && needUpdate.trim().length() > 0)
	    {
		// Parses with a default of 0, which falls through to "no update".
		int ttt = NumberUtil.parseInt(needUpdate, 0);
		if (ttt == 2 || ttt == 1)
		{
		    isUpdate = true;
		}
	    }
	}

	if (isUpdate)
	{
	    newVerIcon.setVisibility(View.VISIBLE);
	    verArrow.setVisibility(View.GONE);
	} else
	{
	    newVerIcon.setVisibility(View.GONE);
	    verArrow.setVisibility(View.VISIBLE);
	}

	QueryConfigsResult configInfo = MyApplication.getInstance().getQueryConfigsResult();

	if (configInfo != null)
	{
	    // With two or more numbers only the first two are shown, joined by mQQSep or by "、" when
	    // that is empty. For example ["A","B","C"] gives "A、B". With a single number only it is
	    // shown. With no config or no list, the layout's own text stays.
	    ArrayList<String> qqs = configInfo.mQQList;
	    if (qqs != null && qqs.isEmpty() == false)
	    {
		if (qqs.size() >= 2)
		{
		    String sep = configInfo.mQQSep;
		    if (StringUtils.isEmpty(sep))
		    {
			sep = "、";
		    }

		    officialQqText.setText(qqs.get(0) + sep + qqs.get(1));
		} else
		{
		    officialQqText.setText(qqs.get(0));
		}
	    }
	}

	// Extends the caller's location path for analytics. If the tag_loc extra is absent, string
	// concatenation yields "null|关于".
	this.mLoc = getIntent().getStringExtra("tag_loc") + "|关于";
	mLocName = "关于";
	analyseUserOptStat(this.mLoc, mLocName, "", "1", 0, null);
    }

    @Override
    public void onClick(View v)
    {
	super.onClick(v);
	// Rows not matched here still reach the base onClick above, which handles back and the
	// right-side title views.
	if (v == tencentWbLayout)
	{
	    UrlOpener.open(AboutContentActivity.this,
		    getString(R.string.tx_weibo_url));
	} else if (v == sinaWbLayout)
	{
	    UrlOpener.open(AboutContentActivity.this,
		    getString(R.string.sina_weibo_url));
	} else if (v == wxLayout)
	{
	    // Copies the official WeChat account text to the clipboard, tells the user with a long
	    // toast, and logs the tap.
	    ClipboardManager cm = (ClipboardManager) AboutContentActivity.this
		    .getSystemService(Context.CLIPBOARD_SERVICE);
	    cm.setText(AboutContentActivity.this
		    .getString(R.string.kuyin_official_wx_account));

	    Toast.makeText(AboutContentActivity.this,
		    R.string.copy_wx_to_clip_tip, Toast.LENGTH_LONG).show();
	    analyseUserOptStat(mLoc, "微信客服", "", "501", 0, null);
	} else if (v == clauseLayout)
	{
	    // Opens the service agreement in the web activity with the share button hidden, passing
	    // mLoc on as its tag_loc.
	    Intent intent = new Intent(this, KuRingCordovaActivity.class);
	    intent.putExtra("title", "酷音铃声服务协议");
	    intent.putExtra("link_url", getString(R.string.clause));
	    intent.putExtra("hide_title_share", true);
	    intent.putExtra("tag_loc", mLoc);
	    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	} else if (v == checkUpdateLayout)
	{
	    analyseUserOptStat(mLoc, "新版本检测", "", "501", 0, null);

	    final ConfigInfo sessionConfig = AppSession.getInstance().getConfigInfo();
	    // The update version comes from the session config and is null when there is none.
	    // prepare() runs before the network check, so it runs even when the request is skipped.
	    final UpgradeManager upgradeManager = new UpgradeManager(this,
		    getString(R.string.apk_name), sessionConfig != null ? sessionConfig
			    .getUpdateVersion() : null, mLoc);
	    upgradeManager.prepare();
	    try
	    {
		if (!NetworkUtils.isNetworkAvailable(upgradeManager.activity))
		{
		    Toast.makeText(
			    upgradeManager.activity,
			    upgradeManager.activity
				    .getString(R.string.network_exception_retry_later),
			    Toast.LENGTH_SHORT).show();
		} else
		{
		    // Only when channel updates are enabled and the channel id is one of the three listed
		    // ones is the reflective update path taken.
		    boolean isBaiDu = false;
		    if (ChannelConfig.useChannelUpdate
			    && ("0100009928MSC".equals(ChannelConfig.channelId)
				    || "0100009989MSC".equals(ChannelConfig.channelId) || "0100009962MSC"
					    .equals(ChannelConfig.channelId)))
		    {
			isBaiDu = true;
		    }

		    if (isBaiDu)
		    {
			upgradeManager.showProgress();
			// Resolved by name at run time; if the class or method is missing, the exception is
			// caught below and only printed.
			Class<?> baiDuManagerClass = Class
				.forName("com.iflytek.baidu.BaiDuUpdateManager");
			Method checkUpdateMethod = baiDuManagerClass
				.getDeclaredMethod("checkUpdate",
					com.iflytek.update.UpdateCallback.class,
					Context.class);
			// upgradeManager is passed as the UpdateCallback and receives the outcome.
			checkUpdateMethod.invoke(baiDuManagerClass,
				upgradeManager, upgradeManager.activity);

		    } else
		    {
			UpdateClientRequest updateClientRequest = new UpdateClientRequest();
			com.iflytek.phoneshow.model.KuyinReqParamsUtils
				.setCommonParams(updateClientRequest,
					upgradeManager.activity);

			// The phone and the operator node cached for the caller fill the request. mProvince
			// goes to p, city to ct and mOptType, as a string, to tt. Without a config or a cached
			// node, those fields stay unset.
			ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
			if (configInfo != null)
			{
			    updateClientRequest.phone = configInfo.getCaller();
			    OptNodeV5 optNodeV5 = OptNodeCache.getInstance().getOptNode(
				    configInfo.getCaller());
			    if (optNodeV5 != null)
			    {
				updateClientRequest.p = optNodeV5.mProvince;
				updateClientRequest.ct = optNodeV5.city;
				updateClientRequest.tt = String
					.valueOf(optNodeV5.mOptType);
			    }
			}

			// The request is kept on upgradeManager, which is also its listener for the response.
			upgradeManager.pendingRequest = new KuyinGetRequest<UpdateClientRequest>(
				BliManager.getInstance().updateClientUrl, upgradeManager,
				updateClientRequest);
			upgradeManager.pendingRequest
				.startRequest(upgradeManager.activity);

			upgradeManager.showProgress();
		    }
		}
	    } catch (Exception e)
	    {
		e.printStackTrace();
	    }

	    // Assigned after the check has started, outside the try block, so it is set even if the
	    // check threw.
	    upgradeManager.dialogListener = new UpdateDialogListener(
		    upgradeManager)
	    {

		@Override
		public void onDismiss(DialogInterface dialog)
		{
		    // Nothing is logged for a null dialog. Otherwise the dismissal is logged as "更新" or
		    // "忽略", depending on whether the update was confirmed.
		    if (dialog == null)
		    {
			return;
		    }

		    boolean isNeed = isUpdateConfirmed();

		    if (!isNeed)
		    {
			analyseUserOptStat(mLoc + "|更新弹窗", "忽略", "", "501", 0,
				null);
		    } else
		    {
			analyseUserOptStat(mLoc + "|更新弹窗", "更新", "", "501", 0,
				null);
		    }
		}

		@Override
		public void onShow(DialogInterface dialog)
		{
		}
	    };
	}
    }

    @Override
    protected int getInitMode()
    {
	// Any value other than 1 makes the base class discard its fragment container and inflate
	// aboutview instead.
	return 2;
    }

    @Override
    public void onBackPressed()
    {
	// Finishes without calling buildResultIntent, unlike handleGoBack.
	finish();
    }
}
