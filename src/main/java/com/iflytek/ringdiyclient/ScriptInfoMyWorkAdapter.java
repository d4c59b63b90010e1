/*
 * Fills rows for the user's own works, where review state decides which controls a row shows.
 * Author info falls back to the current user's info from the app config. initUserOptArea and
 * initPlayArea both branch on the same flags: preset, check passed, not committed, released and
 * check failed. Preset rows and released, passed works get the full operation area through
 * handlePreset. Other works show a post or check-failed image in its place. In initPlayArea, the
 * business layout opens on the playing row only for preset works, works that passed review and
 * works not yet committed.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.View;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.collect.ScriptCollectManager;
import com.iflytek.ringdiyclient.opt.ScriptOptList;
import com.iflytek.ringdiyclient.opt.ScriptOptRecord;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.utility.UrlHelper;

import java.util.List;

public class ScriptInfoMyWorkAdapter extends ScriptInfoBaseAdapter {
    
    public ScriptInfoMyWorkAdapter(Context c, List<ScriptInfoV2> l,
            ImageFetcher iconFetcher) {
        super(c, l, iconFetcher);
    }
    
    @Override
    protected void initAutherInfoArea(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        BaseUserInfo ui = item.getAuthorInfo();
        // Items without author info are shown as the current user's, since every item here is the
        // user's own work.
        if (null == ui) {
            ui = App.getInstance().getConfig().getUserBussnessInfo()
                    .getUserInfo();
        }

        
        if(!UrlHelper.isUrlValid(ui.mIconUrl)){
            vh.mAutherIconIV.setImageResource(R.drawable.auther_img);
        } else {     
            mIconFetcher.loadImage(ui.mIconUrl, vh.mAutherIconIV);
        }
        
        String name = ui.getDisPlayAuthor();
        if (null == name || "".equals(name.trim())) {
            vh.mAutherNameTv.setText(mContext.getString(R.string.guest));
        } else {
            vh.mAutherNameTv.setText(name);
        }
        
        vh.mCreateTimeTv.setText(item.getReleaseTime());
    }
    
    @Override
    protected void initUserOptArea(ViewHolder vh, final  ScriptInfoV2 item,
            final int position) {
        // Preset items always get the full rating and share controls.
        if(item.isPreset()) {
            handlePreset(vh, item, position);
        }
        else {
            if(item.isCheckPass() || item.isNotCommitToCheck()) {
                // Only a released work that was committed for review gets the full operation area.
                // A passed but unreleased work, or an uncommitted one, shows the post button
                // instead. In both cases the share button stays visible.
                if(item.isRelease()  && !item.isNotCommitToCheck()) {
                    handlePreset(vh, item, position);
                }
                else {
                    vh.mUserOptLayout.setVisibility(View.GONE);
                    vh.mPostIv.setVisibility(View.VISIBLE);
                    vh.mPostIv.setImageResource(R.drawable.btn_post);
                }
                vh.mShareBtn.setVisibility(View.VISIBLE);
            }
            else if(item.isCheckFailed()){
                vh.mUserOptLayout.setVisibility(View.GONE);
                vh.mPostIv.setVisibility(View.VISIBLE);
                vh.mPostIv.setImageResource(R.drawable.mywork_check_failed);
                vh.mShareBtn.setVisibility(View.GONE);
            }
            else {
                vh.mUserOptLayout.setVisibility(View.GONE);
                vh.mPostIv.setVisibility(View.VISIBLE);
                vh.mPostIv.setImageResource(R.drawable.btn_post);
                vh.mShareBtn.setVisibility(View.GONE);
            }
        }    
    }
    
    @Override
    protected void initPlayArea(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        boolean playing = false;
        if(mCurPlayIndex == position) {
            PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
            if(player != null) {
                PlayState state = player.getPlayState();
                playing = (state == PlayState.PLAYING ||state == PlayState.PREPARE);
                
            }
            // The business layout opens on the playing row only for preset, passed or uncommitted
            // works; check-failed and all other works keep it hidden even while playing.
            if(item.isPreset()) {
                vh.mBusinessLayout.setVisibility(View.VISIBLE);
            }
            else {
                if(item.isCheckPass() || item.isNotCommitToCheck()) {
                    vh.mBusinessLayout.setVisibility(View.VISIBLE);
                 }
                else if(item.isCheckFailed()){
                    vh.mBusinessLayout.setVisibility(View.GONE);
                }
                else {
                    vh.mBusinessLayout.setVisibility(View.GONE);
                }
            }
            
        }
        else {
            vh.mBusinessLayout.setVisibility(View.GONE);
        }
        
        if(playing){
            vh.mPlayIv.setImageResource(R.drawable.btn_play_stop);
        }else{
            vh.mPlayIv.setImageResource(R.drawable.btn_play_start);
        } 
    }
    
    /**
     * Shows the operation layout, hides the post image, sets the shown good count and makes share
     * visible. Every path that calls it leaves these views in one consistent state.
     */
    private void handlePreset(ViewHolder vh, final ScriptInfoV2 info,
            final int position) {
        vh.mUserOptLayout.setVisibility(View.VISIBLE);
        vh.mPostIv.setVisibility(View.GONE);
        
        ScriptOptRecord record = mOptManager.getRecord(info.getId());
        mContext.getResources().getColor(R.color.evalgood_color);
        mContext.getResources().getColor(R.color.normal_eval_color);
        if(record != null && record.getOptStatus() != 0) {
        }
        
        vh.mGoodEvalTv.setText(String.valueOf(ScriptOptList.getShowUpCount(info, mContext)));
        
        ScriptCollectManager.getInstance(mContext).getItem(info.getId());
        vh.mShareBtn.setVisibility(View.VISIBLE);
        
    }
}
