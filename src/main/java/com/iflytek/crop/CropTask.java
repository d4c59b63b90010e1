/*
 * Processes one selected photo as a Runnable. run builds a unique file name in the temporary crop
 * directory and calls process. process decodes the photo with sampling, rotates it by its EXIF
 * orientation, optionally cuts the centred region with the configured ratio, downscales it to the
 * maximum width and writes JPEG at quality 90. The resulting path, or null on failure, is written
 * into info, finished is set, and a snapshot of the callbacks is notified unless the task was
 * cancelled. Cancellation is only checked before processing starts and after it ends, and a task
 * that has finished can no longer be cancelled.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.iflytek.ui.helper.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 一张已选照片的后台处理：按拍摄方向转正，autoCrop 时取中间一块符合配置宽高比的区域，缩放到不超过
 * 配置的最大宽度，以 JPEG 存入临时裁剪目录；结果写回 PhotoProcessInfo（失败时目标路径为空），
 * 再告知各回调。cancel 之后不再处理也不再回调。
 */
public class CropTask implements Runnable {

    /** 任务结束（成功或失败）时在处理线程上回调 */
    public interface TaskCallback {
        void onTaskFinished(CropTask task, PhotoProcessInfo info);
    }

    /**
     * Shared with whoever created the task; run writes the destination path into it.
     */
    final PhotoProcessInfo info;
    private final boolean autoCrop;
    /**
     * Guarded by this object's lock. The constructor adds at most one callback, and removeCallback
     * takes callbacks out.
     */
    private final List<TaskCallback> callbacks = new ArrayList<TaskCallback>();
    /**
     * Volatile because other threads read it to decide whether all work is done.
     */
    public volatile boolean finished;
    private volatile boolean cancelled;

    public CropTask(PhotoProcessInfo info, TaskCallback callback, boolean autoCrop) {
        this.info = info;
        this.autoCrop = autoCrop;
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(TaskCallback callback) {
        callbacks.remove(callback);
    }

    /** 取消任务；mayInterrupt 与 Future 的写法一致，这里处理中的图片也不再回调 */
    public boolean cancel(boolean mayInterrupt) {
        // Only sets a flag; a running process call is not interrupted, and mayInterrupt is not
        // used. Returns false once the task has finished.
        if (finished) {
            return false;
        }
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        String dest = null;
        try {
            String dir = StoragePaths.getTmpCropDir();
            // The hex hash of the original path plus the nano time keeps repeated runs for the
            // same photo from sharing a file.
            File out = new File(dir, "crop_" + Integer.toHexString(info.getOriginalPath().hashCode())
                    + "_" + System.nanoTime() + ".jpg");
            if (process(info.getOriginalPath(), info.getConfig(), autoCrop, out)) {
                dest = out.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dest = null;
        }
        // The path is stored even if the task was cancelled meanwhile; only the callbacks are
        // skipped.
        info.setDestinationPath(dest);
        finished = true;
        if (cancelled) {
            return;
        }
        TaskCallback[] copy;
        // The copy is taken under the lock and the callbacks run outside it, so a callback removed
        // during delivery cannot break the loop.
        synchronized (this) {
            copy = callbacks.toArray(new TaskCallback[callbacks.size()]);
        }
        for (TaskCallback cb : copy) {
            cb.onTaskFinished(this, info);
        }
    }

    /**
     * 处理一张图片并存为 out；源图不能解码或写文件失败时返回 false
     */
    static boolean process(String srcPath, PhotoProcessConfig config, boolean crop, File out) throws Exception {
        if (srcPath == null || config == null) {
            return false;
        }
        int maxWidth = config.getMaxWidth();
        // 裁剪时保留的一边可能只是最短边的 scaleW/scaleH，采样后要仍够最大宽度
        int minSide = maxWidth;
        if (crop && config.getScaleW() > 0 && config.getScaleH() > 0) {
            // With maxWidth 720 and a 9:16 ratio, minSide = 720*16/9 = 1280, using integer
            // division.
            minSide = maxWidth * Math.max(config.getScaleW(), config.getScaleH())
                    / Math.min(config.getScaleW(), config.getScaleH());
        }
        Bitmap src = decode(srcPath, minSide);
        if (src == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        int degrees = readRotation(srcPath);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        int x = 0;
        int y = 0;
        int w = src.getWidth();
        int h = src.getHeight();
        // A 90 or 270 degree turn swaps width and height in the upright result.
        boolean turned = degrees == 90 || degrees == 270;
        if (crop && config.getScaleW() > 0 && config.getScaleH() > 0) {
            // 转正后的宽高比要等于 scaleW:scaleH；在源图坐标中取中间一块
            float ratio = turned ? (float) config.getScaleH() / config.getScaleW()
                    : (float) config.getScaleW() / config.getScaleH();
            // Wider than the ratio means trimming columns, otherwise rows. For a 4000x3000 source
            // with ratio 0.5625, cw = round(3000*0.5625) = 1688 and x = (4000-1688)/2 = 1156.
            // Math.max keeps at least one pixel.
            if ((float) w / h > ratio) {
                int cw = Math.max(1, Math.round(h * ratio));
                x = (w - cw) / 2;
                w = cw;
            } else {
                int ch = Math.max(1, Math.round(w / ratio));
                y = (h - ch) / 2;
                h = ch;
            }
        }
        // After a quarter turn the kept height becomes the upright width. A 1688-pixel upright
        // width against a maximum of 720 gives scale s of about 0.4265.
        int uprightWidth = turned ? h : w;
        if (uprightWidth > maxWidth) {
            float s = (float) maxWidth / uprightWidth;
            matrix.postScale(s, s);
        }
        // createBitmap applies the rotation and scale to the chosen region in one step, with
        // filtering.
        Bitmap result = Bitmap.createBitmap(src, x, y, w, h, matrix, true);
        // Errors from opening or writing the file propagate to run, which records the task as
        // failed.
        FileOutputStream fos = new FileOutputStream(out);
        try {
            return result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
            // createBitmap can return src itself, so result is recycled only when it is a
            // different bitmap; src is always recycled.
            if (result != src) {
                result.recycle();
            }
            src.recycle();
        }
    }

    /**
     * 解码图片文件，按 2 的幂采样到最短边不小于 minSide（minSide 不大于 0 时不采样）；不能解码时为 null
     */
    static Bitmap decode(String path, int minSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first pass only reads the image size; an undecodable file leaves a non-positive size
        // and yields null.
        decodeStream(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the shortest side would still be at least minSide after the
        // next halving. For 4000x3000 with minSide 1280: 3000/2 = 1500 passes, 3000/4 = 750 fails,
        // so the sample is 2 and the decoded image is 2000x1500.
        while (minSide > 0 && Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= minSide) {
            sample *= 2;
        }
        // Fresh options, so the bounds-only flag from the first pass is not carried into the real
        // decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return decodeStream(path, opts);
    }

    /**
     * Any exception, including a missing file, gives null.
     */
    private static Bitmap decodeStream(String path, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // 关闭失败不影响结果
                }
            }
        }
    }

    /**
     * Only the three plain rotations map to degrees; every other orientation value, and any error
     * reading the EXIF data, gives 0.
     */
    static int readRotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            // 读不到方向时按原样处理
        }
        return 0;
    }
}
