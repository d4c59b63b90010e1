/*
 * Custom view for placing an image under a fixed crop frame. The bitmap is drawn through
 * imageMatrix, and a centred frame with the output's width-to-height ratio and a 5% margin has the
 * area around it darkened and a white border. One-finger drags translate and pinches scale about
 * the gesture focus; every edit goes into imageMatrix. place recomputes the frame on each size
 * change and positions the image either from a saved matrix or so that it covers the frame.
 * getCroppedBitmap maps the frame onto an output bitmap through the same matrix.
 */
package com.iflytek.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪视图：图片按 imageMatrix 画出，中间是一个输出宽高比的裁剪框，框外变暗；单指拖动、双指缩放图片。
 * getCroppedBitmap 把框内的部分画成输出大小的位图。
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    private final RectF frame = new RectF();
    private int aspectW = 1;
    private int aspectH = 1;
    /**
     * Saved transform from an earlier session, applied by place the first time the image is
     * positioned. null means the image is fitted to cover the frame instead.
     */
    private Matrix pendingMatrix;
    /**
     * Whether imageMatrix has already been set up for the current bitmap. place still recomputes
     * the frame when this is true, but leaves the image alone.
     */
    private boolean placed;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide, converted to pixels with the screen density.
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so the scales multiply over
                // a pinch. Scaling about the focus keeps the point under the fingers in place.
                float s = detector.getScaleFactor();
                imageMatrix.postScale(s, s, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置图片与输出宽高比；matrix 为上次调整后的图片变换（单位矩阵或 null 时图片铺满裁剪框居中）
     */
    public void setImage(Bitmap bitmap, int aspectW, int aspectH, Matrix matrix) {
        this.bitmap = bitmap;
        this.aspectW = aspectW > 0 ? aspectW : 1;
        this.aspectH = aspectH > 0 ? aspectH : 1;
        // An identity matrix is treated like null, so a photo that was never adjusted is fitted to
        // cover the frame.
        this.pendingMatrix = matrix == null || matrix.isIdentity() ? null : new Matrix(matrix);
        this.placed = false;
        // Before layout the size is 0; onSizeChanged then does the placing once the size is known.
        if (getWidth() > 0 && getHeight() > 0) {
            place(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A size change re-places the image, so any drag or zoom made since setImage is
            // replaced by pendingMatrix or by the covering fit.
            placed = false;
            place(w, h);
        }
    }

    private void place(int w, int h) {
        // Example for a 1080x1920 view and a 9:16 ratio: margin 54, available 972x1812, fh =
        // 972*16/9 = 1728, which fits, so the frame is 972x1728 with its top-left corner at (54,
        // 96).
        float margin = Math.min(w, h) * 0.05f;
        float availW = w - 2 * margin;
        float availH = h - 2 * margin;
        float fw = availW;
        float fh = fw * aspectH / aspectW;
        if (fh > availH) {
            fh = availH;
            fw = fh * aspectW / aspectH;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (bitmap == null || placed) {
            return;
        }
        if (pendingMatrix != null) {
            imageMatrix.set(pendingMatrix);
        } else {
            // The larger of the two scales makes the image cover the whole frame. A 1000x1000
            // bitmap under a 972x1728 frame gets scale 1.728, becomes 1728x1728 and is shifted
            // left by 864 - 540 = 324 to centre it.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                    frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        placed = true;
    }

    /** 当前的图片变换 */
    public Matrix getImageMatrixCopy() {
        // Returns a copy, so callers cannot change what is drawn.
        return new Matrix(imageMatrix);
    }

    /** 裁剪框的位置：把单位正方形映射到裁剪框的变换 */
    public Matrix getFrameMatrix() {
        Matrix m = new Matrix();
        // Maps the unit square onto the frame. The frame (54, 96, 1026, 1824) gives scale 972 by
        // 1728 plus a translation of 54 by 96.
        m.setRectToRect(new RectF(0, 0, 1, 1), frame, Matrix.ScaleToFit.FILL);
        return m;
    }

    /**
     * 框内的部分画成 outW x outH 的位图（框超出图片的地方为黑色）；没有图片时为 null。
     * 视图还没有大小时按输出大小摆放。
     */
    public Bitmap getCroppedBitmap(int outW, int outH) {
        if (bitmap == null || outW <= 0 || outH <= 0) {
            return null;
        }
        // The frame is empty only while the view has never been sized. place then treats the
        // output size as the view size, which also places the image if that has not happened yet.
        if (frame.isEmpty()) {
            place(outW, outH);
        }
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Parts of the frame that the image does not cover stay black in the output.
        canvas.drawColor(Color.BLACK);
        Matrix m = new Matrix(imageMatrix);
        m.postTranslate(-frame.left, -frame.top);
        // The matrix goes from bitmap to view coordinates, then to frame-relative coordinates,
        // then to output pixels. A 972-wide frame rendered into 720 pixels is scaled by about
        // 0.741.
        m.postScale(outW / frame.width(), outH / frame.height());
        canvas.drawBitmap(bitmap, m, paint);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        int w = getWidth();
        int h = getHeight();
        // Four bands around the frame: the top and bottom bands span the full width, and the side
        // bands only cover the frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, w, frame.top, shade);
        canvas.drawRect(0, frame.bottom, w, h, shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so pinch state is known before the drag
        // logic runs.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are applied only with a single pointer and no pinch in progress. The last
                // position is still updated, so the first drag after a pinch does not jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from a finger that stays down: pointer 1
                // if pointer 0 lifted, otherwise pointer 0. Without this the next move would jump
                // by the distance between the fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
