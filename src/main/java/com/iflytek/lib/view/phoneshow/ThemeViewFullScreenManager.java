/*
 * Shows an EnViewFlipper video view full screen in a PopupWindow and reports taps on its buttons
 * to a listener as FULL_SCREEN_VIEW_ID_* values. The popup and its child views are inflated on the
 * first showFullScreenView call and reused later; a later call dismisses a popup that is still
 * showing, then moves the video view out of its current parent into the popup's container. Tapping
 * the video toggles the control area, and hiding it posts a delayed message through MyHandler that
 * makes it visible again. Every dismissal of the popup goes through onDismiss, which reports
 * FULL_SCREEN_VIEW_ID_COLLAPSE_VIEW. setIsPlaying needs showFullScreenView to have run first,
 * because the play icon view is created there.
 */
package com.iflytek.lib.view.phoneshow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.lib.view.R;
import com.iflytek.lib.view.flipper.EnViewFlipper;

import java.lang.ref.WeakReference;

public class ThemeViewFullScreenManager implements View.OnClickListener, PopupWindow.OnDismissListener {
	private static final String TAG = "ThemeViewFullScreenMana";

	/**
	 * Ids passed to OnFullScreenViewClickListener: SET_LOCAL_SHOW comes from the set_show button,
	 * SET_NET_SHOW from the set_wallpaper button, PLAY_OR_STOP from the start button and
	 * COLLAPSE_VIEW from onDismiss.
	 */
	public static final int FULL_SCREEN_VIEW_ID_COLLAPSE_VIEW = 3;
	public static final int FULL_SCREEN_VIEW_ID_PLAY_OR_STOP = 4;
	public static final int FULL_SCREEN_VIEW_ID_SET_LOCAL_SHOW = 1;
	public static final int FULL_SCREEN_VIEW_ID_SET_NET_SHOW = 2;
	// 控制区域隐藏后重新显示的延时（毫秒）
	private static final int DEF_SHOW_CTRL_LAYOUT_DRATION = 2000;
	// 重新显示控制区域的消息
	private static final int MSG_ID_SHOW_CTRL_LAYOUT = 100;

	/**
	 * Holds the manager only weakly, so a delayed show message still queued after the manager is
	 * dropped does not keep it alive; the message is then ignored.
	 */
	public static final class MyHandler extends Handler {

		private WeakReference<ThemeViewFullScreenManager> weak;

		public MyHandler(ThemeViewFullScreenManager thiz) {
			weak = new WeakReference<ThemeViewFullScreenManager>(thiz);
		}

		@Override
		public void handleMessage(Message msg) {
			if (weak == null || weak.get() == null) {
				return;
			}
			ThemeViewFullScreenManager thiz = weak.get();

			switch (msg.what) {
				case MSG_ID_SHOW_CTRL_LAYOUT:
					thiz.showCtrlLayout();
					break;
				default:
			}
		}

	}

	public static interface OnFullScreenViewClickListener {
		void onFullScreenViewClick(int viewId);
	}

	private FrameLayout mContainer;
	private View mCtrlLayout;
	private ImageView mPlayIV;
	private OnFullScreenViewClickListener mListener;
	private MyHandler mhandler;
	private PopupWindow mPopWindow;
	private TextView mSetShowTV;
	private View mSetWallPaperTV;
	private SimpleDraweeView mThumbSdv;
	private View mStartLayout;
	private ImageView mCollapseIV;

	/**
	 * Dismissing here triggers onDismiss, so the listener still gets
	 * FULL_SCREEN_VIEW_ID_COLLAPSE_VIEW; does nothing before the first showFullScreenView.
	 */
	public void collapseFullScreen() {
		if (mPopWindow != null) {
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
		}
	}

	private void showCtrlLayout() {
		if (mCtrlLayout != null) {
			mCtrlLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mSetShowTV) {
			if (mListener != null) {
				mListener.onFullScreenViewClick(FULL_SCREEN_VIEW_ID_SET_LOCAL_SHOW);
			}
		} else if (v == mSetWallPaperTV) {
			if (mListener != null) {
				mListener.onFullScreenViewClick(FULL_SCREEN_VIEW_ID_SET_NET_SHOW);
			}
		} else if (v == mPlayIV) {
			if (mListener != null) {
				mListener.onFullScreenViewClick(FULL_SCREEN_VIEW_ID_PLAY_OR_STOP);
			}

		} else if (v == mCollapseIV) {
			collapseFullScreen();
		} else {
			// 播放器backgroud view（除了切换按钮区域及播放控制区域外），只控制播放控制区域显隐。
			mhandler.removeMessages(MSG_ID_SHOW_CTRL_LAYOUT);
			if (mCtrlLayout.getVisibility() != View.VISIBLE) {
				// 现隐,　现在显现。
				mCtrlLayout.setVisibility(View.VISIBLE);
			} else {
				// 显，　现在隐藏。
				mCtrlLayout.setVisibility(View.INVISIBLE);
				// For example, hiding at time t shows the controls again at t+2000 ms unless
				// another tap comes first.
				mhandler.sendEmptyMessageDelayed(MSG_ID_SHOW_CTRL_LAYOUT, DEF_SHOW_CTRL_LAYOUT_DRATION);
			}

		}
	}

	/**
	 * Runs for every dismissal, including the one showFullScreenView itself makes when it is
	 * called while the popup is open, so the listener hears a collapse in that case too.
	 */
	@Override
	public void onDismiss() {
		if (mListener != null) {
			mListener.onFullScreenViewClick(FULL_SCREEN_VIEW_ID_COLLAPSE_VIEW);
		}

	}

	public void setIsPlaying(boolean isPlaying) {
		mPlayIV.setImageResource(isPlaying ? R.mipmap.lib_video_pause : R.mipmap.lib_video_start);
	}

	public void showFullScreenView(boolean hasContextForLocalShow, EnViewFlipper videoView,
			OnFullScreenViewClickListener listener) {
		// The listener is replaced before the possible dismissal below, so that collapse event
		// goes to the new listener.
		mListener = listener;
		if (mhandler == null) {
			mhandler = new MyHandler(this);
		}
		if (mPopWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(videoView.getContext());
			View contentView = inflater.inflate(R.layout.lib_view_fullscr_vedioplayer, null);
			contentView.setBackgroundColor(0);
			mContainer = (FrameLayout) contentView.findViewById(R.id.surface_container);
			mCtrlLayout = contentView.findViewById(R.id.ctrl_llyt);
			mSetShowTV = (TextView) mCtrlLayout.findViewById(R.id.set_show);
			if (hasContextForLocalShow) {
				mSetShowTV.setText("设为来电视频");
			}
			mSetShowTV.setOnClickListener(this);
			mSetWallPaperTV = mCtrlLayout.findViewById(R.id.set_wallpaper);
			mSetWallPaperTV.setOnClickListener(this);
			mStartLayout = contentView.findViewById(R.id.start_layout);
			mCollapseIV = (ImageView) mStartLayout.findViewById(R.id.fullscreen);
			mCollapseIV.setOnClickListener(this);
			mPlayIV = (ImageView) mStartLayout.findViewById(R.id.start);
			mPlayIV.setOnClickListener(this);
			mThumbSdv = (SimpleDraweeView) contentView.findViewById(R.id.thumb_sdv);
			mThumbSdv.setVisibility(View.INVISIBLE);
			mContainer = (FrameLayout) contentView.findViewById(R.id.surface_container);
			mContainer.setBackgroundColor(Color.BLACK);
			// MATCH_PARENT in both directions, together with showAtLocation at 0,0, makes the
			// popup cover the whole window.
			mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 让popupwindow能够拉起软键盘
			mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// With a background drawable set, focusable and outside-touchable let the back key and
			// touches outside the content dismiss the popup, which also ends up in onDismiss.
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.lib_view_theme_view_full_screen_style);
			ColorDrawable cld = new ColorDrawable(Color.parseColor("#70000000"));
			// 半透明背景
			mPopWindow.setBackgroundDrawable(cld);
			mPopWindow.setOnDismissListener(this);
		} else {
			if (mPopWindow.isShowing()) {

				mPopWindow.dismiss();

			}

		}
		mPlayIV.setImageResource(videoView.isFlipping() ? R.mipmap.lib_video_pause : R.mipmap.lib_video_start);
		// Taps on the video reach the final else branch of onClick, since the video view matches
		// none of the button fields.
		videoView.setOnClickListener(this);
		// Clears any video view left over from an earlier call before the new one is added.
		mContainer.removeAllViews();
		// A view can have only one parent, and addView throws if the child is still attached
		// elsewhere, so it is detached first.
		ViewGroup vg = (ViewGroup) videoView.getParent();
		if (vg != null) {
			vg.removeView(videoView);
		}
		mContainer.addView(videoView);
		// The controls start hidden and come back after the delay; if they are already invisible,
		// no new message is posted here.
		if (mCtrlLayout.getVisibility() != View.INVISIBLE) {
			mCtrlLayout.setVisibility(View.INVISIBLE);
			mhandler.sendEmptyMessageDelayed(MSG_ID_SHOW_CTRL_LAYOUT, DEF_SHOW_CTRL_LAYOUT_DRATION);
		}

		mPopWindow.showAtLocation(videoView, Gravity.TOP | Gravity.LEFT, 0, 0);

	}

}
