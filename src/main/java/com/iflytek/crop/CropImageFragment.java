/*
 * Hosts a CropImageView for the manual crop of one photo inside SelectPhotoActivity. Parameters
 * arrive through newInstance or updateParams; setParams strips a file scheme from the paths and
 * keeps copies of the matrices. onCreateView builds the view and loads the image, which is decoded
 * with CropTask's sampling and then rotated upright. confirmCrop renders the framed part at output
 * size, writes it as JPEG and reports the image and frame matrices to the host, while cancelCrop
 * only reports the matrices. Both finish through back, which pops the back stack and switches the
 * host to the page that was below.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 手动裁剪页：在 CropImageView 中调整原图，确认时把框内的部分存为输出大小的 JPEG（destinationPath）
 * 并交给选图界面；取消时只记下这次调整的位置。两种情况都回到上一页。
 */
public class CropImageFragment extends Fragment {

    /**
     * All of these fields are filled only by setParams; cropMatrix and displayMatrix are private
     * copies, so later edits to the caller's matrices do not reach this page.
     */
    private boolean single;
    private String sourcePath;
    private String destinationPath;
    private int outputWidth;
    private int outputHeight;
    private Matrix cropMatrix;
    private int rotation;
    private Matrix displayMatrix;
    private CropImageView cropView;

    public static CropImageFragment newInstance(boolean single, String sourcePath, String destinationPath,
                                                int outputWidth, int outputHeight, Matrix cropMatrix,
                                                int rotation, Matrix displayMatrix) {
        CropImageFragment fragment = new CropImageFragment();
        fragment.setParams(single, sourcePath, destinationPath, outputWidth, outputHeight, cropMatrix,
                rotation, displayMatrix);
        return fragment;
    }

    private void setParams(boolean single, String sourcePath, String destinationPath, int outputWidth,
                           int outputHeight, Matrix cropMatrix, int rotation, Matrix displayMatrix) {
        this.single = single;
        // Plain paths are needed because both decode and File take file-system paths, not uris.
        this.sourcePath = stripScheme(sourcePath);
        this.destinationPath = stripScheme(destinationPath);
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.cropMatrix = cropMatrix == null ? null : new Matrix(cropMatrix);
        this.rotation = rotation;
        this.displayMatrix = displayMatrix == null ? null : new Matrix(displayMatrix);
    }

    /** 换一张照片裁剪（裁剪页已显示时直接换图） */
    public void updateParams(boolean single, String sourcePath, String destinationPath, int outputWidth,
                             int outputHeight, Matrix cropMatrix, int rotation, Matrix displayMatrix) {
        setParams(single, sourcePath, destinationPath, outputWidth, outputHeight, cropMatrix, rotation,
                displayMatrix);
        // cropView is null until onCreateView runs, and onCreateView loads the image itself, so
        // reloading here only matters once the view exists.
        if (cropView != null) {
            loadImage();
        }
    }

    private static String stripScheme(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cropView = new CropImageView(getActivity());
        cropView.setBackgroundColor(0xff000000);
        loadImage();
        return cropView;
    }

    private void loadImage() {
        // The larger output side is used as the minimum side, so sampling keeps enough pixels for
        // either orientation; for a 720x1280 output the decoded shortest side stays at least 1280
        // when the source has that many pixels.
        cropView.setImage(decode(sourcePath, rotation, Math.max(outputWidth, outputHeight)),
                outputWidth, outputHeight, cropMatrix);
    }

    /** 采样解码（最短边不小于 minSide）并转正，解码失败为 null */
    static Bitmap decode(String path, int rotation, int minSide) {
        if (path == null) {
            return null;
        }
        Bitmap bmp = CropTask.decode(path, minSide);
        // Any multiple of 360, including 0, skips the rotation.
        if (bmp != null && rotation % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            Bitmap turned = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            // createBitmap can hand back the same instance, so the source is recycled only when a
            // new bitmap was made; otherwise the returned image would be recycled.
            if (turned != bmp) {
                bmp.recycle();
            }
            bmp = turned;
        }
        return bmp;
    }

    /** 确认裁剪：存文件，交给选图界面，回到上一页 */
    public void confirmCrop() {
        // The host must be a SelectPhotoActivity. When the fragment is detached or its view was
        // never created, nothing is saved or reported.
        SelectPhotoActivity host = (SelectPhotoActivity) getActivity();
        if (host == null || cropView == null) {
            return;
        }
        Bitmap out = cropView.getCroppedBitmap(outputWidth, outputHeight);
        boolean saved = false;
        if (out != null && destinationPath != null) {
            try {
                File file = new File(destinationPath);
                // The return value of mkdirs is not checked; if the directory cannot be made, the
                // FileOutputStream constructor throws and the catch marks the save as failed.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    saved = out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } finally {
                    // Closing happens even when compress throws. A close failure is caught below
                    // and also counts as a failed save.
                    fos.close();
                }
            } catch (Exception e) {
                saved = false;
            }
            // The rendered bitmap is only needed for writing, so it is recycled whether or not the
            // save worked.
            out.recycle();
        }
        if (saved) {
            // The image matrix and frame matrix let a later crop of the same photo restore the
            // same placement.
            host.onCropFinished(sourcePath, destinationPath, cropView.getImageMatrixCopy(), rotation,
                    cropView.getFrameMatrix(), null);
        } else {
            // A failed save still returns to the previous page after the toast.
            host.toast("裁剪失败");
        }
        back(host);
    }

    /** 取消裁剪：只记下这次调整的位置，回到上一页 */
    public void cancelCrop() {
        SelectPhotoActivity host = (SelectPhotoActivity) getActivity();
        if (host == null) {
            return;
        }
        if (cropView != null) {
            host.updateCropMatrix(sourcePath, cropView.getImageMatrixCopy(), rotation, cropView.getFrameMatrix(),
                    null);
        }
        back(host);
    }

    private void back(SelectPhotoActivity host) {
        FragmentManager fm = host.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // The name of the entry under the top one is read before popping, because that entry
        // becomes the visible page afterwards. A missing or empty name falls back to the album
        // page.
        String below = count >= 2 ? fm.getBackStackEntryAt(count - 2).getName() : null;
        host.popBackStackOnce();
        host.setCurrentPath("");
        host.switchPage(below == null || below.length() == 0 ? AlbumFragment.class.getSimpleName() : below);
    }
}
