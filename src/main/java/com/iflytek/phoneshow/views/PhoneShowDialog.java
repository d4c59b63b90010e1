/*
 * Confirm dialog with an optional title, a content text and a cancel and a confirm button, all
 * texts set through setters. Both buttons route their clicks through the dialog to one replaceable
 * View.OnClickListener. The PhoneShowDialogClick overload installs a listener that maps the
 * clicked view's id to onClose or onConfim. Clicking does not dismiss the dialog by itself; the
 * listener has to do that.
 */
package com.iflytek.phoneshow.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.R;

public class PhoneShowDialog extends Dialog implements View.OnClickListener {
	private TextView phoneShowDialogCancel;
	private TextView phoneShowDialogConfirm;
	private TextView phoneShowDialogTitle;
	private TextView phoneShowDialogContent;
	private View titleLayout, confirmBtnLayout, cancelBtnLayout;
	/**
	 * Only records the mode; the cancel button's visibility is set in setSingleButton.
	 */
	boolean isSingleButton = false;// 默认两个按钮
	/**
	 * Static fields, overwritten by each instance's init with the ids of the buttons from the
	 * layout.
	 */
	public static int DIALOG_BTN_CANCEL;
	public static int DIALOG_BTN_CONFIRM;

	public PhoneShowDialog(Context context, int style) {
		super(context, style);
		init();
	}

	private void init() {
		setContentView(R.layout.phoneshow_dialog_layout);
		titleLayout = findViewById(R.id.titleLayout);
		confirmBtnLayout = findViewById(R.id.confirmBtnLayout);
		cancelBtnLayout = findViewById(R.id.cancelBtnLayout);
		phoneShowDialogCancel = (TextView) findViewById(R.id.phoneShowDialogCancel);
		phoneShowDialogConfirm = (TextView) findViewById(R.id.phoneShowDialogConfirm);
		phoneShowDialogTitle = (TextView) findViewById(R.id.phoneShowDialogTitle);
		phoneShowDialogContent = (TextView) findViewById(R.id.phoneShowDialogContent);
		phoneShowDialogCancel.setOnClickListener(this);
		phoneShowDialogConfirm.setOnClickListener(this);
		DIALOG_BTN_CANCEL = phoneShowDialogCancel.getId();
		DIALOG_BTN_CONFIRM = phoneShowDialogConfirm.getId();
		// The title row starts hidden until a non-empty title is set.
		setTitle(null);
	}

	public void setTitle(String title) {
		// Both null and "" hide the whole title row, not only its text.
		if (TextUtils.isEmpty(title)) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
		phoneShowDialogTitle.setText(title);
	}

	public void setCancelButtonText(String txt) {
		phoneShowDialogCancel.setText(txt);
	}

	public void setConfirmButtonText(String txt) {
		phoneShowDialogConfirm.setText(txt);
	}

	public void setContent(String txt) {
		phoneShowDialogContent.setText(txt);
	}

	/**
	 * Last one set wins; the PhoneShowDialogClick overload also replaces it.
	 */
	private View.OnClickListener onClickListener;

	@Override
	public void onClick(View v) {
		// Without a listener, button clicks do nothing.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/** 关闭（取消按钮）和确认两个回调 */
	public interface PhoneShowDialogClick {
		void onClose();

		void onConfim();
	}

	/** 取消按钮回调 onClose，确认按钮回调 onConfim */
	public void setOnClickListener(final PhoneShowDialogClick click) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares ids, not view references, so the static ids recorded in init must match
				// these buttons.
				if (v.getId() == DIALOG_BTN_CANCEL) {
					click.onClose();
				} else if (v.getId() == DIALOG_BTN_CONFIRM) {
					click.onConfim();
				}
			}
		});
	}

	/** true 时只留确认按钮 */
	public void setSingleButton(boolean isSingleButton) {
		this.isSingleButton = isSingleButton;
		// GONE removes the cancel button's space, so the confirm button can take the freed room.
		cancelBtnLayout.setVisibility(isSingleButton ? View.GONE : View.VISIBLE);
	}
}
