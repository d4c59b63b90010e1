/*
 * Collects every download needed to show a ring show as a phone show: the ring audio via
 * RingresDownloadItem and each background picture via PicDownloadItem. getDownloadItemList also
 * records the target paths. getRingFile and getMvImgFiles therefore return null until it has run
 * and then reflect the last call. Either source may be null and is then left out, so the returned
 * list may be empty but is never null.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.downloaditem.PicDownloadItem;
import com.iflytek.download.downloaditem.RingresDownloadItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RingshowPhoneshowDownloadItem implements DownloadItemProvider, Serializable {
    private RingShowItem mRingshow;
    private RingResItem mRingRes;
    private String mRingFile;
    private ArrayList<String> mMvImgFiles;

    public RingshowPhoneshowDownloadItem(RingResItem res, RingShowItem ring) {
        mRingRes = res;
        mRingshow = ring;
    }

    public String getRingFile() {
        return mRingFile;
    }

    public ArrayList<String> getMvImgFiles() {
        return mMvImgFiles;
    }

    @Override
    public List<DownloadItem> getDownloadItemList() {
        List<DownloadItem> lst = new ArrayList<>();
        if (mRingRes != null) {
            RingresDownloadItem item = new RingresDownloadItem(mRingRes);
            // The ring file path is taken from the item before any download starts, so callers can
            // know where the audio will be.
            mRingFile = item.getFilePath();
            lst.add(item);
        }
        if (mRingshow != null && !mRingshow.bgIsEmpty()) {
            String dlPath = StoragePaths.getInstance().getMvPhoneShowDirFor(mRingshow.id);
            // Uses the same directory and "pic" + index + extension naming as
            // RingShowItem.getDownloadItemList, so both produce the same file paths for the same
            // URLs. For example, index 2 becomes "pic2" plus its extension.
            mMvImgFiles = new ArrayList<>(mRingshow.bgImgs.size());
            for (int i = 0; i < mRingshow.bgImgs.size(); i++) {
                String dsUrl = mRingshow.bgImgs.get(i);
                if (StringUtils.isNotBlank(dsUrl)) {
                    String suffix = FileHelper.getExtension(dsUrl);
                    PicDownloadItem item = new PicDownloadItem(String.valueOf(i), dsUrl, "pic" + i + suffix, dlPath);
                    mMvImgFiles.add(item.getFilePath());
                    lst.add(item);
                }
            }
        }
        return lst;
    }
}
