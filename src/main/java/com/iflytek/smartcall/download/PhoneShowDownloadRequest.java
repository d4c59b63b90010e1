/*
 * Turns one PhoneShowUpdateItem into download items, one for each non-empty url, all saved in the
 * smart call download directory.
 */
package com.iflytek.smartcall.download;

import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.downloaditem.PicDownloadItem;
import com.iflytek.ui.helper.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载一个网络秀的全部资源：每个地址一项，存到来电秀下载目录，文件名为 炫铃id_版本_序号+原扩展名
 */
public class PhoneShowDownloadRequest implements DownloadItemProvider {
    public final PhoneShowUpdateItem item;

    public PhoneShowDownloadRequest(PhoneShowUpdateItem item) {
        this.item = item;
    }

    @Override
    public List<DownloadItem> getDownloadItemList() {
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        // Null urls give an empty list.
        if (item.urls == null) {
            return list;
        }
        String dir = StoragePaths.getSmartCallDownloadDir();
        for (int i = 0; i < item.urls.size(); i++) {
            String url = item.urls.get(i);
            if (url == null || url.length() == 0) {
                continue;
            }
            // Example: url .../a/b.mp4?x=1 with scid 7, version 2 at index 0 gives path
            // .../a/b.mp4, suffix .mp4 and name 7_2_0.mp4. A url whose last dot comes before its
            // last slash gets no suffix.
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            int slash = path.lastIndexOf('/');
            int dot = path.lastIndexOf('.');
            String suffix = dot > slash ? path.substring(dot) : "";
            String name = item.scid + "_" + item.version + "_" + i + suffix;
            // The index i counts skipped urls too, so ids and names can have gaps; the id is the
            // index as a string.
            list.add(new PicDownloadItem(String.valueOf(i), url, name, dir));
        }
        return list;
    }
}
