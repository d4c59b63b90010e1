/*
 * Runs an EnViewFlipper that cycles through a list of image URLs. The constructor copies the URLs,
 * matches the flipper's child count to them, loads each child and sets a 5-second interval with
 * auto-start off. Each network child also gets a separate bitmap fetch. For child 1 that fetch
 * sets bit 2 of state, and flipping starts only once startFlippingIfReady sees bits 1 and 2 both
 * set and at least two URLs. Sizes reported by FinalImageListener are stored in imageSizes, and
 * setScaleType reads them to pick each child's scale type.
 */
package com.iflytek.ui.ringshow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.flipper.EnViewAnimator;
import com.iflytek.ringdiyclient.common.view.flipper.EnViewFlipper;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ViewFlipperController {
	/**
	 * When run, it sets bit 2 itself if bit 1 is already set. Its pending callbacks are removed
	 * from the flipper once flipping starts.
	 */
	FlipRunnable flipRunnable;
	EnViewFlipper flipper;
	ArrayList<String> urls;
	ImageSizeListener sizeListener;
	/**
	 * Bit flags that gate flipping. Bit 2 means the second image is ready, or FlipRunnable ran.
	 * startFlippingIfReady also requires bit 1.
	 */
	int state;
	/**
	 * Reference time for the load-time debug log in loadImageSize.
	 */
	long startTime;
	/**
	 * When true, child 0 loads its URL immediately even without a w/h query.
	 */
	private boolean forceLoad;
	private final int[] inAnimations;
	/**
	 * Width and height per child index, filled by FinalImageListener and read by setScaleType.
	 */
	SparseArray<int[]> imageSizes;

	public interface ImageSizeListener {
		void onSizeKnown(SimpleDraweeView view, int width, int height);
	}

	public ViewFlipperController(EnViewFlipper flipper,
			ArrayList<String> infoUrls, boolean forceLoad,
			ImageSizeListener listener) {
		state = 0;
		this.forceLoad = false;
		inAnimations = (new int[] { R.animator.property_top_left_scale_rotate,
				R.animator.property_scalexy_rotationy,
				R.animator.property_scale_set,
				R.animator.property_scalex_invert,
				R.animator.property_trans_scalexy_rotatex,
				R.animator.property_scale_center,
				R.animator.property_top_right_rotate,
				R.animator.property_fade_out_to_right_bottom,
				R.animator.property_rotationy,
				R.animator.property_fade_out_rotate,
				R.animator.property_fade_out_to_right_top,
				R.animator.property_fade_out_center,
				R.animator.property_fade_out_to_top,
				R.animator.property_fade_out_post,
				R.animator.property_rotation_invert });
		imageSizes = new SparseArray<int[]>();
		// Case 1 comes from ViewFlipperBitmapSubscriber. Returning false lets the Handler's own
		// handleMessage also run. The Handler is bound to the looper of the thread that builds
		// this controller.
		handler = new Handler(new android.os.Handler.Callback() {

			public final boolean handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;

				case 1:
					Bitmap scaleBitmap = (Bitmap) msg.obj;
					if (scaleBitmap != null) {
						((SimpleDraweeView) flipper.getChildAt(0))
								.setImageBitmap(scaleBitmap);
						sizeListener.onSizeKnown(
								(SimpleDraweeView) flipper.getChildAt(0),
								scaleBitmap.getWidth(),
								scaleBitmap.getHeight());
					}
					break;
				}
				return false;
			}
		});
		this.flipper = flipper;
		sizeListener = listener;
		this.forceLoad = forceLoad;
		// With null or empty URLs no children are created or loaded, and state stays 0.
		if (infoUrls != null && !infoUrls.isEmpty()) {
			setItems(infoUrls);
			state = 0;
			setupFlipper();
		}
	}

	/**
	 * Reuses the existing list when there is one. A one-element input becomes two entries, e.g.
	 * [a] becomes [a, a], so urls.size() > 1 can hold for flipping.
	 */
	final void setItems(ArrayList<String> infoUrls) {
		if (urls != null)
			urls.clear();
		else
			urls = new ArrayList<String>(
					infoUrls.size() != 1 ? infoUrls.size() : 2);
		urls.addAll(infoUrls);
		// a single image is duplicated so the flipper has two children
		if (infoUrls.size() == 1)
			urls.add(infoUrls.get(0));
	}

	/**
	 * Indexes outside the flipper's children are ignored.
	 */
	final void loadImage(int childIndex) {
		if (childIndex < 0 || childIndex >= flipper.getChildCount())
			return;
		String imgUrl = urls.get(childIndex);
		if (!FileSuffixUtils.isNetworkUrl(imgUrl)
				&& !imgUrl.startsWith("file:///"))
			imgUrl = (new StringBuilder("file:///")).append(imgUrl).toString();
		SimpleDraweeView imageView = (SimpleDraweeView) flipper
				.getChildAt(childIndex);
		if (childIndex > 0) {
			ImageLoader.loadImage(imageView, imgUrl, new FinalImageListener(
					childIndex, imageView));
			// Beyond child 1 the size fetch only logs timing, because postResult is false.
			loadImageSize(childIndex, imgUrl, childIndex == 1);
		} else {
			Matcher matcher = Pattern
					.compile("(.*)[?]w=([0-9]+)&h=([0-9]+)").matcher(imgUrl);
			if (forceLoad || imgUrl.startsWith("file:///") || matcher.matches())
				ImageLoader.loadImage(imageView, imgUrl,
						new FinalImageListener(childIndex, imageView));
			loadImageSize(childIndex, imgUrl, true);
		}
	}

	/**
	 * Only network URLs are fetched. A local child therefore never reaches the state update here,
	 * so a local child 1 does not set bit 2 through this path.
	 */
	private void loadImageSize(final int index, final String url,
			final boolean postResult) {
		if (FileSuffixUtils.isNetworkUrl(url)) {
			BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

				@Override
				public final void onNewResultImpl(Bitmap bitmap) {
					LogUtils.debug("ViewFlipperController", "image index" + index
							+ " load times:" + (System.currentTimeMillis() - startTime));
					// Results are acted on only when posting was requested and the bitmap is
					// present and not recycled. The work then moves onto the flipper's message
					// queue through post.
					if (postResult && bitmap != null && !bitmap.isRecycled()) {
						flipper.post(new Runnable() {

							@Override
							public final void run() {
								final SimpleDraweeView imageView = (SimpleDraweeView) flipper
										.getChildAt(index);
								// Child 0 reloads its URL immediately if its hierarchy shows no
								// drawable yet, and after 10000 ms if something is already
								// displayed.
								if (index == 0) {
									GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
									// load at once while nothing is shown yet, otherwise defer
									boolean noImage = hierarchy == null
											|| hierarchy.getTopLevelDrawable() == null;
									imageView.postDelayed(new Runnable() {

										@Override
										public final void run() {
											ImageLoader.loadImage(imageView, url,
													new FinalImageListener(0, imageView));
										}

									}, noImage ? 0L : 10000L);
								} else if (index == 1) {
									ImageLoader.loadImage(imageView, url,
											new FinalImageListener(index, imageView));
									// The second image is in, so bit 2 is set before checking
									// whether flipping can start.
									state = state | 2;
									startFlippingIfReady();
								} else {
									ImageLoader.loadImage(imageView, url,
											new FinalImageListener(index, imageView));
								}
							}

						});
					}
				}

				@Override
				public final void onFailureImpl(DataSource datasource) {
				}
			};
			ImageLoader.fetchBitmap(url, flipper.getContext(), subscriber);
		}
	}

	/**
	 * Requires urls to be set first. Children are matched to urls before animations are set and
	 * every child is loaded. Auto-start is off, so flipping waits for startFlippingIfReady.
	 */
	private void setupFlipper() {
		if (urls != null && !urls.isEmpty()) {
			adjustChildCount();
			flipper.setOutAnimation(R.anim.fade_out);
			flipper.setInAnimation(inAnimations);
			int count = flipper.getChildCount();
			for (int i = 0; i < count; i++)
				loadImage(i);

			flipper.setFlipInterval(5000);
			flipper.setAutoStart(false);
		}
	}

	/**
	 * Trims or grows the flipper's children until their count equals urls.size(). Surplus is
	 * removed by deleting index adapterSize repeatedly, e.g. 5 children and 3 URLs removes index 3
	 * twice. Missing children are inflated with a placeholder background and a transparent
	 * placeholder image.
	 */
	final void adjustChildCount() {
		int childCount = flipper.getChildCount();
		int adapterSize = urls.size();
		if (childCount > adapterSize) {
			for (int i = childCount - 1; i >= adapterSize; i--)
				flipper.removeViewAt(adapterSize);

		} else if (childCount < adapterSize) {
			for (int i = childCount; i < adapterSize; i++) {
				SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater
						.from(MyApplication.getAppContext()).inflate(
								R.layout.simple_drawee_view, null);
				imageView
						.setBackgroundResource(R.drawable.ring_show_sdv_placeholder);

				GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
				if (hierarchy != null)
					hierarchy
							.setPlaceholderImage(R.drawable.transparent);
				flipper.addView(imageView);
			}

		}
	}

	Handler handler;

	/**
	 * Records the final image's width and height under its child index and passes them on. Nothing
	 * happens when there is no size listener, image info or view.
	 */
	final class FinalImageListener extends BaseControllerListener<Object> {
		@Override
		public final void onFinalImageSet(String id, Object imageInfo,
									Animatable  anim) {
			ImageInfo info=(ImageInfo)imageInfo;
			if (sizeListener != null && info != null && view != null) {
				int[] imageSize = new int[] { info.getWidth(),
						info.getHeight() };
				imageSizes.put(index, imageSize);
				sizeListener.onSizeKnown(view, imageSize[0], imageSize[1]);
			}
		}

		private int index;
		private SimpleDraweeView view;

		public FinalImageListener(int index, SimpleDraweeView imageView) {
			this.index = index;
			view = imageView;
		}
	}

	/**
	 * Flipping starts only if it is not already running, there are at least two URLs, and bits 1
	 * and 2 are both set. For example, state 3 starts flipping and state 2 does not. Afterwards a
	 * pending FlipRunnable is removed.
	 */
	final void startFlippingIfReady() {
		if (flipper != null && !flipper.flipping && urls != null
				&& urls.size() > 1 && (state & 2) == 2
				&& (state & 1) == 1) {
			flipper.startFlipping();
			Log.e("ViewFlipperController", (new StringBuilder(
					"checkAndStartFlipping: ")).append(
					System.currentTimeMillis()).toString());
			if (flipper != null && flipRunnable != null)
				flipper.removeCallbacks(flipRunnable);
		}
	}

	/**
	 * Uses the given scale type only for children whose recorded height/width ratio exceeds 1.5.
	 * Others, and children with no recorded size, get FIT_CENTER. For example, 400x700 gives 1.75
	 * and takes scaleType, while 400x500 gives 1.25 and gets FIT_CENTER.
	 */
	public final void setScaleType(ScalingUtils.ScaleType scaleType) {
		if (flipper != null && flipper.getChildCount() > 0) {
			int cout = flipper.getChildCount();
			for (int i = 0; i < cout; i++) {
				SimpleDraweeView childAt = (SimpleDraweeView) flipper
						.getChildAt(i);
				if (childAt != null) {
					GenericDraweeHierarchy hierarchy = childAt.getHierarchy();
					// A child without a hierarchy ends the whole loop, so later children keep
					// their current scale type.
					if (hierarchy == null)
						break;
					int[] imageSize = imageSizes.get(i);
					if (imageSize != null && imageSize.length == 2) {
						float imageRatio = imageSize[0];
						imageRatio = imageSize[1] / imageRatio;
						if (imageRatio > 1.5)
							hierarchy.setActualImageScaleType(scaleType);
						else
							hierarchy
									.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
					} else {
						hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
					}
				}
			}

		}
	}

	/**
	 * Sets the start values of the translation animators to the flipper's
	 * current size, keeping the sign of each original start value.
	 */
	public final void applyTranslation() {
		if (flipper != null) {
			EnViewAnimator viewAnimator = flipper;
			long currentTimeMillis = System.currentTimeMillis();

			if (viewAnimator.animators != null && !viewAnimator.animators.isEmpty())
				for (Object anAnimation : viewAnimator.animators) {
					final int viewWidth = viewAnimator.getWidth();
					final int viewHeight = viewAnimator.getHeight();
					// Only ObjectAnimator children of AnimatorSets are changed; other animators
					// are left as they are.
					if (anAnimation instanceof AnimatorSet) {
						AnimatorSet set = (AnimatorSet) anAnimation;
						ArrayList nodes = new ArrayList();
						for (Animator node : set.getChildAnimations()) {
							nodes.add(node);
						}

						if (!nodes.isEmpty()) {
							Iterator iterator = nodes.iterator();
							do {
								if (!iterator.hasNext())
									break;
								Object node = iterator.next();
								if (node instanceof ObjectAnimator) {
									String propertyName = ((ObjectAnimator) node).getPropertyName();
									if ("translationY".equals(propertyName)) {
										for (PropertyValuesHolder animKeyFrame : ((ObjectAnimator) node).getValues()) {
											String keyframe = animKeyFrame
													.toString();
											// The second whitespace-separated token of the
											// holder's toString() is parsed as the old start
											// value. A negative value gives a start of -height,
											// anything else gives +height, and the end is always
											// 0. For example, an old start of -300 on a
											// 1280-pixel-tall flipper becomes -1280 to 0.
											String[] s = keyframe.split("[\\u0020]+");
											float value = -viewHeight;
											if (!(s.length > 1 ? Float
													.valueOf(s[1]).floatValue() < 0.0F
													: false)) {
												value = viewHeight;
											}
											animKeyFrame.setFloatValues(new float[] { value,
													(float) 0 });
										}

									} else if ("translationX"
											.equals(propertyName)) {
										for (PropertyValuesHolder animKeyFrame : ((ObjectAnimator) node).getValues()) {
											String keyframe = animKeyFrame
													.toString();
											String[] s = keyframe.split("[\\u0020]+");
											// Same rule as translationY but with the width: a
											// negative old start gives -width, otherwise +width.
											float value = -viewWidth;
											if (!(s.length > 1 ? Float
													.valueOf(s[1]).floatValue() < 0.0F
													: false)) {
												value = viewWidth;
											}
											animKeyFrame.setFloatValues(new float[] { value,
													(float) 0 });
										}
									}
								}
							} while (true);
						}
					}
				}

		}
	}

	/**
	 * Once bit 1 is set and flipping has not begun, it marks bit 2 as if the second image were
	 * ready and tries to start flipping.
	 */
	final class FlipRunnable implements Runnable {

		@Override
		public final void run() {
			if (flipper != null && !flipper.flipping
					&& (state & 1) == 1) {
				state = state | 2;
				startFlippingIfReady();
			}
		}

		private FlipRunnable() {
		}
	}
}
