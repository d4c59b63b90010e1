/*
 * Fills a fixed eight-row list of voice-search tips. Rows 0 and 4 are headings, and each heading
 * is followed by three example phrases shown in quotes. getTips builds the eight strings from
 * string resources plus a JSON config read from GlobalConfigCenter. It takes up to three "w"
 * entries after the first heading and up to three "s" entries after the second heading, and fills
 * any gaps with default tips. onBindViewHolder rebuilds the whole list for every row it binds.
 * getItemViewType gives the heading positions the title layout, and onBindViewHolder adjusts
 * heading padding based on the navigation-bar check and the device height.
 */
package com.iflytek.kuyin.bizsearch.voicesearch;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音搜索 , 提示语 适配器
 */
public class VoiceSearchTipsAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating layouts, reading tip strings and converting dip values to pixels.
     */
    public Context mContext;

    public VoiceSearchTipsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns true only when the device reports neither a permanent menu key nor a back key.
     */
    public static boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the title layout and any other type uses the description layout. Both
        // layouts are wrapped in the same TextHolder.
        if (viewType == 0) {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.biz_search_voicesearch_tips_title, parent, false));
        } else {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.biz_search_voicesearch_tips_desc, parent, false));
        }
    }

    /**
     * Always returns exactly eight strings: heading, three phrases, heading, three phrases. This
     * matches getItemCount and the heading positions 0 and 4.
     */
    private List<String> getTips() {
        List<String> tipsList = new ArrayList<>();
        tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip0));
        // If the config does not parse to an object, the else branch below fills all seven
        // remaining slots with the default tips.
        JSONObject jsonObject = JSON.parseObject(GlobalConfigCenter.getInstance().getVoiceTips());
        if (jsonObject != null) {
            if (jsonObject.containsKey("w")) {
                JSONArray voiceArray = jsonObject.getJSONArray("w");
                if (ListUtils.isNotEmpty(voiceArray)) {
                    int countOfVoiceArray = 0;
                    // Stops after three entries, so extra config words are ignored.
                    for (Object voice : voiceArray) {
                        tipsList.add((String) voice);
                        countOfVoiceArray++;
                        if (countOfVoiceArray == 3) {
                            break;
                        }
                    }
                }
            }
            // Fills the first block up to four entries, picking the defaults by how many config
            // words arrived. For example, one "w" entry gives [tip0, word, tip2, tip3].
            if (tipsList.size() == 1) {
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip1));
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip2));
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip3));
            } else if (tipsList.size() == 2) {
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip2));
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip3));
            } else if (tipsList.size() == 3) {
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip3));
            }
            // The second heading always lands at index 4, because the first block now has exactly
            // four entries.
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip4));
            if (jsonObject.containsKey("s")) {
                JSONArray voiceArray = jsonObject.getJSONArray("s");
                if (ListUtils.isNotEmpty(voiceArray)) {
                    int countOfVoiceArray = 0;
                    for (Object o : voiceArray) {
                        String voice = (String) o;
                        tipsList.add(voice);
                        countOfVoiceArray++;
                        if (countOfVoiceArray == 3) {
                            break;
                        }
                    }
                }
            }
            // The same padding for the second block. Two "s" entries give a size of 7, so only
            // tip7 is added, for a total of 8.
            if (tipsList.size() == 5) {
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip5));
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip6));
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip7));
            } else if (tipsList.size() == 6) {
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip6));
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip7));
            } else if (tipsList.size() == 7) {
                tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip7));
            }
        } else {
            //没有配置时使用默认提示语
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip1));
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip2));
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip3));
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip4));
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip5));
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip6));
            tipsList.add(mContext.getString(R.string.biz_search_voicesearch_tip7));
        }
        return tipsList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole tip list is rebuilt, and the config parsed again, for every row that is bound.
        List<String> tipsList = getTips();
        // Heading rows are shown as plain text, and the other rows are wrapped in double quotes.
        if (position == 0 || position == 4) {
            if (checkDeviceHasNavigationBar(mContext)) {
                ((TextHolder) holder).itemView.setPadding(DisplayUtil.dip2px(10, mContext),
                        DisplayUtil.dip2px(35, mContext), DisplayUtil.dip2px(10, mContext),
                        DisplayUtil.dip2px(15, mContext));
            }
            // Runs after the navigation-bar check, so on a device that meets both conditions this
            // padding is the one that stays.
            if (DeviceInformation.getDeviceHeight(mContext) < 1280) {
                ((TextHolder) holder).itemView.setPadding(DisplayUtil.dip2px(10, mContext),
                        DisplayUtil.dip2px(23, mContext), DisplayUtil.dip2px(10, mContext),
                        DisplayUtil.dip2px(8, mContext));
            }
            ((TextView) ((TextHolder) holder).itemView).setText(tipsList.get(position));
        } else {
            ((TextView) ((TextHolder) holder).itemView).setText("\"" + tipsList.get(position) + "\"");
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at eight to match the size getTips always returns.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 4 are headings and get view type 0. Every other position gets type 1.
        if (position == 0 || position == 4) {
            return 0;
        }
        return 1;
    }

    /**
     * Holds no cached child views, so binding casts itemView straight to TextView. Both row
     * layouts must therefore have a TextView as their root.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        public TextHolder(View itemView) {
            super(itemView);
        }
    }
}
