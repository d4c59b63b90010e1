package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringcheckup.RingCheckRequest;
import com.iflytek.http.protocol.ringcheckup.RingCheckResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.viewentity.RingCheckChangeRingEntity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.RingtoneManagerStanderd;

/**
 * The ring checkup (铃声体检): asks the server (RingCheckRequest) to judge the phone's call ringtone
 * and shows its score, picture and tip. From the report the user changes the ring
 * (RingCheckChangeRingEntity, over the page) or shares the report (RingCheckShareDialog). After the
 * app sets a ring the checkup is asked again for it, and the ring's id is remembered under its
 * file's name, so that a page meeting that ringtone later ({@link #getRingIdByName}) knows which ring it is.
 */
public final class RingCheckupDialog extends BaseDialog implements View.OnClickListener,
        ProtocolCallbacks.ResponseListener, RingCheckChangeRingEntity.OnRingCheckChangeRingListener {

    private static final String PREFS = "ring_checkup";
    private static final String KEY_ID_PREFIX = "ring_id_";

    private final Activity mActivity;
    private final String mLoc;
    private final String mRingName;
    private final String mRingPath;
    private final String mRingId;
    private RingCheckResult mResult;
    private RingCheckChangeRingEntity mChangeEntity;

    private final SimpleDraweeView mImageView;
    private final TextView mScoreView;
    private final TextView mTipView;
    private final View mChangeView;
    private final View mShareView;

    private RingCheckupDialog(Activity activity, String loc, String ringName, String ringPath, String ringId) {
        super(activity, 25, 0);
        mActivity = activity;
        mLoc = loc;
        mRingName = ringName;
        mRingPath = ringPath;
        mRingId = ringId;
        setContentView(R.layout.ring_checkup_dialog);
        TextView ringView = (TextView) findViewById(R.id.ring_checkup_ring);
        ringView.setText(TextUtils.isEmpty(ringName) ? activity.getString(R.string.ring_checkup_no_ring) : ringName);
        mImageView = (SimpleDraweeView) findViewById(R.id.ring_checkup_img);
        mScoreView = (TextView) findViewById(R.id.ring_checkup_score);
        mTipView = (TextView) findViewById(R.id.ring_checkup_tip);
        mChangeView = findViewById(R.id.ring_checkup_change);
        mShareView = findViewById(R.id.ring_checkup_share);
        mChangeView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
    }

    /** Checks the phone's current ringtone (its id the one the app set under its file's name); loc is the page the checkup was opened from. */
    public static void show(Activity activity, String loc) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AudioInfo audio = new RingtoneManagerStanderd().getCurrentRingtone(activity);
        new RingCheckupDialog(activity, loc, audio == null ? null : audio.mName, audio == null ? null : audio.mPath,
                audio == null ? null : getRingIdByName(activity, new AudioInfo(audio.mPath).mName)).check();
    }

    public static void showDialog(Activity activity, String loc) {
        show(activity, loc);
    }

    /**
     * Checks the ring just set as the call ringtone; its id is remembered under its name.
     *
     * @param justSet true when the ring was set by the app a moment ago
     */
    public static void show(Activity activity, String ringName, String ringId, String audioUrl,
            boolean justSet) {
        if (activity == null) {
            return;
        }
        rememberRing(activity, ringName, ringId);
        if (activity.isFinishing()) {
            return;
        }
        AudioInfo audio = new RingtoneManagerStanderd().getCurrentRingtone(activity);
        new RingCheckupDialog(activity, null, ringName, audio == null ? null : audio.mPath, ringId).check();
    }

    public static void startCheckup(Activity activity, String ringName, String ringId,
            String audioUrl, boolean justSet) {
        show(activity, ringName, ringId, audioUrl, justSet);
    }

    /** The id of the ring the app set under this name, or null when it set none so named. */
    public static String getRingIdByName(Context context, String ringName) {
        if (context == null || TextUtils.isEmpty(ringName)) {
            return null;
        }
        return prefs(context).getString(KEY_ID_PREFIX + ringName, null);
    }

    static void rememberRing(Context context, String ringName, String ringId) {
        if (TextUtils.isEmpty(ringName) || TextUtils.isEmpty(ringId)) {
            return;
        }
        prefs(context).edit().putString(KEY_ID_PREFIX + ringName, ringId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the dialog and asks the server for the report. */
    private void check() {
        mTipView.setText(R.string.ring_checkup_checking);
        mShareView.setEnabled(false);
        show();
        RingCheckRequest request = new RingCheckRequest();
        request.userId = AppSession.getInstance().getUserId();
        ProtocolCallbacks.createRequest(request, this).execute();
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo) {
        if (failed || result == null) {
            mTipView.setText(R.string.ringcheck_network_error_tip);
        } else if (!result.requestSuccess()) {
            mTipView.setText(result.getReturnDesc());
        } else {
            mResult = (RingCheckResult) result;
            mScoreView.setText(mResult.mScore < 0 ? mResult.score
                    : mActivity.getString(R.string.ring_checkup_score, mResult.mScore));
            mTipView.setText(mResult.tip);
            ImageLoader.load(mImageView, mResult.img);
            mShareView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mChangeView) {
            dismiss();
            mChangeEntity = new RingCheckChangeRingEntity();
            mChangeEntity.init((AnimationActivity) mActivity, this, mLoc);
            ((AnimationActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mChangeEntity).commit();
            mChangeEntity.reLoadData();
        } else if (view == mShareView && mResult != null) {
            RingCheckShareDialog dialog = new RingCheckShareDialog(mActivity, null, null,
                    mActivity.getString(R.string.ringcheck_share_qq_title));
            // The share request takes, in this order: work no., theme id, score, audio url (the
            // upload's), share word, work name, share image.
            // No call ringtone set: an empty path, which the share dialog reports as no local audio.
            dialog.audioFilePath = mRingPath != null ? mRingPath : "";
            dialog.songId = mRingId;
            dialog.ringName = mResult.id;
            dialog.userId = mResult.score;
            dialog.shareTitle = mResult.tip;
            dialog.artistName = mRingName;
            dialog.shareDesc = mResult.img;
            dismiss();
            dialog.show();
        }
    }

    @Override
    public void onChangeRingStart(String id, String name) {
    }

    /** The new ring is set: the change page closes (it has opened the checkup of the new ring). */
    @Override
    public void onSetRingSuccess(RingResItem item, String path, String name) {
        closeChangeEntity();
    }

    /** The change is given up: back to this report. */
    @Override
    public void onChangeRingCancel() {
        closeChangeEntity();
        show();
    }

    private void closeChangeEntity() {
        if (mChangeEntity != null && !mActivity.isFinishing()) {
            ((AnimationActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    .remove(mChangeEntity).commitAllowingStateLoss();
        }
        mChangeEntity = null;
    }
}
