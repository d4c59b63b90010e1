/*
 * Wraps one audio file from the app's assets so a player can read it through a raw file
 * descriptor. The constructor opens the asset at once and caches its descriptor, start offset and
 * length, which the getters hand out. close() releases the handle.
 */
package com.iflytek.lib.audioplayer.item;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.iflytek.lib.audioplayer.PlayerType;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 播放 assets 目录中的音频文件
 *
 */
public class AssetsPlayItem extends PlayableItem {

    /**
     * 文件名
     */
    public String mFileName;

    public AssetFileDescriptor mAssetFileDescriptor = null;
    public FileDescriptor mFD;
    public long mOffset;
    public long mLength;

    public AssetsPlayItem(Context context, String name) {
        if (null == name) {
            throw (new IllegalArgumentException("AssetsPlayItem: 文件名不能为空"));
        }

        try {
            mFileName = name;
            // openFd returns a descriptor into the packed application file, so the offset and
            // length below mark where this asset's bytes lie. openFd throws for assets stored
            // compressed, and that case surfaces as the 'file missing' exception.
            mAssetFileDescriptor = context.getAssets().openFd(mFileName);
            mFD = mAssetFileDescriptor.getFileDescriptor();
            mOffset = mAssetFileDescriptor.getStartOffset();
            mLength = mAssetFileDescriptor.getLength();
        } catch (IOException e) {
            e.printStackTrace();
            throw (new IllegalArgumentException("AssetsPlayItem: 文件不存在"));
        }
    }

    /**
     * 关闭文件句柄
     */
    public void close() {
        // The null check makes repeated calls harmless, and the descriptor is cleared even if
        // closing it fails.
        if (null != mAssetFileDescriptor) {
            try {
                mAssetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAssetFileDescriptor = null;
        }
    }

    public FileDescriptor getFileDescriptor() {
        return mFD;
    }

    public PlayableItem.PlayableItemType getItemType() {
        return PlayableItem.PlayableItemType.Type_Assets;
    }

    public long getLength() {
        return mLength;
    }

    public PlayerType getPlayerID() {
        return PlayerType.TypeAssets;
    }

    public long getStartOffset() {
        return mOffset;
    }

    public boolean isTheSame(PlayableItem item) {
        // Expects another AssetsPlayItem, since the cast throws ClassCastException otherwise; file
        // names are compared ignoring case.
        AssetsPlayItem localItem = (AssetsPlayItem) item;

        if ((null != mFileName) && mFileName.equalsIgnoreCase(localItem.mFileName)) {
            return true;
        } else {
            return false;
        }
    }
}
