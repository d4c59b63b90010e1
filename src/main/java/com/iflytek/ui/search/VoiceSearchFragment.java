/*
 * Hosts a HumSpeechView for voice ring search and ties its recognizer to the fragment lifecycle.
 * The view reports results and cancellation through SpeechSearchListener, and the fragment
 * forwards both to a VoiceSearchFragmentListener if one is set. While resumed, recording is
 * allowed and a wake lock keeps the screen bright. onPause or onStopSearch stops recording and
 * drops the lock, and onDestroy tears down the view's surface and engine.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;

public class VoiceSearchFragment extends BaseFragment implements
        HumSpeechView.SpeechSearchListener {  
    private HumSpeechView mHumSpeechView;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * SCREEN_BRIGHT with ON_AFTER_RELEASE keeps the display on at full brightness and lets it stay
     * on a little longer after release. The lock is not reference-counted, so a single release
     * frees it however often it was acquired.
     */
    private void forbidAutoLock() {
        mPowerManager = (PowerManager) mActivity
                .getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        |PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    /**
     * The null check makes a second call harmless: onStopSearch followed by onPause releases the
     * lock once and then does nothing.
     */
    private void releaseWakeLock(){
        if(mWakeLock != null){
            mWakeLock.release();
            mPowerManager = null;
            mWakeLock = null;
        }
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = LayoutInflater.from(mActivity).inflate(
                R.layout.voice_search_layout, null);
        mHumSpeechView = (HumSpeechView) root.findViewById(R.id.hum_speech_view);
        mHumSpeechView.setListener(this);
        return root;
    }
    private VoiceSearchFragmentListener mSearchListener;
    
    public void setListener(VoiceSearchFragmentListener listener){
        mSearchListener = listener;
    }
    @Override
    protected void loadData() {
        // Loading this fragment's data means starting recognition straight away.
        startRecord();
    }
    
    public void startRecord(){
        if(mHumSpeechView != null){
            mHumSpeechView.startRecoginer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle methods use mHumSpeechView without a null check, so they rely on
        // createView having set it.
        mHumSpeechView.setStartRecord(true);
        forbidAutoLock();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mHumSpeechView.InterruptEngine();
        mHumSpeechView.setStartRecord(false);
        releaseWakeLock();
    }

    public void onStopSearch(){
        mHumSpeechView.ResetAllStatus();
        mHumSpeechView.setStartRecord(false);
        releaseWakeLock();        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHumSpeechView.clearSurfview();
        mHumSpeechView.Release();
        mHumSpeechView.destoryEngine();
    }

    @Override
    public void onSpeechSearchResult(SearchRingResult result) {
        // Results and cancellations are dropped when no listener has been set.
        if(mSearchListener != null){
            mSearchListener.onSearchResultSuccess(result);
        }
    }

    @Override
    public void onCancelSearch() {
        if(mSearchListener != null){
            mSearchListener.onCancelSearch();
        }        
    }
    
    public interface VoiceSearchFragmentListener{
        public void onSearchResultSuccess(SearchRingResult searchResult);
        public void onCancelSearch();
    }
}
