/*
 * Wraps Fresco so views load images through static calls. initialize must run first; it sets a
 * disk cache factory and downsampling, and records success in a static flag that cleanMemCache
 * checks. Each load method turns its input into a Uri, with null or empty becoming Uri.EMPTY. It
 * then either sets that Uri on the view or builds an ImageRequest (resize, blur postprocessor,
 * low-resolution placeholder) that setController installs. Several methods are aliases that
 * forward to another.
 */
package com.iflytek.lib.basefunction.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Image loading into SimpleDraweeViews through Fresco: network URLs, local files and content URIs,
 * resources, resized and blurred images.
 */
public class FrescoHelper {

    private static final String TAG = "FrescoHelper";

    /**
     * Set only after Fresco.initialize returned without error; it blocks a second initialization
     * and lets cleanMemCache skip the pipeline until then.
     */
    private static boolean sInitialized;

    /**
     * Starts Fresco once, with the disk cache that waits for the privacy agreement.
     */
    public static synchronized void initialize(Context context) {
        // A null context or an earlier success makes this a no-op; a failed attempt leaves the
        // flag false, so a later call tries again.
        if (sInitialized || context == null) {
            return;
        }
        try {
            // The application context is used so the pipeline does not keep a short-lived
            // Activity.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setFileCacheFactory(new PrivacyAwareFileCacheFactory())
                    .setDownsampleEnabled(true)
                    .build();
            Fresco.initialize(context.getApplicationContext(), config);
            sInitialized = true;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Logger.log().e(TAG, "Fresco cannot start: " + e);
        }
    }

    /**
     * Null and empty strings both become Uri.EMPTY, so callers need not check the URL before
     * loading.
     */
    private static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setImageURI(toUri(url));
    }

    /**
     * The image decoded at (about) width x height pixels.
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height) {
        if (view == null) {
            return;
        }
        // A zero or negative size means no resize, so the plain load is used instead of building
        // ResizeOptions.
        if (width <= 0 || height <= 0) {
            loadImage(view, url);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(toUri(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        setController(view, request, null);
    }

    /**
     * The image at url, showing the image at lowResUrl (e.g. an asset) until it has come.
     */
    public static void loadImage(SimpleDraweeView view, String url, String lowResUrl) {
        if (view == null) {
            return;
        }
        // An empty lowResUrl gives no placeholder request; the raw string goes to
        // ImageRequest.fromUri, unlike url, which passes through toUri.
        ImageRequest lowRes = TextUtils.isEmpty(lowResUrl) ? null : ImageRequest.fromUri(lowResUrl);
        setController(view, ImageRequest.fromUri(toUri(url)), lowRes);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    public static void loadResizeImage(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    /**
     * A file of the device, by its path.
     */
    public static void loadFileImage(SimpleDraweeView view, String path) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            view.setImageURI(Uri.EMPTY);
        } else if (path.contains("://")) {
            view.setImageURI(Uri.parse(path));
        } else {
            view.setImageURI(Uri.parse("file://" + path));
        }
    }

    /**
     * A local image by its URI (content://, file://) or its path.
     */
    public static void loadLocalImage(SimpleDraweeView view, String uri) {
        loadFileImage(view, uri);
    }

    public static void loadResImage(SimpleDraweeView view, int resId) {
        if (view != null) {
            view.setImageURI(Uri.parse("res:///" + resId));
        }
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        loadResImage(view, resId);
    }

    /**
     * The image blurred by a box blur of blurRadius pixels, run iterations times.
     */
    public static void loadBlurImage(SimpleDraweeView view, String url, int iterations, int blurRadius) {
        if (view == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(toUri(url))
                .setPostprocessor(new BlurPostProcessor(blurRadius, view.getContext(), iterations))
                .build();
        setController(view, request, null);
    }

    public static void showUrlBlur(SimpleDraweeView view, String url, int iterations, int blurRadius) {
        loadBlurImage(view, url, iterations, blurRadius);
    }

    private static void setController(SimpleDraweeView view, ImageRequest request, ImageRequest lowRes) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setLowResImageRequest(lowRes)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Frees the decoded images held in memory.
     */
    public static void cleanMemCache() {
        // Does nothing until initialize has succeeded, so the pipeline is never asked for before
        // Fresco is set up.
        if (sInitialized) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
