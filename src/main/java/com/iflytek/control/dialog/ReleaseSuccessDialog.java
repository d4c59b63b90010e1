/*
 * Holds two click listeners for the release-success tip, each bound to the dialog it closes. The
 * private constructor keeps the holder itself from being instantiated.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.ui.ringshow.RingshowDetailActivity;

/**
 * 铃声秀发布成功提示框上的按钮：查看刚发布的铃声秀详情，或仅关闭提示。
 */
public final class ReleaseSuccessDialog {

	private ReleaseSuccessDialog() {
	}

	/** 关闭提示并打开该铃声秀的详情页 */
	public static final class DetailClickListener implements View.OnClickListener {
		private final String ringShowId;
		private final Dialog dialog;

		public DetailClickListener(String ringShowId, Dialog dialog) {
			this.ringShowId = ringShowId;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The context is taken from the dialog before it closes. The detail page gets the id
			// under the "ringshow_id" extra.
			Context context = dialog.getContext();
			dialog.dismiss();
			Intent intent = new Intent(context, RingshowDetailActivity.class);
			intent.putExtra("ringshow_id", ringShowId);
			context.startActivity(intent);
		}
	}

	/** 关闭提示 */
	public static final class OkClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public OkClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
