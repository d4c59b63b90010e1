/*
 * Turns a path or url into a Uri with buildImageUri and sends it one of two ways. A
 * SimpleDraweeView gets a new Fresco controller. Any other ImageView gets a bitmap decoded by
 * fetch and copied in on the main thread. sAsked remembers the last uri requested for each plain
 * view, so a late result from an earlier request is dropped. Most public methods are aliases of
 * loadImage or into, and the sizing helpers return the url unchanged. The bitmap, preload and
 * cache calls first check Fresco.hasBeenInitialized and fall back to null, zero or a failed
 * result.
 */
package com.iflytek.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures through Fresco: into a SimpleDraweeView by its controller, into a plain ImageView
 * as a decoded bitmap, or as a bitmap for a callback. Local paths, file uris, resource ids and
 * network urls are accepted.
 */
public final class ImageLoader {

	/** The picture last asked for each plain ImageView (its tag stays the caller's). */
	private static final Map<ImageView, Uri> sAsked = Collections.synchronizedMap(new WeakHashMap<ImageView, Uri>());

	/** Told the bitmap of loadImage / loadBitmap; a failed load gives null. */
	public interface ImageLoadCallback {
		/**
		 * fetch always calls onImageLoaded. Its default forwards to onBitmapLoaded, so an
		 * implementation may override either method.
		 */
		default void onImageLoaded(Bitmap bitmap) {
			onBitmapLoaded(bitmap);
		}

		default void onBitmapLoaded(Bitmap bitmap) {
		}
	}

	/** Told the outcome of a numbered load. */
	public interface ImageLoadListener {
		void onLoadImageComplete(int loaderId, Bitmap bitmap);

		void onLoadImageFailed(int loaderId, String uri, int err);
	}

	private ImageLoader() {
	}

	/** Uri of a network url, a content/file/res uri, or a local path (as a file uri). */
	public static Uri buildImageUri(String pathOrUrl) {
		// A null or empty input gives a null uri, which clears a plain ImageView and makes bitmap
		// loads report null.
		if (pathOrUrl == null || pathOrUrl.length() == 0) {
			return null;
		}
		if (pathOrUrl.startsWith("/")) {
			return Uri.fromFile(new File(pathOrUrl));
		}
		return Uri.parse(pathOrUrl);
	}

	/** The picture at its own size: the server gives no resized copies. */
	public static String buildSizedUrl(String url, int width, int height) {
		return url;
	}

	public static String toThumbnailUrl(String url) {
		return url;
	}

	public static String getThumbnailUrl(String url) {
		return url;
	}

	// ---- into views ----

	private static void into(ImageView view, Uri uri, ControllerListener listener, boolean animate) {
		if (view == null) {
			return;
		}
		if (view instanceof SimpleDraweeView) {
			SimpleDraweeView dv = (SimpleDraweeView) view;
			// Passing the view's current controller lets the builder reuse it instead of creating
			// a new one for each load. animate decides whether gif or webp pictures start playing
			// by themselves.
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(uri)
					.setAutoPlayAnimations(animate)
					.setControllerListener(listener)
					.setOldController(dv.getController())
					.build();
			dv.setController(controller);
			return;
		}
		if (uri == null) {
			view.setImageDrawable(null);
			return;
		}
		// The view is held only weakly, so a pending fetch does not keep it alive; sAsked is a
		// WeakHashMap for the same reason.
		final java.lang.ref.WeakReference<ImageView> ref = new java.lang.ref.WeakReference<ImageView>(view);
		sAsked.put(view, uri);
		final Uri expected = uri;
		fetch(uri, new ImageLoadCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				ImageView v = ref.get();
				// Only the result for the uri most recently requested for this view is applied. If
				// A is requested and then B, and A arrives last, sAsked holds B and A is
				// discarded.
				if (v != null && bitmap != null && expected.equals(sAsked.get(v))) {
					// The copy gives the view its own bitmap, because the one Fresco hands the
					// subscriber is valid only during the callback. A null config falls back to
					// ARGB_8888 because copy needs a config.
					v.setImageBitmap(bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
				}
			}
		});
	}

	public static void loadImage(ImageView view, String url) {
		into(view, buildImageUri(url), null, false);
	}

	public static void loadImage(ImageView view, File file) {
		into(view, file == null ? null : Uri.fromFile(file), null, false);
	}

	/**
	 * The listener only reaches SimpleDraweeView loads; a plain ImageView never reports to it.
	 */
	public static void loadImage(ImageView view, String url, ControllerListener listener) {
		into(view, buildImageUri(url), listener, false);
	}

	public static void load(ImageView view, String url) {
		loadImage(view, url);
	}

	public static void load(ImageView view, String url, ControllerListener listener) {
		loadImage(view, url, listener);
	}

	public static void display(ImageView view, String url) {
		loadImage(view, url);
	}

	/**
	 * The context is ignored; this is the same as loadImage(view, url).
	 */
	public static void display(ImageView view, String url, Context context) {
		loadImage(view, url);
	}

	public static void displayImage(ImageView view, String url) {
		loadImage(view, url);
	}

	public static void loadRemoteImage(ImageView view, String url) {
		loadImage(view, url);
	}

	public static void loadImageWithContext(ImageView view, String url, Context context) {
		loadImage(view, url);
	}

	public static void loadLocalImage(ImageView view, String path) {
		loadImage(view, path);
	}

	public static void displayLocal(ImageView view, String path) {
		loadImage(view, path);
	}

	public static void displayLocalImage(ImageView view, String path) {
		loadImage(view, path);
	}

	public static void displayUriImage(ImageView view, Uri uri, Context context) {
		into(view, uri, null, false);
	}

	public static void displayResource(ImageView view, int resId) {
		// The resource id becomes the path of a res-scheme uri for Fresco to resolve.
		into(view, new Uri.Builder().scheme("res").path(String.valueOf(resId)).build(), null, false);
	}

	public static void displayResImage(ImageView view, int resId) {
		displayResource(view, resId);
	}

	/** Loads an animated picture (gif, webp) and starts it once it is shown. */
	public static void displayAnimated(ImageView view, String url, ControllerListener listener) {
		into(view, buildImageUri(url), listener, true);
	}

	public static void loadImageWithListener(ImageView view, String url, ControllerListener listener) {
		// Same as displayAnimated: animations start by themselves.
		into(view, buildImageUri(url), listener, true);
	}

	// ---- bitmaps ----

	private static void fetch(Uri uri, final ImageLoadCallback callback) {
		// Without a uri or an initialized Fresco, the callback gets null at once, on the calling
		// thread rather than through the main-thread executor.
		if (uri == null || !Fresco.hasBeenInitialized()) {
			if (callback != null) {
				callback.onImageLoaded(null);
			}
			return;
		}
		fetchBitmap(uri, new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				if (callback != null) {
					callback.onImageLoaded(bitmap);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				if (callback != null) {
					callback.onImageLoaded(null);
				}
			}
		});
	}

	private static void fetchBitmap(Uri uri, BaseBitmapDataSubscriber subscriber) {
		ImageRequest request = ImageRequest.fromUri(uri);
		// The decoded-image request has no caller context. Subscribing with
		// UiThreadImmediateExecutorService delivers results on the main thread, right away if
		// already there.
		DataSource<CloseableReference<CloseableImage>> ds = Fresco.getImagePipeline().fetchDecodedImage(request, null);
		ds.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
	}

	/** Decodes the picture; the callback runs on the main thread, with null on failure. */
	public static void loadImage(String url, Context context, ImageLoadCallback callback) {
		fetch(buildImageUri(url), callback);
	}

	public static void loadBitmap(String url, Context context, ImageLoadCallback callback) {
		fetch(buildImageUri(url), callback);
	}

	public static void loadBitmap(String url, Context context, BaseBitmapDataSubscriber subscriber) {
		// Delegates to fetchBitmap(String, Context, BaseBitmapDataSubscriber), so the same
		// fallback applies.
		fetchBitmap(url, context, subscriber);
	}

	public static void fetchBitmap(String url, Context context, BaseBitmapDataSubscriber subscriber) {
		Uri uri = buildImageUri(url);
		if (uri == null || !Fresco.hasBeenInitialized()) {
			if (subscriber != null) {
				// Instead of staying silent, an already-failed data source sends the subscriber
				// its failure callback, so every subscriber receives one outcome.
				DataSource<CloseableReference<CloseableImage>> failed =
						DataSources.immediateFailedDataSource(new IllegalStateException("no image to load"));
				failed.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
			}
			return;
		}
		fetchBitmap(uri, subscriber);
	}

	/** Downloads the picture into the disk cache without decoding it. */
	public static void preload(String url) {
		Uri uri = buildImageUri(url);
		if (uri != null && Fresco.hasBeenInitialized()) {
			// Only the encoded bytes are stored; nothing is decoded and the returned data source
			// is not kept.
			Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
		}
	}

	// ---- cache ----

	/** The disk cache file of the url's picture, or null when it is not cached. */
	public static File getCacheFile(String url) {
		Uri uri = buildImageUri(url);
		if (uri == null || !Fresco.hasBeenInitialized()) {
			return null;
		}
		// The key is built the same way the pipeline keys encoded entries, so this finds what
		// fetch or preload stored; a miss gives a null resource.
		CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
		BinaryResource res = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
		if (res instanceof FileBinaryResource) {
			return ((FileBinaryResource) res).getFile();
		}
		return null;
	}

	/** Bytes held by the picture disk caches. */
	public static long getCacheSize() {
		if (!Fresco.hasBeenInitialized()) {
			return 0;
		}
		ImagePipelineFactory f = ImagePipelineFactory.getInstance();
		// Sums the main and small-image disk caches; Math.max keeps a negative sum from being
		// reported.
		long size = f.getMainFileCache().getSize();
		size += f.getSmallImageFileCache().getSize();
		return Math.max(0, size);
	}

	/** Empties the memory and disk caches of pictures. */
	public static void clearCache() {
		if (Fresco.hasBeenInitialized()) {
			// Clears both the memory and disk caches of the pipeline.
			Fresco.getImagePipeline().clearCaches();
		}
	}
}
