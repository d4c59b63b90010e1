/*
 * Shows a list of phone-show permissions, lets the user open each one, and reports to the host
 * activity whether every required permission is in place. onCreateView builds PermissionModel rows
 * keyed by numeric ids, chosen by SDK level and ROM, and onResume rechecks every row through
 * updateStatus. A tap reaches onClickOpen, which starts a runtime request, opens a settings screen
 * through the IPermissionOpen from PhoneShowPermissionHelper, or opens a guide web page. The
 * tapped row is kept in mModel until the user comes back. Where a permission cannot be read from
 * the system, the user's answer in a confirm dialog is stored in SharedPreferences and read back
 * later, and openAllPerm combines all checks to control leaving the screen and to fill the result
 * intent.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.CallLogPermissionHelper;
import com.iflytek.corebusiness.helper.ContactsPermissionHelper;
import com.iflytek.corebusiness.helper.NotificationPermissionHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.OpenFloatWindowPermissionAble;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.PhoneShowPermissionHelper;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.ClipboardHelper;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.UrlEncode;
import com.iflytek.lib.utility.phoneshow.PhoneType;
import com.iflytek.lib.utility.phoneshow.RomUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.IOnBackEvent;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import com.iflytek.lib.view.permissiontip.PermissionTip;
import com.iflytek.lib.view.permissiontip.PermissionTipDialog;

/**
 * 权限检测和开通
 */
public class PermissionOpenFragment extends BaseFragment implements PermissionOpenAdapter.OnPermissionOpenListener,
        IOnBackEvent, View.OnClickListener, OnPermissionListener {
    /**
     * SharedPreferences keys holding the user's own answer for rows whose state is read from
     * storage instead of the system. SHAREPER_OPEN_ALLPERM is instead the extra name used in the
     * result intent.
     */
    public static final String SHAREPER_OPENPERM_FLOATWINDO = "openperm_floatwindwo";
    public static final String SHAREPER_OPENPERM_CONTACTS = "openperm_contacts";
    public static final String SHAREPER_OPENPERM_CALL = "openperm_call";
    public static final String SHAREPER_OPENPERM_LOCKEDSHOW = "openperm_lockedshow";
    public static final String SHAREPER_OPENPERM_AUTOSTART = "openperm_autostart";
    public static final String SHAREPER_OPEN_ALLPERM = "open_allperm";

    public ListView mListView;
    public PermissionOpenAdapter mAdapter;
    /**
     * Rows shown by the list. Each PermissionModel's mId picks the branch taken in updateStatus,
     * saveStatus, onClickOpen and openPermission.
     */
    public List<PermissionModel> mModels;
    public CustomAskDialog mConfirmDialog;
    /**
     * Checker and settings opener for the current ROM. updateStatus returns early and
     * openPermission opens nothing while it is null.
     */
    public IPermissionOpen mPermissionOpen;
    public SharedPreferencesUtils mSharePfUtils;
    /**
     * Row the user last tapped. It is set in onClickOpen and read by onResume and the permission
     * callbacks, then cleared once the confirm dialog is answered or on a resume that needs no
     * dialog.
     */
    public PermissionModel mModel;
    public TextView mQQTv;
    public TextView mGuideH5Tv;

    /**
     * Intent action for the notification listener settings screen, opened for row id 6.
     */
    public static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root is returned as is for the fragment container to
        // attach.
        View root = inflater.inflate(R.layout.biz_mv_fragment_permission_open, null);
        mListView = (ListView) root.findViewById(R.id.listview);
        mPermissionOpen = PhoneShowPermissionHelper.getPermissionOpenOpenByType();
        // The order of adds is the display order. Ids 1, 9, 2, 6 and 7 are always listed. Id 4 is
        // listed only from Android P up, id 8 only for PHONE_TYPE_XIAOMI with MIUI version 9 or
        // more, and id 5 for every phone type except PHONE_TYPE_ONEPLUS and PHONE_TYPE_SUMSUNG. No
        // row with id 3 is added here.
        mModels = new ArrayList<PermissionModel>();
        mModels.add(new PermissionModel(1, getString(R.string.biz_mv_open_float_window)));
        mModels.add(new PermissionModel(9, getString(R.string.biz_mv_open_read_phone_state)));
        mModels.add(new PermissionModel(2, getString(R.string.biz_mv_get_contacts_permission)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mModels.add(new PermissionModel(4, getString(R.string.biz_mv_get_calllogs_permission)));
        }
        mModels.add(new PermissionModel(6, getString(R.string.biz_mv_permit_observe_notify)));
        if (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_XIAOMI && RomUtil.getMiuiVersion() >= 9) {
            mModels.add(new PermissionModel(8, getString(R.string.biz_mv_get_lockedshow_permission)));
        }
        if (RomUtil.getPhoneType() != PhoneType.PHONE_TYPE_ONEPLUS && RomUtil.getPhoneType() != PhoneType.PHONE_TYPE_SUMSUNG) {
            mModels.add(new PermissionModel(5, getString(R.string.biz_mv_open_auto_start)));
        }
        mModels.add(new PermissionModel(7, getString(R.string.biz_mv_add_to_white_list)));
        // The fragment is passed as the adapter's OnPermissionOpenListener, so a tap on a row's
        // open control reaches onClickOpen.
        mAdapter = new PermissionOpenAdapter(getContext(), mModels, this);
        mListView.setAdapter(mAdapter);
        mQQTv = (TextView) root.findViewById(R.id.feedback_qq);
        String qqStr = getString(R.string.biz_mv_feedback_qq);
        // The tip string's format slot is filled with the feedback number, and that number's
        // position is then searched so only it is underlined and tinted. For a tip "Group: %s" and
        // a number "12345", the text is "Group: 12345", start is 7 and both spans cover 7 to 12.
        String qqTipStr = String.format(getString(R.string.biz_mv_feedback_qq_tips),qqStr);
        SpannableString tipsSpan = new SpannableString(qqTipStr);
        int start = qqTipStr.indexOf(qqStr);
        tipsSpan.setSpan(new UnderlineSpan(), start, start + qqStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.lib_view_theme_color)), start, start + qqStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mQQTv.setText(tipsSpan);
        mQQTv.setOnClickListener(this);
        mGuideH5Tv = (TextView) root.findViewById(R.id.guide_h5_tv);
        mGuideH5Tv.setOnClickListener(this);
        return root;
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_mv_open_permission_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView and onResume, which both read it.
        mSharePfUtils = new SharedPreferencesUtils(getContext());
    }

    /**
     * 6.0及以下或Funtouch4以下的vivo机型无法检测权限
     */
    public static boolean canNotCheckPerm(Context ctx) {
        // When this holds, hasContactsPerm and hasCallPerm read the stored answer. onClickOpen
        // then sends ids 2, 3 and 4 to openPermission instead of a runtime request.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                || (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_VIVO && !RomUtil.isFuntouch4OrHigher(ctx));
    }

    public static boolean canNotCheckFloatWindwoPerm(Context ctx) {
        // Differs from canNotCheckPerm only in the SDK bound, which here is strictly below M. On
        // API 23 itself, the float window state is therefore asked of IPermissionOpen while
        // contacts still come from storage.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_VIVO && !RomUtil.isFuntouch4OrHigher(ctx));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A confirm dialog follows a return only for rows whose state cannot be read: auto start
        // (5) and locked show (8) always, float window (1) only when canNotCheckFloatWindwoPerm
        // holds, and contacts (2) or call (3) only when canNotCheckPerm holds. For example, on API
        // 23 a tapped id 1 gets no dialog, while id 2 does.
        if (mModel != null && (mModel.mId == 5 || mModel.mId == 8
                || (canNotCheckFloatWindwoPerm(getContext()) && mModel.mId == 1)
                || (canNotCheckPerm(getContext()) && (mModel.mId == 2 || mModel.mId == 3)))) {

            // The dialog is rebuilt unless it is already showing. The listener is set again on every resume so
            // that its callbacks act on the current mModel.
            if (getContext() != null && (mConfirmDialog == null || !mConfirmDialog.isShowing())) {
                mConfirmDialog = new CustomAskDialog(getContext(),
                        getOpenTipsRes(mModel.mId), null,
                        getString(R.string.biz_mv_open_permission_ok),
                        getString(R.string.biz_mv_open_permission_nexttime), false);
            }
            mConfirmDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {
                    if (mModel == null) {
                        return;
                    }
                    // Storing true lets updateStatus and openAllPerm see the user's yes later.
                    // Clearing mModel keeps the next resume from asking again.
                    saveStatus(mModel.mId, true);
                    mModel.mOpenStatus = true;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mModel = null;
                }

                @Override
                public void onClickCancel() {
                    if (mModel == null) {
                        return;
                    }
                    // A no is stored as false, overwriting any earlier yes under the same key.
                    saveStatus(mModel.mId, false);
                    mModel.mOpenStatus = false;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mModel = null;
                }
            });
            if (!mConfirmDialog.isShowing()) {
                mConfirmDialog.show();
            }
        } else {
            // Any other tapped row needs no answer, so the selection is dropped here.
            mModel = null;
        }

        // Every row is rechecked on each resume, which is how a permission granted in system
        // settings shows up when the user returns. For rows 5 and 8, the stored answer appears
        // once the dialog listener calls notifyDataSetChanged.
        if (ListUtils.isNotEmpty(mModels)) {
            for (PermissionModel model : mModels) {
                updateStatus(model);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private String getOpenTipsRes(int mId) {

        // Gives confirm text only for ids 1, 2, 3, 5 and 8, the same ids onResume builds its
        // dialog for. Any other id gives null.
        switch (mId) {
            case 1:
                return getString(R.string.biz_mv_open_permission_floatwindow_confirm);
            case 5:
                return getString(R.string.biz_mv_open_permission_autostart_confirm);
            case 2:
                return getString(R.string.biz_mv_open_permission_contacts_confirm);
            case 3:
                return getString(R.string.biz_mv_open_permission_call_confirm);
            case 8:
                return getString(R.string.biz_mv_open_permission_lockedshow_confirm);
        }

        return null;
    }

    /**
     * 来电秀所需的全部权限都已开通时返回true
     *
     * @param sharePref      权限信息存放的SharePreferences
     */
    public static boolean openAllPerm(SharedPreferencesUtils sharePref, IPermissionOpen phoneShowOpen, Context ctx) {
        // Evaluated left to right and stops at the first false: float window, read phone state,
        // contacts, call log only from Android P, locked show only under the same
        // PHONE_TYPE_XIAOMI and MIUI 9 test as onCreateView, then the notification listener. Auto
        // start, the white list row and the call permission are not part of it. On API 27, for
        // example, the call log term is true without asking phoneShowOpen.
        return hasFloatWindowPerm(ctx, sharePref, phoneShowOpen) && hasReadPhoneStatePerm(ctx) && hasContactsPerm(ctx, sharePref, phoneShowOpen)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||  phoneShowOpen.hasCallLogPermission())
                && (!(RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_XIAOMI && RomUtil.getMiuiVersion() >= 9) ||
                        sharePref.getBoolean(SHAREPER_OPENPERM_LOCKEDSHOW))
                && NotificationPermissionHelper.isNotificationListenerEnabled(ctx);
    }

    public static boolean hasFloatWindowPerm(Context ctx, SharedPreferencesUtils sharePref, IPermissionOpen phoneShowOpen) {
        // Gives the user's last confirm answer when canNotCheckFloatWindwoPerm holds, and the live
        // state from phoneShowOpen otherwise.
        return canNotCheckFloatWindwoPerm(ctx)
                ? sharePref.getBoolean(SHAREPER_OPENPERM_FLOATWINDO)
                : phoneShowOpen.hasFloatWindowPermission();
    }

    public static boolean hasContactsPerm(Context ctx, SharedPreferencesUtils sharePref, IPermissionOpen phoneShowOpen) {
        return canNotCheckPerm(ctx) ? sharePref.getBoolean(SHAREPER_OPENPERM_CONTACTS)
                : phoneShowOpen.hasContactPermission();
    }

    public static boolean hasCallPerm(Context ctx, SharedPreferencesUtils sharePref, IPermissionOpen phoneShowOpen) {
        return canNotCheckPerm(ctx) ? sharePref.getBoolean(SHAREPER_OPENPERM_CALL)
                : phoneShowOpen.hasCallPermission();
    }

    public static boolean hasReadPhoneStatePerm(Context ctx) {
        // Checked with EasyPermissions on every device, with no stored fallback.
        return EasyPermissions.hasPermissions(ctx, Manifest.permission.READ_PHONE_STATE);
    }

    private void saveStatus(int mId, boolean openStatus) {
        // Only ids that can reach the confirm dialog have a key. Any other id writes nothing.
        switch (mId) {
            case 1:
                mSharePfUtils.put(SHAREPER_OPENPERM_FLOATWINDO, openStatus);
                break;
            case 5:
                mSharePfUtils.put(SHAREPER_OPENPERM_AUTOSTART, openStatus);
                break;
            case 2:
                mSharePfUtils.put(SHAREPER_OPENPERM_CONTACTS, openStatus);
                break;
            case 3:
                mSharePfUtils.put(SHAREPER_OPENPERM_CALL, openStatus);
                break;
            case 8:
                mSharePfUtils.put(SHAREPER_OPENPERM_LOCKEDSHOW, openStatus);
                break;
        }
    }


    /**
     * Only the model is changed here, so callers must call notifyDataSetChanged to redraw. Ids 5
     * and 8 always come from storage, and 4, 6 and 9 always come from the system. For 1, 2 and 3
     * the source depends on the canNotCheck tests. Id 7 falls to default and keeps its current
     * status.
     */
    private void updateStatus(PermissionModel model) {
        if (model == null || mPermissionOpen == null) {
            return;
        }
        switch (model.mId) {
            case 1:
                model.mOpenStatus = hasFloatWindowPerm(getContext(), mSharePfUtils, mPermissionOpen);
                break;
            case 5:
                model.mOpenStatus = mSharePfUtils.getBoolean(SHAREPER_OPENPERM_AUTOSTART);
                break;
            case 2:
                model.mOpenStatus = hasContactsPerm(getContext(), mSharePfUtils, mPermissionOpen);
                break;
            case 3:
                model.mOpenStatus = hasCallPerm(getContext(), mSharePfUtils, mPermissionOpen);
                break;
            case 4:
                model.mOpenStatus = mPermissionOpen.hasCallLogPermission();
                break;
            case 8:
                model.mOpenStatus = mSharePfUtils.getBoolean(SHAREPER_OPENPERM_LOCKEDSHOW);
                break;
            case 6:
                model.mOpenStatus = NotificationPermissionHelper.isNotificationListenerEnabled(getContext());
                break;
            case 9:
                model.mOpenStatus = hasReadPhoneStatePerm(getContext());
                break;
            default:
                break;
        }

    }

    @Override
    public void onClickOpen(PermissionModel model) {
        if (model == null) {
            return;
        }
        // Recorded before any branch, so onResume and the permission callbacks know which row to
        // recheck after another screen was shown.
        mModel = model;
        if (6 == model.mId) {
            try {
                // If no activity handles the action, the exception is caught and nothing else
                // happens.
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } catch (Exception e) {

            }
        } else if (7 == model.mId) {
            // The white list row opens the guide page with force false, so its section follows the
            // ROM.
            goToGuideH5(false);
        } else if (2 == model.mId && !canNotCheckPerm(getContext())) {
            // 可直接检测权限的机型
            if (getActivity() == null) {
                return;
            }
            // Runtime contacts request through the helper. On grant the row is rechecked and
            // redrawn at once. A denial leaves the row as it was until the next resume.
            new ContactsPermissionHelper((BaseActivity) getActivity(), new ContactsPermissionHelper.OnContactsPermissionListener() {
                @Override
                public void onContactsPermissionGranted() {
                    updateStatus(mModel);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onContactsPermissionDenied() {

                }
            }, R.string.lib_view_phoneshow_desc).requestContactsPermission();
        } else if (3 == model.mId && !canNotCheckPerm(getContext())) {
            // 可直接检测权限的机型
            ((BaseActivity) ContextHelper.converseActivityContext(getContext())).checkAndRequestPermissions(
                    getString(R.string.biz_mv_open_permission_call_denied),
                    R.string.lib_view_request_contract_permission, R.string.lib_view_cancel,
                    model.mId, this, Manifest.permission.CALL_PHONE);
        }  else if (4 == model.mId && !canNotCheckPerm(getContext())) {
            // 可直接检测权限的机型
            if (getActivity() == null) {
                return;
            }
            // Same pattern as the contacts branch, for the call log permission.
            new CallLogPermissionHelper((BaseActivity) getActivity(),
                    new CallLogPermissionHelper.OnCallLogPermissionListener() {
                @Override
                public void onCallLogPermissionGranted() {
                    updateStatus(mModel);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCallLogPermissionDenied() {

                }
            }).requestCallLogPermission();
        } else {
            // Reached by ids 1, 5, 8 and 9, and by 2, 3 or 4 when their state cannot be checked
            // directly.
            openPermission(model.mId);
        }

    }

    /**
     * Shows an explanatory tip dialog first. Only its open action starts the READ_PHONE_STATE
     * runtime request, which uses request code 200.
     */
    private void requestReadPhoneState() {
        if(getActivity() == null || getFragmentManager()== null){
            return;
        }
        List<PermissionTip> tips = new ArrayList<PermissionTip>();
        tips.add(new PermissionTip(R.mipmap.core_biz_phone_state_permission_tip,
                R.string.lib_view_phone_state_title,
                R.string.lib_view_phone_state_desc));
        PermissionTipDialog tipDlg = new PermissionTipDialog(tips, new PermissionTipDialog.OnPermissionTipListener() {
            @Override
            public void onPermissionTipOpen() {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).checkAndRequestPermissions(getString(R.string.biz_mv_open_read_phone_state), 200,
                        new OnPermissionListener() {
                            @Override
                            public void onPermDenied(int requestCode, List<String> perms) {
                                if (getActivity() == null) {
                                    return;
                                }
                                ((BaseActivity) getActivity()).
                                        gotoSettingActivity(perms, getString(R.string.biz_mv_open_read_phone_state));
                            }

                            @Override
                            public void onPermGranted(int requestCode, List<String> perms) {
                                // Only the model is updated here. The list shows the change on the
                                // next notifyDataSetChanged, such as the one in onResume.
                                updateStatus(mModel);
                            }

                            @Override
                            public void onPermSystemSettingResult(int requestCode) {
                                updateStatus(mModel);
                            }
                        }, Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public void onPermissionTipClose() {
                return;
            }
        });
        tipDlg.show(getFragmentManager(), "permission_tip");
    }

    private void openPermission(int id) {
        // Each case sets whether a settings screen was opened. A false result, or a null
        // mPermissionOpen, shows openFailed's dialog. Ids 6 and 7 always end there, as does 8
        // after it has opened the app details page. Id 9 counts as success because it starts its
        // own tip dialog.
        boolean openSuccess = false;
        if (mPermissionOpen != null) {
            switch (id) {
                case 1:
                    // The generic float window opener is tried first. The ROM-specific opener in
                    // mPermissionOpen is used only if the generic one returns false.
                    openSuccess = OpenFloatWindowPermissionAble.openFloatWindowActivity(getContext());
                    if (!openSuccess) {
                        openSuccess = mPermissionOpen.openFloatWindowPermissionActivity(getContext());
                    }
                    break;
                case 5:
                    openSuccess = mPermissionOpen.openAutoStartPermissionActivity(getContext());
                    break;
                case 2:
                    openSuccess = mPermissionOpen.openContactPermissionActivity(getContext());
                    break;
                case 3:
                    openSuccess = mPermissionOpen.openCallPermissionActivity(getContext());
                    break;
                case 4:
                    openSuccess = mPermissionOpen.openCallLogPermissionActivity(getContext());
                    break;
                case 7:
                    openSuccess = false;
                    break;
                case 6:
                    openSuccess = false;
                    break;
                case 8:
                    goAppDetailSetting();
                    openSuccess = false;
                    break;
                case 9:
                    requestReadPhoneState();
                    openSuccess = true;
                    break;
            }
        }
        if (!openSuccess) {
            openFailed();
        }
    }

    private void goAppDetailSetting() {
        // Opens this package's app details page in a new task. From GINGERBREAD on, the standard
        // details action with a package URI is used. For FROYO and below, the settings class is
        // named directly.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
        }
        startActivity(intent);
    }

    private void openFailed() {
        // Tells the user the screen could not be opened. OK opens the guide page with force true,
        // and cancel only closes the dialog.
        CustomAskDialog confirmDlg = new CustomAskDialog(getContext(), null,
                getString(R.string.biz_mv_open_permission_tips), false);
        confirmDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                goToGuideH5(true);
            }

            @Override
            public void onClickCancel() {
            }
        });
        confirmDlg.show();
    }

    private void goToGuideH5(boolean force) {
        // Hosts WebViewFragment in BaseFragmentActivity, passing the fragment class name, title
        // and URL as extras.
        Intent intent = new Intent(getContext(), BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
        intent.putExtra("key_webview_title", getString(R.string.biz_mv_open_permission_guideh5_title));
        // pt names the ROM and index picks a section: 6 for PHONE_TYPE_XIAOMI and PHONE_TYPE_OPPO,
        // 8 for PHONE_TYPE_HUAWEI, 5 for PHONE_TYPE_VIVO, and 1 with an empty pt for any other
        // type. For example, PHONE_TYPE_HUAWEI gets index 8 with force false and index 1 with
        // force true.
        String pt = "";
        String type = "6";
        switch (RomUtil.getPhoneType()) {
            case PHONE_TYPE_XIAOMI:
                pt = "xiaomi";
                break;
            case PHONE_TYPE_HUAWEI:
                pt = "huawei";
                type = "8";
                break;
            case PHONE_TYPE_OPPO:
                pt = "oppo";
                break;
            case PHONE_TYPE_VIVO:
                pt = "vivo";
                type = "5";
                break;
            default:
                type = "1";
                break;
        }
        // force resets only the index; pt still names the ROM.
        if (force) {
            type = "1";
        }
        // The whole URL, query included, goes through UrlEncode.encodeUTF8 before it is stored in
        // the extra.
        intent.putExtra("key_webview_url", UrlEncode.encodeUTF8(
                getString(R.string.biz_mv_open_permission_guide_url) + "?pt=" + pt + "&index=" + type+"&an="+ AppConfig.AN));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == mQQTv) {
            // Copies the feedback number and shows a toast before trying to open the group join
            // flow, so the number is on the clipboard even if that flow cannot start.
            ClipboardHelper.copyText(getContext(), getString(R.string.biz_mv_feedback_qq));
            Toast.makeText(getContext(), R.string.biz_mv_feedback_qq_copy, Toast.LENGTH_SHORT).show();
            joinQQGroup("YOUR_QQ_GROUP_KEY");
        } else if (v == mGuideH5Tv) {
            goToGuideH5(true);
        }
    }

    /****************
     * 发起手Q客户端申请加群流程
     *
     * @param key 加群key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to a fixed mqqopensdkapi URI. If no installed app handles that
        // scheme, startActivity throws and the method returns false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void exitDlg() {

        // Shown when leaving with permissions still missing. Only onClickCancel finishes the
        // activity with its result; onClickOk keeps the user on this screen.
        final CustomAskDialog dialog = new CustomAskDialog(getContext(), null,
                getString(R.string.biz_mv_open_permission_exitdlg_tips),
                getString(R.string.biz_mv_open_permission_exitdlg_cancel),
                getString(R.string.biz_mv_open_permission_exitdlg_ok), false);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
            }

            @Override
            public void onClickCancel() {
                finishActivity();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onBackEvent() {
        // Returning true consumes the back event and leaves the decision to the exit dialog. With
        // all permissions open, it returns false so default back handling runs.
        if (!openAllPerm(mSharePfUtils, mPermissionOpen, getContext())) {
            exitDlg();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // With all permissions open, the activity's result is set and finish is called before
        // super runs.
        if (!openAllPerm(mSharePfUtils, mPermissionOpen, getContext())) {
            exitDlg();
            return true;
        } else {
            finishActivity();
            return super.onBackPressed();
        }
    }

    @Override
    public void finishActivity() {
        // The shown getResultIntent always returns an intent, so RESULT_OK is set before finish.
        // getActivity() must be attached when this runs.
        Intent it = getResultIntent();
        if (it != null) {
            getActivity().setResult(Activity.RESULT_OK, it);
        }
        getActivity().finish();
    }

    @Override
    public Intent getResultIntent() {
        Intent it = new Intent();
        // Recomputed at this moment, so the flag reflects the permission state at the time of
        // finishing.
        it.putExtra(SHAREPER_OPEN_ALLPERM, openAllPerm(mSharePfUtils, mPermissionOpen, getContext()));
        return it;
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        updateStatus(mModel);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms) {
        // requestCode carries the row id given in onClickOpen, so a denial falls back to opening
        // that row's settings screen.
        openPermission(requestCode);
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {

    }
}
