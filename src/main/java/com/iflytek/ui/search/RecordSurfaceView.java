/*
 * Draws the recording animation on a transparent SurfaceView placed above the window.
 * drawOutCircleAnination starts a background thread that loops while mOutSideAnimation is true.
 * Each frame it clears the canvas, draws an outer ring that grows to mMaxmRadiusOut and restarts,
 * and draws a filled volume ring that eases toward mTargetRadius. setTarget sets that radius from
 * a 0 to 20 volume, and clearing the flag ends the thread after its current frame.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DensityUtils;

public class RecordSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private int mStartRadius = 100; // 圆圈出发点
	private int mMaxmRadiusOut = 400; // 外圆圈终止点
	private SurfaceHolder holder;
	private Canvas mCanvas;
	private Paint mOutSideCirclePaint;
	private Paint mGradientPaint;
	private Paint mGradientPaint2;

	private int mWidth = 0;
	private int mHeight = 0;
	private float mMin_radius = 0;
	private float mCurRecordingRadius;
	private float mRecordingRadiusStep;
	private float mOutSideCircelStep;

	private int mCenterRecordRadius;
	private float mTargetRadius;
	private int mWaveStrokeWidth;
	private int mWaveStrokeColor;
	private int mWaveStrokeColor2;
	private volatile boolean mOutSideAnimation;
	private Context mContext;

	public RecordSurfaceView(Context context)
	{
		super(context);
		mContext = context;
		initSurfaceView();
	}

	public RecordSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initSurfaceView();
	}

	private void initSurfaceView()
	{
		mOutSideCirclePaint = new Paint();
		mOutSideCirclePaint.setAntiAlias(true);
		mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
		mOutSideCirclePaint.setStrokeWidth(DensityUtils.dpToPx(1, mContext));
		mOutSideCirclePaint.setStyle(Paint.Style.STROKE);

		mGradientPaint = new Paint();
		mGradientPaint.setAntiAlias(true);
		mGradientPaint.setStyle(Paint.Style.STROKE);

		mGradientPaint2 = new Paint();
		mGradientPaint2.setAntiAlias(true);
		mGradientPaint2.setStyle(Paint.Style.STROKE);

		holder = getHolder();
		holder.addCallback(this);

		// 向上提升一个级别，避免被背景图所遮挡住
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mMin_radius = DensityUtils.dpToPx(60, mContext);
		mCenterRecordRadius = DensityUtils.dpToPx(40, mContext);
		// Sizes are in pixels after dp conversion; the volume ring ranges from mMin_radius, 60 dp,
		// to mMaxmRadiusOut, 140 dp.
		mMaxmRadiusOut = DensityUtils.dpToPx(140, mContext);
		mWaveStrokeWidth = DensityUtils.dpToPx(0.5f, mContext);
		mWaveStrokeColor = Color.parseColor("#e0e0e0");
		mWaveStrokeColor2 = Color.parseColor("#f5f5f5");
		// The float subtraction keeps the fraction: 80 dp split into 14 steps gives about 5.7 dp
		// per frame.
		mRecordingRadiusStep = (mMaxmRadiusOut - mMin_radius) / 14;
		resetState();
		initStatus();

	}

	public void initStatus()
	{
		// Both are zero when called from the constructor before layout; drawOutCircleAnination
		// calls this again so the ring is centred on the laid-out size.
		mWidth = this.getWidth();
		mHeight = this.getHeight();
		mCurRecordingRadius = mMin_radius;
	}

	public int getAdaptSize(int size)
	{
		// Scales a size given for a 1080-pixel-wide screen using integer division; for example,
		// 100 on a 720-wide screen gives 66.
		return getScreenWidth(mContext) * size / 1080;
	}

	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public void surfaceCreated(SurfaceHolder holder)
	{

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

	public void drawOutCircleAnination(final float x, final float y, final int radius)
	{
		initStatus();
		// The thread loops while this flag is true; setmOutSideAnimation(false) ends it after the
		// frame in progress.
		mOutSideAnimation = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				int RADIUS_OUT = radius;
				mStartRadius = radius;
				try
				{
					Thread.sleep(100);
					mOutSideCircelStep = mRecordingRadiusStep / 3.7f;
					while (mOutSideAnimation)
					{
						mCanvas = holder.lockCanvas();// 得到画布
						if (mCanvas != null)
						{
							mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							RADIUS_OUT = drawOutCircle(x, y, RADIUS_OUT);

							startRecord();
							startCircleOut();
							startCircleInner();
							holder.unlockCanvasAndPost(mCanvas);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}

			}

			private int drawOutCircle(float x, float y, int radius)
			{

				mCanvas.drawCircle(x, y, radius, mOutSideCirclePaint);
				// Each frame the step shrinks by a thousandth of the volume step, down to a floor
				// of one sixth, so the ring slows as it grows. With a 14 px volume step, it starts
				// near 3.78 px and bottoms out near 2.33 px.
				mOutSideCircelStep -= mRecordingRadiusStep / 1000;
				if (mOutSideCircelStep <= mRecordingRadiusStep / 6)
				{
					mOutSideCircelStep = mRecordingRadiusStep / 6;
				}
				// Compound assignment to an int truncates, so 210 + 3.78 gives 213.
				radius += mOutSideCircelStep;

				// On reaching the maximum, the ring jumps back to the start radius and the step
				// resets.
				if (radius >= mMaxmRadiusOut)
				{
					radius = mStartRadius;
					mOutSideCircelStep = mRecordingRadiusStep / 3.7f;

				}
				return radius;
			}
		}).start();
	}

	private void startCircleOut()
	{

	}

	private void startCircleInner()
	{

	}

	// 进行中白色填充的渐变圈
	private void startRecord()
	{
		if (mCurRecordingRadius <= 0)
		{
			return;
		}

		mGradientPaint.setStrokeWidth(mWaveStrokeWidth);
		mGradientPaint.setColor(mWaveStrokeColor);
		// A stroke as wide as the gap, centred halfway between the centre radius and the current
		// radius, fills that whole annulus; the thin outline is then drawn at the current radius.
		mGradientPaint2.setStrokeWidth(mCurRecordingRadius - mCenterRecordRadius);
		mGradientPaint2.setColor(mWaveStrokeColor2);
		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCenterRecordRadius
				+ (mCurRecordingRadius - mCenterRecordRadius) / 2, mGradientPaint2);
		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCurRecordingRadius, mGradientPaint);
		// Moves one step toward the target and snaps to it once within a step. For example, from
		// 60 dp with a target of 100 dp and 5.7 dp steps, it reaches 99.9 after seven frames and
		// then snaps to 100.
		if (mCurRecordingRadius + mRecordingRadiusStep <= mTargetRadius)
		{
			mCurRecordingRadius += mRecordingRadiusStep;
		}
		else if (mCurRecordingRadius - mRecordingRadiusStep >= mTargetRadius)
		{
			mCurRecordingRadius -= mRecordingRadiusStep;
		}
		else
		{
			mCurRecordingRadius = mTargetRadius;
		}
	}

	/**
	 * 正在录音的圆圈
	 * 
	 * @param volume
	 *            范围为0~20
	 */
	public void setTarget(int volume)
	{
		// Volume is not clamped: with the 60 and 140 dp sizes, 10 gives 100 dp, 20 gives the
		// maximum, and larger values go beyond it.
		mTargetRadius = mMin_radius + (mMaxmRadiusOut - mMin_radius) * volume / 20;
	}

	private void resetState()
	{
		mCurRecordingRadius = mMin_radius;
	}

	public boolean ismOutSideAnimation()
	{
		return mOutSideAnimation;
	}

	public void setmOutSideAnimation(boolean mOutSideAnimation)
	{
		this.mOutSideAnimation = mOutSideAnimation;

	}
	
	public void clearSurface(){
		try
		{
			// Locks and clears the whole surface once; a null canvas, as when the surface does not
			// exist yet, is skipped.
			mCanvas = holder.lockCanvas();// 得到画布
			if (mCanvas != null)
			{
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				holder.unlockCanvasAndPost(mCanvas);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}
}
