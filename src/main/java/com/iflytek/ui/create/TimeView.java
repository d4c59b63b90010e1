/*
 * Draws a horizontal time ruler that spans mPageCount screen widths, with LENGTH ticks per width,
 * a long tick every fifth tick and a seconds label every tenth. update sets the page count and
 * requests a redraw, and onDraw recomputes every tick from dimension resources and the screen
 * width on each pass.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenInfo;

public class TimeView extends View
{
	/** 每屏宽度对应的刻度数 */
	public static final float LENGTH = 30f;
	private float[] mPoints;
	private Paint mForePaint = new Paint();
	private Paint mTextPaint = new Paint();
	private int mPageCount = 1;
	private Context mContext;

	public TimeView(Context context)
	{
		this(context, null, 0);
	}

	public TimeView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init()
	{
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		int mLineColor = mContext.getResources().getColor(R.color.white);
		mForePaint.setColor(mLineColor);
		mForePaint.setFakeBoldText(true);
		int textColor = mContext.getResources().getColor(R.color.time_text_color);
		mTextPaint.setStrokeWidth(1f);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void update(int pagerCount)
	{
		// A count of 1 becomes 2, so one page still gets a two-screen ruler.
		mPageCount = pagerCount;
		if (mPageCount == 1)
		{
			mPageCount++;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float LineOffsetY = mContext.getResources().getDimension(R.dimen.time_line_offsety);
		float LineSmallHeight = mContext.getResources().getDimension(R.dimen.time_line_small_height);
		float LineLargeHeight = mContext.getResources().getDimension(R.dimen.time_line_large_height);
		float LineTextOffset = mContext.getResources().getDimension(R.dimen.time_line_text_offset);
		float LineTextSize = mContext.getResources().getDimension(R.dimen.time_line_text_size);
		ScreenInfo si = ScreenInfo.getInstance(mContext);
		int width = si.width;
		// Example: a width of 1080 gives 36 px between ticks; with mPageCount 2 there are 60
		// ticks, and labels "10s" to "50s" sit at i = 10 through 50.
		float spaceWidth = width / LENGTH;
		canvas.drawLine(0, 0, width * mPageCount, 0, mForePaint);
		int count = (int) (LENGTH * mPageCount);
		mPoints = new float[count * 2 * 4];
		int tag = 1;
		for (int i = 0; i < count; i++)
		{
			int temp = i % 5;
			if (i > 0 && temp == 0)
			{
				// Each tick takes four floats x0, y0, x1, y1 and runs vertically from LineOffsetY
				// to the large or small end y; tick 0 is always small.
				mPoints[i * 4] = spaceWidth * i;
				mPoints[i * 4 + 1] = LineOffsetY;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = LineLargeHeight;
				if (i % 10 == 0)
				{
					mTextPaint.setTextSize(LineTextSize);
					// The label is centred on the tick, with its baseline below the long tick's
					// end.
					canvas.drawText((tag * 10) + "s", mPoints[i * 4], LineLargeHeight + LineTextOffset, mTextPaint);
					tag++;
				}
			}
			else
			{
				mPoints[i * 4] = spaceWidth * i;
				mPoints[i * 4 + 1] = LineOffsetY;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = LineSmallHeight;
			}
		}
		canvas.drawLines(mPoints, mForePaint);
	}
}
