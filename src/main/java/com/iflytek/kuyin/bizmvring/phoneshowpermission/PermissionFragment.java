/*
 * Shows one step of a permission-setup guide, chosen by a step type from 0 to 4, and runs that
 * step's setting action. configure() must be called before the fragment is shown, because
 * onCreateView reads the arguments without a null check. configure() saves the type and the
 * PermissionInfo in the arguments and keeps the checker and the listener in fields. onCreateView
 * reads the arguments back, falls back to PermissionManager's checker, and calls showStep to fill
 * in the image, help text, tip text and labels. For clicks, the help links open web pages in a
 * web-view activity. The set button tells the listener, then asks the checker to open the matching
 * settings page, showing a device-specific tip window on success or a toast on failure.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.AppHostConfig;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.utility.AppUtils;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.phoneshow.services.PermissionAlertWindowManager;
import com.iflytek.kuyin.bizmvring.phoneshowpermission.permission.PermissionChecker;
import com.iflytek.kuyin.bizmvring.phoneshowpermission.permission.PermissionManager;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ToastUtils;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  通用权限Fragment
 *
 */
public class PermissionFragment extends Fragment implements View.OnClickListener {
    /**
     * Step index from 0 to 4. It picks the labels, image, help entry, tip text and click action.
     * configure sets it, and onCreateView reads it again from the arguments.
     */
    private int stepType;
    private boolean fromSetting;
    private TextView markPosition;
    private TextView permissionTitle,permissionSetWay,otherWaysDes;
    private SimpleDraweeView permissionImage;
    private TextView btnSet;
    private TextView otherSettings,findSettingText, step1Text, step2Text;
    private LinearLayout markPositionLayout;
    /**
     * Bundled help strings, indexed by step type. They are used when PermissionInfo has no usable
     * help entry. Only the string at index 4 is formatted with the app name.
     */
    private int[] helpTitleIds = new int[]{
            R.string.biz_mv_reminds_permission_one, R.string.biz_mv_reminds_permission_two, R.string.biz_mv_reminds_permission_three, R.string.biz_mv_reminds_permission_four
            , R.string.biz_mv_nitify_string
    };
    /**
     * Kept only in a field, not in the arguments. A fragment the system rebuilds from its
     * arguments gets PermissionManager's checker in onCreateView instead.
     */
    private PermissionChecker permissionChecker;
    /**
     * Second-step block. It is hidden for steps 1, 3 and 4, which show a single step.
     */
    private View layout2;
    /**
     * Package names checked in this order. getInstalledSecurityAppNames maps each index j to a
     * fixed display name, so reordering this array changes which name is shown.
     */
    private static final String[] securityAppPackages = new String[]{
            "com.qihoo360.mobilesafe", "com.tencent.qqpimsecure", "cn.opda.a.phonoalbumshoushou", "com.ijinshan.mguard"
    };
    /**
     * Cleared and refilled on each getInstalledSecurityAppNames call. Its size tells whether a
     * separator goes before the next name.
     */
    private List<String> installedAppNames = new ArrayList<String>();
    /**
     * Detected names joined by "、", or an empty string when none is installed. It is computed in
     * onCreateView before showStep, because updateTipText reads it.
     */
    private String installedApps;
    /**
     * Read from the arguments in onCreateView. Its help list is read by step-type index in
     * bindStepHelp.
     */
    private PermissionInfo permissionInfo;
    /**
     * Read once when the fragment is constructed. It selects the device-specific tip string in the
     * get*Tip methods.
     */
    PhoneType phoneType = RomUtil.getPhoneType();

    /**
     * Set in onResume. onStop turns the elapsed time into whole seconds, so 65400 ms is reported
     * as 65.
     */
    private long startTime = 0L;

    /**
     * Prefix that updateTipText joins with installedApps and one of the two suffixes below. The
     * suffixes are formatted with the app name once, when the field is initialised.
     */
    private String detectedText = "检测到您已安装";
    private String autoStartTipSuffix = String.format("，请确认将%s加入到开机自启动列表中", AppHostConfig.appName);
    private String whitelistTipSuffix = String.format("，请确认将%s加入锁屏清理白名单。", AppHostConfig.appName);

    /**
     * 类型选中回调接口
     */
    public static interface OnTypeSelectedListener {
        /**
         * Called with the current step type when the set button is tapped, before that step's
         * action runs.
         */
        void onTypeSelected(int type);
    }


    private Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * 权限类型选中回调接口
     */
    private OnTypeSelectedListener typeListener;

    /**
     * 配置fragment参数
     *  @param type   步骤类型
     * @param fromSettingPage           是否从设置入口进入
     * @param permissionInfo           权限信息
     * @param checker           权限检测类
     */
    public PermissionFragment configure(int type,boolean fromSettingPage, PermissionInfo permissionInfo, PermissionChecker checker, OnTypeSelectedListener typeListener) {
        // The type and info go into the arguments so they survive the fragment being recreated.
        // The checker and listener stay in plain fields. The fragment is returned so the call can
        // be chained.
        Bundle args = new Bundle();
        args.putSerializable("permissionInfo", permissionInfo);
        args.putInt("stepType", type);
        this.stepType = type;
        this.fromSetting = fromSettingPage;
        this.permissionChecker=checker;

        setArguments(args);
        this.typeListener=typeListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout params come from the
        // container the fragment manager attaches it to.
        View rootView = inflater.inflate(R.layout.biz_mv_phoneshow_permission_fragment_layout, null);

        // This must run before showStep, because updateTipText reads installedApps.
        installedApps = getInstalledSecurityAppNames();

        btnSet = (TextView) rootView.findViewById(R.id.btn_set);
        btnSet.setOnClickListener(this);

        markPositionLayout = (LinearLayout) rootView.findViewById(R.id.markPosition_layout);
        markPosition = (TextView) rootView.findViewById(R.id.markPosition);

        permissionTitle = (TextView) rootView.findViewById(R.id.permissionTittle);
        permissionImage = (SimpleDraweeView) rootView.findViewById(R.id.permissionImage);
        findSettingText = (TextView) rootView.findViewById(R.id.findsetting);
        permissionSetWay = (TextView) rootView.findViewById(R.id.permission_set_way);

        otherSettings = (TextView) rootView.findViewById(R.id.otherSettings);
        otherWaysDes = (TextView) rootView.findViewById(R.id.otherWaysDes);

        step1Text = (TextView) rootView.findViewById(R.id.step_1);
        step2Text = (TextView) rootView.findViewById(R.id.step_2);
        layout2 = rootView.findViewById(R.id.layout2);

        permissionInfo = (PermissionInfo) getArguments().getSerializable("permissionInfo");
        // The argument wins over the field. The field value (from configure) is only the default
        // if the key is missing.
        stepType = getArguments().getInt("stepType", stepType);
        // Covers a fragment built without a checker, or one rebuilt after its fields were lost.
        if (permissionChecker == null) {
            permissionChecker = PermissionManager.getPermissionChecker();
        }
        showStep(stepType);
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Restarted on every resume, so each visible period is timed on its own.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The time measured is from the latest onResume to this onStop. Integer division drops the
        // leftover milliseconds.
        long duration = System.currentTimeMillis() - this.startTime;
        reportDuration(duration / 1000);

    }

    private void reportDuration(long duration) {
    }

    /**
     * Binds the image and help text first, then the tip text, then the labels for each type. Types
     * outside 0–4 get the listeners and centring but no per-type labels.
     */
    private void showStep(int type) {
        permissionSetWay.setOnClickListener(this);
        findSettingText.setOnClickListener(this);
        otherSettings.setOnClickListener(this);
        // This sets permissionSetWay's text from the remote help entry or from the bundled string
        // for this type.
        bindStepHelp(type);

        // Reads the stepType field, not the type argument. The two agree because onCreateView
        // passes stepType.
        updateTipText();

        markPositionLayout.setGravity(Gravity.CENTER);
        switch (type) {
            // Auto-start step. It uses the two-step layout of system setting plus security-app
            // setting.
            case 0: {
                markPosition.setText("1");
                btnSet.setText("一键设置>>");
                step1Text.setText("第1步  系统设置");
                step2Text.setText("第2步  安全软件设置");
                String title = String.format(getString(R.string.biz_mv_open_auto_running), AppHostConfig.appName);
                permissionTitle.setText(title);
                break;
            }

            // Floating-window step. It has a single step, so the step-1 label is hidden and the
            // second-step block is removed.
            case 1:
                markPosition.setText("2");
                btnSet.setText("一键开启>>");
                permissionTitle.setText(getString(R.string.biz_mv_open_float_window));
                step1Text.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);


                break;
            case 2: {
                markPosition.setText("3");

                String appName = AppHostConfig.appName;
                // If the app name contains this substring, the bundled whitelist title is used.
                // Otherwise a title is built around the app name.
                if (appName.contains("酷音")) {
                    permissionTitle.setText(getString(R.string.biz_mv_add_to_white_list));
                } else {
                    String title = String.format("添加%s为白名单", appName);
                    permissionTitle.setText(title);
                }


                btnSet.setText("一键添加>>");
                step1Text.setText("第1步  系统添加");
                step2Text.setText("第2步  安全软件添加");

                break;
            }
            // Contacts step. It is single-step like the floating-window step.
            case 3:

                markPosition.setText("4");
                btnSet.setText("一键获取>>");
                permissionTitle.setText(getString(R.string.biz_mv_get_contacts_permission));
                step1Text.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);

                break;
            // Notification step. It also hides the help link, which has no URL anchor for this
            // type in onClick.
            case 4:

                markPosition.setText("5");
                btnSet.setText("一键允许>>");
                permissionTitle.setText(getString(R.string.biz_mv_permit_observe_notify));
                step1Text.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);
                findSettingText.setVisibility(View.GONE);

                break;

        }
    }

    /**
     * Only steps 0 and 2 set otherWaysDes. For the other steps the view keeps the text from the
     * layout.
     */
    private void updateTipText() {
        // An empty string means no listed app was found, and the bundled default tip is used. For
        // example, with two apps found, the text is the prefix, then "A、B", then the suffix for
        // this step.
        if (installedApps == null || installedApps.length() <= 1) {
            if (stepType == 0) {
                String defaultTip = String.format(getString(R.string.biz_mv_default_security_autostart_tips), AppHostConfig.appName);
                otherWaysDes.setText(defaultTip);
            } else if (stepType == 2) {
                String defaultTip = String.format(getString(R.string.biz_mv_default_security_whitlist_tips), AppHostConfig.appName);
                otherWaysDes.setText(defaultTip);
            }
        } else {
            StringBuilder detectedTip = null;
            if (stepType == 0) {
                // Starting the builder from one concatenation means it is null for steps other
                // than 0 and 2. The null check below then skips setText for them.
                detectedTip = new StringBuilder(detectedText + installedApps + this.autoStartTipSuffix);
            } else if (stepType == 2) {
                detectedTip = new StringBuilder(detectedText + installedApps + this.whitelistTipSuffix);
            }
            if (detectedTip != null) {
                otherWaysDes.setText(detectedTip.toString());
            }
        }
    }

    /**
     * Checks every package in order and appends the display name for each one that is installed.
     * For example, if only the second and fourth packages are installed, the result is their two
     * names joined by "、".
     */
    private String getInstalledSecurityAppNames() {
        StringBuilder builder = new StringBuilder();
        installedAppNames.clear();
        for (int j = 0; j < securityAppPackages.length; j++) {
            if (AppUtils.isAppInstalled(getActivity(), securityAppPackages[j])) {
                // Index 0 never gets a separator, because the list is empty when it is first
                // checked.
                if (j == 0) {
                    builder.append("360卫士");
                    installedAppNames.add("360卫士");
                } else if (j == 1) {
                    // The list is cleared at the start of each call. Any earlier entries of this
                    // call put a "、" before the name.
                    if (installedAppNames.size() != 0) {
                        builder.append("、手机管家");
                    } else {
                        builder.append("手机管家");
                    }
                    installedAppNames.add("手机管家");
                } else if (j == 2) {
                    if (installedAppNames.size() != 0) {
                        builder.append("、百度卫士");
                    } else {
                        builder.append("百度卫士");
                    }
                    installedAppNames.add("百度卫士");
                } else if (j == 3) {
                    if (installedAppNames.size() != 0) {
                        builder.append("、金山手机卫士");
                    } else {
                        builder.append("金山手机卫士");
                    }
                    installedAppNames.add("金山手机卫士");
                }
            }
        }
        return builder.toString();
    }

    private void bindStepHelp(int type) {
        // Each bundled drawable is set both as the current image and as the Fresco failure image.
        // A remote load that fails below then falls back to the same local picture.
        GenericDraweeHierarchy hierarchy = permissionImage.getHierarchy();
        if (type == 0) {
            permissionImage.setImageResource(R.drawable.biz_mv_phoneshow_ziqidong);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.biz_mv_phoneshow_ziqidong));
        } else if (type == 1) {
            permissionImage.setImageResource(R.drawable.biz_mv_phoneshow_xuanfukuang);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.biz_mv_phoneshow_xuanfukuang));
        } else if (type == 2) {
            permissionImage.setImageResource(R.drawable.biz_mv_phoneshow_baimingdan);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.biz_mv_phoneshow_baimingdan));
        } else if (type == 3) {
            permissionImage.setImageResource(R.drawable.biz_mv_phoneshow_lianxiren);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.biz_mv_phoneshow_lianxiren));
        } else if (type == 4) {
            permissionImage.setImageResource(R.drawable.biz_mv_phoneshow_tongzhilan);
            hierarchy.setFailureImage(getResources().getDrawable(R.drawable.biz_mv_phoneshow_tongzhilan));
        }
        try {
            // help is indexed by step type, not matched by its type field. A short list or a null
            // entry throws, and the catch leaves the image as set above and sets permissionSetWay
            // to the bundled help string.
            if (permissionInfo != null && permissionInfo.help != null) {
                // Only a non-empty image URL starts a remote load. Otherwise the bundled image set
                // above stays.
                if ((permissionInfo.help).get(type).image != null && !(permissionInfo.help).get(type).image.equals("")) {
                    FrescoHelper.loadImage(permissionImage, (permissionInfo.help).get(type).image);
                }
                // Content must be longer than one character to replace the bundled help string.
                if (permissionInfo.help.get(type).content != null && permissionInfo.help.get(type).content.length() > 1) {
                    permissionSetWay.setText(permissionInfo.help.get(type).content);
                } else {
                    if (type == 4) {
                        // Only the notification string takes the app name as a format argument.
                        String textStr = String.format(getString(helpTitleIds[type]), AppHostConfig.appName);
                        permissionSetWay.setText(textStr);
                    } else {
                        permissionSetWay.setText(getString(helpTitleIds[type]));
                    }
                }
            } else {
                if (type == 4) {
                    String textStr = String.format(getString(helpTitleIds[type]), AppHostConfig.appName);
                    permissionSetWay.setText(textStr);
                } else {
                    permissionSetWay.setText(getString(helpTitleIds[type]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The range check guards the catch path too. An out-of-range type that threw an index
            // exception in the try sets no text here.
            if (type >= 0 && type < helpTitleIds.length) {
                String textStr = getString(helpTitleIds[type]);
                if (type == 4) {
                    textStr = String.format(textStr, AppHostConfig.appName);
                }
                permissionSetWay.setText(textStr);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // The help link opens a web-view activity on the system-settings help page. The anchor for
        // the current step picks the section.
        if (v.getId() == R.id.findsetting) {

            String urlPostfix = null;
            if (stepType == 0) {
                urlPostfix = "#set_startup";
            } else if (stepType == 1) {
                urlPostfix = "#set_float";
            } else if (stepType == 2) {
                urlPostfix = "#set_whitelist";
            } else if (stepType == 3) {
                urlPostfix = "#set_contact";
            }
            Intent intent = new Intent(getActivity(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
            intent.putExtra("key_webview_title", "手机系统设置视频铃声");
            intent.putExtra("key_webview_url", "http://h5.ringtone-host.example/client/callshow/systemset.html" + urlPostfix);
            getActivity().startActivity(intent);
        }
        else if (v.getId() == R.id.otherSettings) {
            Intent intent = new Intent(getActivity(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
            intent.putExtra("key_webview_title", "安全软件设置视频铃声");
            intent.putExtra("key_webview_url", "http://h5.ringtone-host.example/client/callshow/softset.html");
            getActivity().startActivity(intent);
        }
        else if (v.getId() == R.id.btn_set) {
            // The listener is told first, so it sees the selection even if the action below fails
            // or shows a toast.
            if(typeListener != null){
                typeListener.onTypeSelected(stepType);
            }
            switch (stepType) {
                case 0:
                    requestAutoStart();
                    break;
                case 1:
                    requestFloatWindow();
                    break;
                case 2:
                    requestWhiteList();
                    break;
                case 3:
                    requestContacts();
                    break;
                case 4: {
                    try {
                        // Opens the system notification-listener settings. Any exception, such as
                        // no activity handling the action, is swallowed and nothing else happens.
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
    }

    private void requestAutoStart() {
        checkAutoStartPermission();
    }

    /**
     * The checker returns whether it opened a settings page. The tip window is shown only on
     * success and only if this device type has a tip. On failure, a toast points to the written
     * steps.
     */
    private void checkAutoStartPermission() {
        if (permissionChecker != null) {
            boolean isAutoStart = permissionChecker.openAutoStartSetting(getActivity());
            // Null for device types with no case in getAutoStartTip. TextUtils.isEmpty treats that
            // the same as an empty tip.
            String tip = getAutoStartTip(phoneType);
            if (isAutoStart && !TextUtils.isEmpty(tip)) {
                showTipDialog(tip);
            }
            if (!isAutoStart) {
                ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
                trackEvent("自启动", "失败");
            } else {
                trackEvent("自启动", "成功");
            }
        } else {
            ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    private void requestFloatWindow() {
        checkFloatWindowPermission();
    }

    /**
     * Same flow as checkAutoStartPermission, using the floating-window opener and tips.
     */
    private void checkFloatWindowPermission() {
        if (permissionChecker != null) {
            boolean isFloatWindow = permissionChecker.openFloatWindowSetting(getActivity());
            String tip = getFloatWindowTip(phoneType);
            if (isFloatWindow && !TextUtils.isEmpty(tip)) {
                showTipDialog(tip);
            }
            if (!isFloatWindow) {
                ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
                trackEvent("悬浮框", "失败");
            } else {
                trackEvent("悬浮框", "成功");
            }
        } else {
            ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    private void requestContacts() {
        // Querying the contacts provider makes the system ask for the contacts permission
        Cursor cursor = null;
        try {
            ContentResolver cr = this.getActivity().getContentResolver();
            // Exceptions from the query, such as a denied permission, are logged. The cursor is
            // closed in finally whether or not the query failed.
            cursor = cr.query(Uri.parse("content://com.android.contacts/data/phones/filter/" + "13000000000"),
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the query, whether the query succeeded or not.
        checkContactsPermission();
    }

    /**
     * Same flow as checkAutoStartPermission, using the contacts opener and tips.
     */
    private void checkContactsPermission() {
        if (permissionChecker != null) {
            boolean isContacts = permissionChecker.openContactsSetting(getActivity());
            String tip = getContactsTip(phoneType);
            if (isContacts && !TextUtils.isEmpty(tip)) {
                showTipDialog(tip);
            }
            if (!isContacts) {
                ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
                trackEvent("联系人", "失败");
            } else {
                trackEvent("联系人", "成功");
            }
        } else {
            ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    private void requestWhiteList() {
        checkWhiteListPermission();

    }

    /**
     * Unlike the other steps, the whitelist step shows no tip window, only the toast on failure.
     */
    private void checkWhiteListPermission() {
        if (permissionChecker != null) {
            boolean isWhiteList = permissionChecker.openWhiteListSetting(getActivity());
            if (!isWhiteList) {
                ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
                trackEvent("白名单", "失败");
            } else {
                trackEvent("白名单", "成功");
            }
        } else {
            ToastUtils.show(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    private void trackEvent(String label, String value) {

    }

    /**
     * Maps the device type to an auto-start tip. Some strings take the app name as a format
     * argument. Any type without a case returns null.
     */
    private String getAutoStartTip(PhoneType type) {
        String tip = null;
        switch (type) {
            case PHONE_TYPE_CHUIZI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_chuizi, AppHostConfig.appName);
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_xiaomi, AppHostConfig.appName);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_huawei, AppHostConfig.appName);
                break;
            case PHONE_TYPE_OPPO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_meizu, AppHostConfig.appName);
                break;
            case PHONE_TYPE_LENOVO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_lenovo);
                break;
            case PHONE_TYPE_GIONEE:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_select_permission_gionee);
                break;
            case PHONE_TYPE_LETV:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_letv);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Floating-window tips. There is no case for the type that has an auto-start tip under a
     * select-permission string, so that type returns null here.
     */
    private String getFloatWindowTip(PhoneType type) {
        String tip = null;
        switch (type) {
            case PHONE_TYPE_CHUIZI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_chuizi, AppHostConfig.appName);
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_huawei, AppHostConfig.appName);
                break;
            case PHONE_TYPE_OPPO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_meizu, AppHostConfig.appName);
                break;
            case PHONE_TYPE_LENOVO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_lenovo);
                break;
            case PHONE_TYPE_LETV:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_letv);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Contacts tips. This has fewer cases than the auto-start map, and any missing type returns
     * null, so no tip window is shown for it.
     */
    private String getContactsTip(PhoneType type) {
        String tip = null;
        switch (type) {
            case PHONE_TYPE_CHUIZI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_chuizi, AppHostConfig.appName);
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_huawei, AppHostConfig.appName);
                break;
            case PHONE_TYPE_OPPO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_oppo);
                break;
            case PHONE_TYPE_VIVO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_meizu, AppHostConfig.appName);
                break;
            case PHONE_TYPE_LENOVO:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_lenovo);
                break;
            case PHONE_TYPE_LETV:
                tip = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_letv);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Builds the tip view and shows it through PermissionAlertWindowManager with the application
     * context, not as an Activity dialog. The button removes it with clearCurrentTopWindow.
     */
    private void showTipDialog(String content) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.biz_mv_phoneshow_permission_tip_layout, null);

        TextView textView = (TextView) dialogView.findViewById(R.id.contentTxv);
        textView.setText(content);

        Button knowButton = (Button) dialogView.findViewById(R.id.knowBtn);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PermissionAlertWindowManager.clearCurrentTopWindow(getActivity());
            }
        });
        PermissionAlertWindowManager.showTopWindow(getActivity().getApplicationContext(), dialogView);
    }



}
