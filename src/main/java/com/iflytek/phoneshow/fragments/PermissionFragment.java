/*
 * One page of the permission guide. Before the view is created, setData supplies the step index,
 * whether this is the last page, the per-model guide texts, the opener of settings pages and a
 * listener. onCreateView shows the step's title and guide, falling back to a built-in guide when
 * the model has none. The set button tells the listener and then opens the matching settings page,
 * while previous and next only report to the listener, which owns the paging.
 */
package com.iflytek.phoneshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.domain.PermissionInfo;
import com.iflytek.phoneshow.permission.IPermissionOpen;

/**
 * 权限引导的一步：说明要开启的权限，"一键设置"打开对应的系统设置页，上一步 / 下一步翻页。
 * 步骤依次为：悬浮窗、自启动、后台白名单、通讯录、通知使用权。
 */
public class PermissionFragment extends Fragment implements View.OnClickListener {

    public interface OnStepClickListener {
        void onPrev();

        void onNext();

        void onFinish();

        /** 点了第 position 步的"一键设置" */
        void onClickSet(int position);
    }

    /**
     * The step values are also indexes into TITLES and DEFAULT_GUIDES, so the arrays must keep
     * this order.
     */
    public static final int STEP_FLOAT_WINDOW = 0;
    public static final int STEP_AUTO_START = 1;
    public static final int STEP_WHITE_LIST = 2;
    public static final int STEP_CONTACT = 3;
    public static final int STEP_NOTIFICATION = 4;

    private static final int[] TITLES = {R.string.phoneshow_permission_float_window,
            R.string.phoneshow_permission_auto_start, R.string.phoneshow_permission_white_list,
            R.string.phoneshow_permission_contact, R.string.phoneshow_permission_notification};
    private static final int[] DEFAULT_GUIDES = {R.string.phoneshow_permission_float_window_guide,
            R.string.phoneshow_permission_auto_start_guide, R.string.phoneshow_permission_white_list_guide,
            R.string.phoneshow_permission_contact_guide, R.string.phoneshow_permission_notification_guide};

    private int mPosition;
    private boolean mIsLast;
    private PermissionInfo mInfo;
    private IPermissionOpen mPermissionOpen;
    private OnStepClickListener mListener;

    public PermissionFragment setData(int position, boolean isLast, PermissionInfo info,
                                      IPermissionOpen permissionOpen, OnStepClickListener listener) {
        mPosition = position;
        mIsLast = isLast;
        mInfo = info;
        mPermissionOpen = permissionOpen;
        mListener = listener;
        // Returns this so the call can be chained onto the constructor.
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phoneshow_fragment_permission, container, false);
        // Positions past the last step are clamped, so position 6 shows the notification title and
        // guide.
        int step = Math.min(mPosition, TITLES.length - 1);
        ((TextView) v.findViewById(R.id.permission_step_title)).setText(TITLES[step]);
        // An empty or null guide from the model info falls back to the built-in guide text of the
        // same step.
        String guide = guideOf(step);
        ((TextView) v.findViewById(R.id.permission_step_guide)).setText(
                TextUtils.isEmpty(guide) ? getString(DEFAULT_GUIDES[step]) : guide);
        v.findViewById(R.id.permission_step_set).setOnClickListener(this);
        View prev = v.findViewById(R.id.permission_step_prev);
        prev.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on the
        // first step.
        prev.setVisibility(mPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        TextView next = (TextView) v.findViewById(R.id.permission_step_next);
        next.setOnClickListener(this);
        // On the last page the next button reads as finish, and onClick reports onFinish instead
        // of onNext.
        next.setText(mIsLast ? R.string.phoneshow_permission_finish : R.string.phoneshow_permission_next);
        return v;
    }

    private String guideOf(int step) {
        if (mInfo == null) {
            return null;
        }
        switch (step) {
            case STEP_FLOAT_WINDOW:
                return mInfo.floatwindow;
            case STEP_AUTO_START:
                return mInfo.autostart;
            case STEP_WHITE_LIST:
                return mInfo.whitelist;
            case STEP_CONTACT:
                return mInfo.contact;
            // The default branch covers STEP_NOTIFICATION, the only other value the clamped step
            // can take.
            default:
                return mInfo.notification;
        }
    }

    /** 打开本步骤对应的系统设置页；打不开时为 false */
    boolean openSettings() {
        // The notification step never goes through IPermissionOpen; it opens the notification
        // listener settings by action name.
        if (mPosition == STEP_NOTIFICATION) {
            // startActivity throws when no activity handles the intent; the exception is caught
            // and reported as false.
            try {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // Without an opener, every other step falls back to the general settings screen.
        if (mPermissionOpen == null) {
            try {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        switch (mPosition) {
            case STEP_FLOAT_WINDOW:
                return mPermissionOpen.openFloatWindowPermissionActivity(getActivity());
            case STEP_AUTO_START:
                return mPermissionOpen.openAutoStartPermissionActivity(getActivity());
            case STEP_WHITE_LIST:
                return mPermissionOpen.openWhiteNameListPermissionActivity(getActivity());
            // The default branch serves STEP_CONTACT.
            default:
                return mPermissionOpen.openContactPermissonActivity(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.permission_step_set) {
            // The listener hears of the click before the settings page opens, whether or not
            // opening works.
            if (mListener != null) {
                mListener.onClickSet(mPosition);
            }
            // When opening fails, a short toast is shown instead.
            if (!openSettings()) {
                Toast.makeText(getActivity(), R.string.phoneshow_permission_open_manually, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.permission_step_prev) {
            if (mListener != null) {
                mListener.onPrev();
            }
        } else if (id == R.id.permission_step_next) {
            // With no listener, the previous and next clicks do nothing.
            if (mListener != null) {
                if (mIsLast) {
                    mListener.onFinish();
                } else {
                    mListener.onNext();
                }
            }
        }
    }
}
