/*
 * Guards leaving the app while video DIY work is still registered with MvDiyTaskManager. The check
 * returns true when any task is registered. In that case it shows a toast whose wording depends on
 * the check point, and the caller is expected to stay.
 */
package com.iflytek.kuyin.bizmvdiy.instance;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.lib.utility.BaseUtils;

/**
 * 视频DIY的总入口：离开前检查是否还有视频DIY任务在进行
 */
public class MvDiyCenterMgr {

    /** 检查时机：退出应用 */
    public static final int CHECK_FROM_EXIT_APP = 1;

    /**
     * This singleton is created eagerly when the class is loaded.
     */
    private static final MvDiyCenterMgr sInstance = new MvDiyCenterMgr();

    private MvDiyCenterMgr() {
    }

    public static MvDiyCenterMgr getInstance() {
        return sInstance;
    }

    /**
     * @param from 检查时机，如 CHECK_FROM_EXIT_APP
     * @return 有任务在进行时为true，并提示用户等它完成
     */
    public boolean checkHasMvDiyTask(int from) {
        // With no registered task, the check returns false and shows no toast.
        if (!MvDiyTaskManager.getInstance().hasTask()) {
            return false;
        }
        Context context = BaseUtils.getContext();
        // The toast is skipped without an application context, but true is still returned.
        // CHECK_FROM_EXIT_APP picks the exit wording; any other value picks the general wording.
        if (context != null) {
            Toast.makeText(context, from == CHECK_FROM_EXIT_APP ? R.string.biz_mvdiy_task_running_exit_tip
                    : R.string.biz_mvdiy_task_running_tip, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
