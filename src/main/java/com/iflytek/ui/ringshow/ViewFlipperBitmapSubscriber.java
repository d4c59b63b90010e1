/*
 * Takes a bitmap delivered by an image-pipeline fetch and scales it with BitmapUtil. It then posts
 * it as message 1 to the controller's handler, which puts it in the flipper's first child and
 * reports its size to the listener. Failures are ignored.
 */
package com.iflytek.ui.ringshow;

import android.graphics.Bitmap;
import android.os.Message;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.iflytek.crop.BitmapUtil;

final class ViewFlipperBitmapSubscriber extends BaseBitmapDataSubscriber {

    final ViewFlipperController controller;

    @Override
    public final void onNewResultImpl(Bitmap bitmap) {
        if(bitmap != null) {
            bitmap = BitmapUtil.scaleBitmap(bitmap);
            // The message is sent only when a size listener exists, because the handler's case 1
            // calls that listener without a null check.
            if(this.controller.sizeListener != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = bitmap;
                this.controller.handler.sendMessage(message);
            }
        }
    }

    @Override
    public final void onFailureImpl(DataSource dataSource) {
    }

    ViewFlipperBitmapSubscriber(ViewFlipperController controller) {
        super();
        this.controller = controller;
    }
}
