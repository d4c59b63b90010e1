/*
 * Shows the screen that follows a successful ring set and records stats events for it. onCreate
 * reads from_type, the ring name and the stats entry info from the arguments; onCreateView then
 * uses mFromType to pick the next button label, so it relies on onCreate having run first. A
 * from_type of 1, 2 or 3 chooses both the label and the d_next stat value. Tapping next hands
 * RESULT_OK with click_next set back to the hosting activity, finishes it, and logs FT47003 with
 * the same source fields as the share event.
 */
package com.iflytek.kuyin.bizdiyring.editring;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringSetringSuccessFragmentBinding;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class DiySetRingSuccessFragment extends BaseFragment implements View.OnClickListener {
    public BizDiyringSetringSuccessFragmentBinding mBinding;
    public int mFromType;
    public String mRingName;

    public final static String EXTRA_RING_NAME = "ring_name";
    public final static String EXTRA_CLICK_NEXT = "click_next";

    public StatsEntryInfo mStatsEntryInfo;
    public String mLocPage = "0409";
    public String mShareType;

    @Override
    public String getTitle() {
        // Falls back to the fixed title when StringUtil reports the ring name as empty, which
        // includes the case where no arguments were given.
        return StringUtil.isNotEmpty(mRingName) ? mRingName : "设铃成功";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mFromType stays 0 and the name and entry info stay null, yet the page
        // event below is still logged, with null entry info.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromType = bundle.getInt("from_type");
            mRingName = bundle.getString(EXTRA_RING_NAME);
            mStatsEntryInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
        }
        StatsHelper.onOptPageEvent("FT47001", null, mStatsEntryInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and without attaching; the fragment framework attaches the
        // returned root itself.
        mBinding = (BizDiyringSetringSuccessFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.biz_diyring_setring_success_fragment, null, false);
        mBinding.shareBtn.setOnClickListener(this);
        mBinding.nextBtn.setOnClickListener(this);

        //设置引导信息
        if (mFromType == 1) {
            // Any other mFromType, including 0 when arguments are missing, keeps the label set in
            // the layout.
            mBinding.nextBtn.setText(R.string.biz_diyring_set_local_success_edit_next_ring);
        } else if (mFromType == 2) {
            mBinding.nextBtn.setText(R.string.biz_diyring_set_local_success_extract_next_video);
        } else if (mFromType == 3) {
            mBinding.nextBtn.setText(R.string.biz_diyring_set_local_success_record_next_ring);
        }

        return mBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.shareBtn) {
            // the share button currently triggers nothing
        } else if (v == mBinding.nextBtn) {
            // A detached fragment has no activity, so nothing happens, not even the stats event.
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CLICK_NEXT, true);
                // The result is set before finish so that the caller receives click_next in its
                // activity result.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                // For example, mFromType 2 gives d_next "2". Any other value leaves d_next out,
                // and the three source fields are added only when entry info exists.
                Map<String, String> statsParam = new HashMap<>();
                if (mFromType == 1) {
                    statsParam.put("d_next", "1");
                } else if (mFromType == 2) {
                    statsParam.put("d_next", "2");
                } else if (mFromType == 3) {
                    statsParam.put("d_next", "3");
                }
                if (mStatsEntryInfo != null) {
                    statsParam.put("d_srcpage", mStatsEntryInfo.d_srcpage);
                    statsParam.put("d_srcentry", mStatsEntryInfo.d_srcentry);
                    statsParam.put("d_srcentryid", mStatsEntryInfo.d_srcentryid);
                }
                StatsHelper.onOptEvent("FT47003", mLocPage, "", "", statsParam);
            }
        }
    }

    /**
     * Builds the same d_next and source fields as the next click, adds the share destination from
     * mShareType and the given result, and logs them as FT47002.
     */
    private void onShareEvent(String result) {
        Map<String, String> statsParam = new HashMap<>();
        statsParam.put("d_sharedst", mShareType);
        statsParam.put("d_result", result);
        if (mFromType == 1) {
            statsParam.put("d_next", "1");
        } else if (mFromType == 2) {
            statsParam.put("d_next", "2");
        } else if (mFromType == 3) {
            statsParam.put("d_next", "3");
        }

        if (mStatsEntryInfo != null) {
            statsParam.put("d_srcpage", mStatsEntryInfo.d_srcpage);
            statsParam.put("d_srcentry", mStatsEntryInfo.d_srcentry);
            statsParam.put("d_srcentryid", mStatsEntryInfo.d_srcentryid);
        }
        StatsHelper.onOptEvent("FT47002", mLocPage, "", "", statsParam);
    }
}
