/*
 * Draws a horizontal time ruler spanning the screen width times the page count. There is one tick
 * per thirtieth of the screen width, every fifth tick is tall, and every tenth tick is labelled in
 * steps of 10 seconds. update stores the page count and invalidates the view, and onDraw rebuilds
 * the tick coordinates on each draw. The context is cast to Activity to read the screen width, so
 * it must be an Activity.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenDisplayHelper;

public class TimeView extends View {

	  /**
	   * Paint object for drawing lines.
	   */
	  private Paint mForePaint = new Paint();
	  
	  private Paint mTextPaint = new Paint();

	  private Context mContext;
	  
	  private int mPageCount = 1;

	  /**
	   * This is the number of ticks per screen width, and it sets both the tick spacing and the
	   * tick count per page.
	   */
	  public static final float LENGTH = 30.0f;
	  
	  private float[] mPoints; 
	  /**
	   * Constructor
	   * 
	   * @param context -
	   *            context to access system resources through this
	   */
	  public TimeView(Context context, AttributeSet attrs, int defStyle) {
		// Call the base class constructor
		super(context, attrs, defStyle);

		// Save the context
		mContext = context;
		// Initialize the View
		init();
	  }

	  public TimeView(Context context) {
	      this(context, null, 0);
	  }

	  public TimeView(Context context, AttributeSet attrs) {
	      this(context, attrs, 0);		
	  }	

	  /**
	   * Initializes the View
	   */
	  private void init() {

		// Initialize the opaque paint
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		int color = mContext.getResources().getColor(R.color.black);
		mForePaint.setColor(color);

		color = mContext.getResources().getColor(R.color.white);
		mTextPaint.setStrokeWidth(1f);
		mTextPaint.setColor(color);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	  }
	  
	  /** 
	   * 更新时间轴
	   * @param pageCount -显示的页面数，也就是时间进度条滚动页
	   */
	  public void update(int pageCount)
	  {
		  // 获取分页信息，如果只有一页显示，需要显示大一点展示效果
		  mPageCount = pageCount;
		  // A single page is widened to two so that the ruler shows more ticks.
		  if (mPageCount == 1)
		  {
			  mPageCount = 2;
		  }
		  
		  // 绘制时间轴
		  invalidate();
	  }

	  @Override
	  protected void onDraw(Canvas canvas) {
		// Always call the base method
		super.onDraw(canvas);

		// 时间格子一些信息的获取
		float offsetY = mContext.getResources().getDimension(R.dimen.time_line_offsety);
		float smallHeight = mContext.getResources().getDimension(R.dimen.time_line_small_height);
		float largeHeight = mContext.getResources().getDimension(R.dimen.time_line_large_height);
		float textOffset = mContext.getResources().getDimension(R.dimen.time_line_text_offset);
		float textSize = mContext.getResources().getDimension(R.dimen.time_line_text_size);
		
		// 获取屏幕大小，得到分格宽度
		ScreenDisplayHelper.ScreenParam screenParam = ScreenDisplayHelper.getScreenInfo((Activity)mContext);
		int screenWidth = screenParam.mWidth;
		// For example, a 720-pixel-wide screen gives 720 / 30 = 24 pixels between ticks.
		float length = screenWidth / LENGTH;
		
		// 实际的总宽度
		int widthReal = screenWidth * mPageCount; 
		
		// 画直线
		canvas.drawLine(0, 0, widthReal, 0, mForePaint);
		
		// 画竖点，每5格一个大号标记，其余为小号标记
		// 时间文字方案,每10格显示一次文字
		int timesecond = (int)(mPageCount * LENGTH);
		// Each tick takes four consecutive floats, which are start x, start y, end x and end y,
		// filled in by index i * 4.
		mPoints = new float[timesecond * 2 * 4];
		int time = 1;
		for (int i = 0; i < timesecond; i++)
		{
			int rem = i % 5;
			// Tick 0 falls into the small branch even though 0 % 5 is 0.
			if (i > 0 && rem == 0)
			{
				mPoints[i * 4] = i * length; 
				mPoints[i * 4 + 1] = offsetY;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = largeHeight;
				
				// With two pages there are 60 ticks. Ticks 10, 20, 30, 40 and 50 get the labels
				// 10s to 50s, because time counts up by one for each label drawn.
				if (i % 10 == 0)
				{
					mTextPaint.setTextSize(textSize);
					String text = (time++)	* 10 + "s";
					// Because the text paint is centred, each label sits under its tick at
					// largeHeight plus textOffset.
					canvas.drawText(text, mPoints[i * 4], largeHeight + textOffset, mTextPaint); 
				}
			}
			else
			{
				mPoints[i * 4] = i * length; 
				mPoints[i * 4 + 1] = offsetY;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = smallHeight;
			}
		
		}
		canvas.drawLines(mPoints, mForePaint);
		
	  }
}
