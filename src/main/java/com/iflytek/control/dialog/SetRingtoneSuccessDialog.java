package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 设置铃声成功的提示框，以及设置铃声流程里页面要实现的两个回调：设置结果，和对话框里开始试听。
 */
public class SetRingtoneSuccessDialog extends BaseDialog {

    /** A page of the set-ring flow: told when a dialog of the flow starts playing. */
    public interface SetRingtoneCallback extends DialogPlayListener {
    }

    /** A dialog of the set-ring flow started playing; the page stops its own playback. */
    public interface DialogPlayListener {
        void onDialogPlayStart(int type);
    }

    public SetRingtoneSuccessDialog(Context context) {
        super(context, 26, 0);
        TextView text = new TextView(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setText(R.string.set_ringtone_success);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
