/*
 * Reads the bundled asset whole into memory, decodes it as UTF-8, parses it as a JSON array and
 * builds one FreeFlowItem per object. A null context or an unreadable asset gives an empty list
 * rather than null.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器未下发免流量配置时使用的默认配置：assets 中的 free_flow_items.json
 * （与服务器下发的 JSON 同格式的数组）。没有该文件时为空列表。
 */
public final class FreeFlowItemLoader {

    static final String ASSET_NAME = "free_flow_items.json";

    private FreeFlowItemLoader() {
    }

    public static List<FreeFlowItem> loadDefaultItems(Context context) {
        List<FreeFlowItem> items = new ArrayList<FreeFlowItem>();
        // Without a context there is no asset manager, so the empty, still mutable list is
        // returned.
        if (context == null) {
            return items;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read reports the end with -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = JSON.parseArray(new String(out.toByteArray(), "UTF-8"));
            // A null parse result is skipped, leaving the list empty.
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Entries that are null are skipped rather than turned into items.
                    if (json != null) {
                        items.add(new FreeFlowItem(json));
                    }
                }
            }
        } catch (IOException e) {
            // no default items in this build
        } finally {
            // The stream is closed on every path, including after a failed read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }
}
