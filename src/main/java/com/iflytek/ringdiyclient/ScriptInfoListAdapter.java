/*
 * Fills rows for a general script list. The author name falls back to the guest string when author
 * info is missing or the name is blank. The icon loads through the ImageFetcher only when its URL
 * is valid, otherwise the default drawable is shown. The good count comes from ScriptOptList, and
 * the post button is hidden.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.View;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.opt.ScriptOptList;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.utility.UrlHelper;

import java.util.List;

public class ScriptInfoListAdapter extends ScriptInfoBaseAdapter {
    public ScriptInfoListAdapter(Context c, List<ScriptInfoV2> l,
            ImageFetcher iconFetcher) {
        super(c, l, iconFetcher);
    }

    @Override
    protected void initUserOptArea(ViewHolder vh, final  ScriptInfoV2 item,
            final int position) {
        
       mOptManager.getRecord(item.getId());
       mContext.getResources().getColor(R.color.evalgood_color);
       mContext.getResources().getColor(R.color.normal_eval_color);
       
       // The shown count comes from ScriptOptList.getShowUpCount rather than straight from the
       // item.
       int upCount = ScriptOptList.getShowUpCount(item, mContext);
       
       vh.mGoodEvalTv.setText(String.valueOf(upCount));
       
       // Hidden on every bind because recycled rows may have had it shown.
       vh.mPostIv.setVisibility(View.GONE);
    }
    
    @Override
    protected void initAutherInfoArea(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        BaseUserInfo ui = item.getAuthorInfo();
        if (null != ui) {
            String name = ui.getDisPlayAuthor();
            // A name made only of spaces counts as blank and shows the guest string.
            if (null == name || "".equals(name.trim())) {
                vh.mAutherNameTv.setText(mContext.getString(R.string.guest));
            }
            else {
                vh.mAutherNameTv.setText(name);
            }
        }
        else {
            vh.mAutherNameTv.setText(mContext.getString(R.string.guest));
        }
        
        vh.mCreateTimeTv.setText(item.getReleaseTime());
        
        // Each bind sets either the default drawable or a fetch, so a recycled row never keeps
        // another author's icon.
        if (null == ui || !UrlHelper.isUrlValid(ui.mIconUrl)) {
            vh.mAutherIconIV.setImageResource(R.drawable.auther_img);
        }
        else {
            mIconFetcher.loadImage(ui.mIconUrl, vh.mAutherIconIV);
        }
    }
}
