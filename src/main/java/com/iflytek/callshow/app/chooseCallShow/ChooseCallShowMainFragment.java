/*
 * Hosts the chooser. It fetches the call-show tag list and then places ChooseCallShowFragment in
 * its layout, with a HintView overlay whose retry button repeats the fetch. Successful parsing
 * stores the tags in BaseData.callShowTags before creating the child fragment. A failed request or
 * an offline device shows a network toast but still creates the fragment, so the grid appears
 * either way. initView also starts the telephone-number file update on a separate thread, and
 * entering and leaving the screen are recorded through PageStatHelper with codes "1" and "15".
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.callshow.R;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.BaseData;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.event.CallShowTagListDataEvent;
import com.iflytek.callshow.request.UpdateTelNoFileRequest;
import com.iflytek.callshow.request.bean.CallShowTag;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.view.HintView;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.PageStatHelper;

import in.srain.cube.request.CacheAbleRequest;
import in.srain.cube.request.CacheAbleRequest.ResultType;
import in.srain.cube.request.CacheAbleRequestDefaultHandler;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;

import java.util.ArrayList;

/**
 * 选择来电秀主Fragment
 */
public class ChooseCallShowMainFragment extends Fragment{
    private ChooseCallShowFragment fragment = null;
    private HintView hintView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hintView = new HintView(getActivity());
        // The overlay starts invisible and is attached in onCreateView; its retry calls requestTag
        // again, which replaces the child fragment.
        hintView.setVisibility(View.INVISIBLE);
        hintView.setRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTag();
            }
        });

        // Joins the two labels with a pipe, giving 我的|来电秀; mLocId is never assigned, so null is
        // passed for it.
        mLoc = "" + "我的" + "|" + "" + "来电秀" + "";
        mLocName = "来电秀";
        mLocType = NewStat.LOCTYPE_CALLSHOW;

        //点入来电秀
        this.analyseUserOptStat(mLocName, "1", 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Portrait is forced on every resume, and setRequestedOrientation is called only when
        // another orientation is requested.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //点出来电秀
        this.analyseUserOptStat(mLocName, "15", 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.activity_choose_calsshow_main_fragment, null);
        // The hint view is attached only when the inflated root is a FrameLayout; otherwise it
        // never enters the view tree.
        if (convertView instanceof FrameLayout){
            FrameLayout frameLayout = (FrameLayout)convertView;

            frameLayout.addView(hintView);
        }

        this.initView();
        return convertView;
    }

    private void initView(){
        this.requestTag();
        //加载号码数据库
        new Thread() {
            @Override
            public void run() {
                UpdateTelNoFileRequest.startUpdate();
            }
        }.start();
    }

    void createFragment() {
        // A response can arrive after the activity has finished, so the child is created only
        // while the activity is alive, and commitAllowingStateLoss lets the commit go through
        // after state has been saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            fragment = new ChooseCallShowFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.activity_choose_calsshow_fragmentLayout, fragment).commitAllowingStateLoss();
        }
    }

    void requestTag() {
        CacheAbleRequest request = new CacheAbleRequest(new CacheAbleRequestDefaultHandler<CallShowTagListDataEvent>() {

            @Override
            public CallShowTagListDataEvent processOriginData(JsonData originData) {
                // Each entry of the data array becomes one CallShowTag, and the new list replaces
                // BaseData.callShowTags as a whole.
                ArrayList jsonList = originData.optJson("data").toArrayList();
                ArrayList<CallShowTag> callShowTags = new ArrayList<>();
                for (int i=0;i<jsonList.size();i++){
                    JsonData jsonData = (JsonData) jsonList.get(i);
                    CallShowTag callShowTag = new CallShowTag(jsonData);
                    callShowTags.add(callShowTag);
                }
                BaseData.callShowTags = callShowTags;
                createFragment();
                return null;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);
                // A null failData shows no toast and creates no fragment.
                if (failData != null) {
                    AppTools.toastShow(ResourceUtil.getString(R.string.network_error_hint));
                    createFragment();
                }
            }

            @Override
            public void onCacheAbleRequestFinish(CallShowTagListDataEvent event, ResultType resultType, boolean isFinish) {

            }
        });

        // Offline devices skip the request and go straight to the grid, with BaseData.callShowTags
        // left as it was.
        if (!AppTools.networkIsNormal()) {
            AppTools.toastShow(ResourceUtil.getString(R.string.network_error_hint));
            createFragment();
        } else {
            request.getRequestData().setRequestUrl(Const.QUERY_TAG_LIST);
            request.setTimeout(30 * 1000);
            request.send();
        }
    }

    private String mLoc;
    private String mLocId;
    private String mLocName;
    private String mLocType;
    /**
     * Every call reports the same page location fields and OBJTYPE_CALLSHOW; only objName, ec,
     * result and ext change from call to call.
     */
    private void analyseUserOptStat(String objName, String ec, int result, Ext ext)
    {
        PageStatHelper.getInstance().recordUserOptStat(mLoc, mLocId, mLocName, mLocType, objName, NewStat.OBJTYPE_CALLSHOW, ec, result, ext);
    }
}
