/*
 * Shows a dialog with the given title and message. Its login button calls listener.onLogin and its
 * continue button calls onContinue; with a null listener both buttons only close the dialog. Only
 * the static method is used, and the private constructor blocks instances.
 */
package com.iflytek.ringdiyclient.bussness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.ringdiyclient.R;

/**
 * 未登录时发布前的询问：先登录，或继续匿名发布
 */
public final class AnonymouslyPostHelper {

	public interface AnonymouslyPostActionListener {
		void onLogin();

		void onContinue();
	}

	private AnonymouslyPostHelper() {
	}

	public static void showDialog(Context context, String title, String message,
			final AnonymouslyPostActionListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onLogin();
						}
					}
				}).setNegativeButton(R.string.old_anonymously_post_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onContinue();
						}
					}
				}).show();
	}
}
