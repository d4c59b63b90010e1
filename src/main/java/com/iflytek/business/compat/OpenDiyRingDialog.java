/*
 * Presents the dialog for opening the DIY ring business, built from the ring type label, fee and
 * ring name, with an optional picture code guarding the open button. Pressing open checks the code
 * and logs events, then either shows a second confirmation or calls confirmOpen directly.
 * confirmOpen asks the LoadingView to show loading and then dismisses. Back and the close button
 * both go through handleBack, which shows a retention dialog on the first press unless
 * dismissOnBack is set. Later presses hide loading and dismiss.
 */
package com.iflytek.business.compat;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.business.contract.OptContracts.LoadingView;
import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.HtmlIconHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.PicCodeGenerator;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class OpenDiyRingDialog extends BaseDialog implements
		View.OnClickListener {
	private String fee;
	private String ringName;
	/**
	 * Public and not set by the constructor, so it is null until assigned; each use checks for
	 * null and skips the loading call.
	 */
	public LoadingView listener;
	/**
	 * Set from isFromAlbum; when true it adds an operator fee line and switches to the other set
	 * of stat codes and event names.
	 */
	private boolean isAlBiz = false;
	private String ringTypeName;
	private int ringTypeCode = 0;

	private TextView openButton;
	private EditText picCodeEdit;
	private ImageView picCodeImage;
	private PicCodeGenerator picCodeGenerator;
	/**
	 * Expected answer for the image on screen, replaced each time a new bitmap is generated.
	 */
	private String picCodeAnswer;
	/**
	 * Stays false unless onCreate finds that the config requires a code for this order type.
	 */
	private boolean needPicCode = false;
	private int picCodeWidth;
	private int picCodeHeight;

	// 右上角的关闭按钮
	private View closeButton;

	// 是否显示过挽留框
	private boolean retainedShown = false;

	// 返回时是否直接关闭，不显示挽留框
	private boolean dismissOnBack;
	
	private Context context;

	public void setAnalyseParam(StatInfo statInfo) {
		super.setAnalyseParam(statInfo);
		if (this.mStatInfo != null)
			this.mStatInfo.loc += "|开通个彩框";
	}

	/**
	 * Null, empty or "1" turns on the second confirmation step when opening; any other value opens
	 * directly.
	 */
	private String secondConfirmFlag;
	/**
	 * Matched against the configured code list to decide whether a picture code is needed; null
	 * skips that check.
	 */
	private String orderType;

	public OpenDiyRingDialog(Context context, boolean isFromAlbum,
			String marketCost, String title, int ringTypeCode,
			String secondFlag, String orderType, boolean dismissOnBack) {
		super(context, 26, 0);
		this.dismissOnBack = dismissOnBack;
		this.context = context;
		this.isAlBiz = isFromAlbum;
		this.fee = marketCost;
		this.ringName = title;
		this.ringTypeCode = ringTypeCode;
		// Type code 2 uses the first label and any other code the second.
		this.ringTypeName = (ringTypeCode == 2 ? "炫铃" : "彩铃");
		this.secondConfirmFlag = secondFlag;
		this.orderType = orderType;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.open_diyring_layout_new);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		TextView desc1TextView = (TextView) findViewById(R.id.desc1);
		TextView desc2TextView = (TextView) findViewById(R.id.desc2);
		TextView desc3TextView = (TextView) findViewById(R.id.desc3);
		this.openButton = (TextView) findViewById(R.id.open);
		TextView feeTextView = (TextView) findViewById(R.id.fee);

		this.closeButton = findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		this.openButton.setOnClickListener(this);

		// Built with append rather than setText, so the icon sits between the two text pieces and
		// follows any text the layout already holds.
		titleTextView.append(getContext()
				.getString(R.string.open_diyring_title1));
		titleTextView.append(HtmlIconHelper.getInstance().getFreeRingIcon());
		titleTextView.append(String.format(
				getContext().getString(R.string.open_diyring_title2),
				this.ringTypeName));

		desc1TextView.setText(String.format(
				getContext().getString(R.string.open_diyring_desc1),
				this.ringTypeName));
		desc2TextView.setText(String.format(
				getContext().getString(R.string.open_diyring_desc2),
				this.ringTypeName));
		desc3TextView.setText(String.format(
				getContext().getString(R.string.open_diyring_desc3),
				this.ringTypeName));

		String priceCaller = String.format(
				getContext().getString(R.string.open_diyring_fee),
				new Object[] { this.fee });

		// 客服电话优先使用配置下发的号码，最多显示两个
		String str2;
		QueryConfigsResult callerConfigs = MyApplication.getInstance()
				.getQueryConfigs();
		ArrayList callerList = (callerConfigs != null) ? callerConfigs.mCallerList
				: null;
		// Example: with three configured numbers only the first two are shown, joined by the
		// configured separator, or by "、" when that is blank. One number is shown alone. No config
		// or an empty list falls back to the number from resources.
		if ((callerList != null) && (!callerList.isEmpty())) {
			if (callerList.size() >= 2) {
				String separator = callerConfigs.mCallerSep;
				if (StringUtils.isBlank(separator))
					separator = "、";
				str2 = String.format("客服电话：%s",
						new Object[] { (String) callerList.get(0) + separator
								+ (String) callerList.get(1) });
			} else {
				str2 = String.format("客服电话：%s",
						new Object[] { callerList.get(0) });
			}
		} else {
			String str1 = context
					.getString(R.string.open_kuyin_server_caller_num);
			str2 = String.format("客服电话：%s", new Object[] { str1 });
		}

		// Only the isAlBiz case adds a third line with the operator name and the ring name.
		if (isAlBiz) {
			String str3 = context.getString(R.string.open_colorring_only_fee,
					new Object[] { this.ringTypeName,
							OptNodeV5.getOperateName(this.ringTypeCode),
							this.ringName });
			feeTextView.setText(priceCaller + "\n" + str2 + "\n" + str3);
		} else {
			feeTextView.setText(priceCaller + "\n" + str2);
		}

		this.openButton.setText("确认开通");

		picCodeEdit = (EditText) findViewById(R.id.pic_code_et);
		picCodeImage = (ImageView) findViewById(R.id.ran_code_pic);

		QueryConfigsResult localQueryConfigsResult = MyApplication
				.getInstance().getQueryConfigs();
		// Without configs the level stays 0, which selects numeric input and builds the generator
		// with 1.
		int picCodeLvl = 0;
		if (localQueryConfigsResult != null)
			picCodeLvl = localQueryConfigsResult.mPicCodeLvl;

		// Level 0 limits the field to numbers; any other level sets the capital-characters flag
		// instead.
		switch (picCodeLvl) {
		case 0:
			picCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			picCodeEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			break;
		}

		// Only ring type 1 with a non-null order type can need a code. A non-empty list requires
		// it when it holds "0", which covers every order type, or holds this orderType. For
		// example, ["3"] requires a code for order type "3" but not for "4".
		if ((orderType != null) && (ringTypeCode == 1)) {
			localQueryConfigsResult = MyApplication.getInstance()
					.getQueryConfigs();
			if ((localQueryConfigsResult != null)
					&& (localQueryConfigsResult.mOrderDiyRandomPicCodeOpt != null)
					&& (localQueryConfigsResult.mOrderDiyRandomPicCodeOpt
							.size() > 0)) {
				if ((!localQueryConfigsResult.mOrderDiyRandomPicCodeOpt
						.contains("0"))
						&& (!localQueryConfigsResult.mOrderDiyRandomPicCodeOpt
								.contains(this.orderType)))
					this.needPicCode = false;
				else
					this.needPicCode = true;
			}
		}

		if (this.needPicCode) {
			this.picCodeWidth = DensityUtils.dpToPx(68.0F,
					MyApplication.getInstance());
			this.picCodeHeight = DensityUtils.dpToPx(32.0F,
					MyApplication.getInstance());
			// Built with the config level plus one, so level 0 passes 1.
			this.picCodeGenerator = new PicCodeGenerator(1 + picCodeLvl);
			this.picCodeImage.setImageBitmap(this.picCodeGenerator
					.generateBitmap(this.picCodeWidth, this.picCodeHeight));
			// Read right after generateBitmap so the answer pairs with the bitmap just shown.
			this.picCodeAnswer = this.picCodeGenerator.answer;
			this.picCodeImage.setOnClickListener(this);
		} else {
			// Without a code the input row is hidden and the image gets no click listener. This
			// keeps the refresh branch in onClick from running while picCodeGenerator is still
			// null.
			findViewById(R.id.pic_code_layout).setVisibility(View.GONE);
		}
	}

	public void onClick(View paramView) {
		// Views are matched by identity; only open, close and the picture image are given this
		// listener.
		if (paramView == this.openButton) {
			if (this.needPicCode) {
				String str = this.picCodeEdit.getText().toString();
				// Blank input or a wrong answer keeps the dialog open with a toast. The comparison
				// ignores case, so "ab12" matches "AB12".
				if (StringUtils.isBlank(str)) {
					toast(R.string.hint_empty_pic_code);
					return;
				}

				if (!str.equalsIgnoreCase(this.picCodeAnswer)) {
					toast(R.string.hint_error_pic_code);
					return;
				}
			}

			if (isAlBiz) {
				EventLogger.onEvent(this.getContext(), "click_open_al_biz");
				analyseUserOptStatSafe(this.mStatInfo, "215");
			} else {
				EventLogger.onEvent(this.getContext(), "click_open_diy_biz");
				analyseUserOptStatSafe(this.mStatInfo, "209");
			}
			EventLogger.onEvent(this.getContext(), "set_vipring_open_ok");

			// With this flag the open is deferred. OK in the second dialog runs confirmOpen, and
			// cancel dismisses this dialog as well.
			if ((TextUtils.isEmpty(this.secondConfirmFlag))
					|| (TextUtils.equals(this.secondConfirmFlag, "1"))) {
				String title = String.format(getContext().getString(
						R.string.open_diyring_second_confirm), fee);
				// Stays null outside the isAlBiz case, so the second dialog is built with a null
				// description.
				String desc = null;
				if (isAlBiz)
					desc = getContext().getString(
							R.string.open_diyring_colorring_second_confirm_desc_formobile,
							new Object[] { ringTypeName, ringName,
									OptNodeV5.getOperateName(ringTypeCode) });
				ConfirmDialog localConfirmDialog = new ConfirmDialog(
						getContext(), title, desc, false);

				localConfirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
							public void onClickOk() {
								OpenDiyRingDialog.this.confirmOpen();
								OpenDiyRingDialog.this.analyseUserOptStatSafe(
										OpenDiyRingDialog.this.mStatInfo,
										"218");
							}

							public void onClickCancel() {
								OpenDiyRingDialog.this.dismiss();
								OpenDiyRingDialog.this.analyseUserOptStatSafe(
										OpenDiyRingDialog.this.mStatInfo,
										"219");
							}
						});
				localConfirmDialog.show();
				analyseUserOptStatSafe(this.mStatInfo, "223");
				// Returns so that confirmOpen waits for the second dialog's OK.
				return;
			}

			confirmOpen();
		} else if (paramView == this.closeButton) {
			// The close button follows the same path as the back key.
			handleBack();
		} else if (paramView == this.picCodeImage) {
			// Draws a new code and replaces the expected answer, so the previously shown code no
			// longer passes.
			this.picCodeImage.setImageBitmap(this.picCodeGenerator
					.generateBitmap(this.picCodeWidth, this.picCodeHeight));
			this.picCodeAnswer = this.picCodeGenerator.answer;
			analyseUserOptStatSafe(this.mStatInfo, "246");
		}
	}

	/**
	 * With dismissOnBack set it only dismisses, reporting no stats and leaving loading untouched.
	 * Otherwise the first press shows the retention dialog and returns. Any later press reports a
	 * cancel stat and events, hides loading and dismisses.
	 */
	private void handleBack() {
		if (dismissOnBack) {
			dismiss();
		} else if (!retainedShown) {
			// Set before showing and never reset, so the retention dialog appears at most once per
			// instance.
			retainedShown = true;
			String retainedContent = getContext().getString(
					R.string.retained_content, fee, ringName);
			String retainedTitle = getContext()
					.getString(R.string.retained_tip);
			// The subclass consumes the back key, and outside touches are disabled below, so the
			// user must pick one of the two buttons.
			ConfirmDialog localConfirmDialog = new ConfirmDialog(
					getContext(), retainedTitle, retainedContent, "立即开通",
					"残忍拒绝", false) {
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return super.onKeyDown(keyCode, event);
				}
			};
			localConfirmDialog.setCanceledOnTouchOutside(false);
			localConfirmDialog
					.setListener(new ConfirmDialog.ConfirmDialogListener() {
						public void onClickOk() {
							// Opening from here goes straight to confirmOpen, without the picture
							// code and second confirmation checks.
							OpenDiyRingDialog.this.confirmOpen();
							if (isAlBiz)
								OpenDiyRingDialog.this.analyseUserOptStatSafe(
										OpenDiyRingDialog.this.mStatInfo,
										"232");
							else {
								OpenDiyRingDialog.this.analyseUserOptStatSafe(
										OpenDiyRingDialog.this.mStatInfo,
										"233");
							}
						}

						public void onClickCancel() {
							// Declining dismisses this dialog without calling hideLoading, unlike
							// the later-press path below.
							OpenDiyRingDialog.this.dismiss();
							if (isAlBiz)
								OpenDiyRingDialog.this
										.analyseUserOptStatSafe(
												OpenDiyRingDialog.this.mStatInfo,
												"230");
							else {
								OpenDiyRingDialog.this
										.analyseUserOptStatSafe(
												OpenDiyRingDialog.this.mStatInfo,
												"231");
							}
						}
					});
			localConfirmDialog.show();
			analyseUserOptStatSafe(this.mStatInfo, "229");
			return;
		}

		if (isAlBiz) {
			analyseUserOptStatSafe(this.mStatInfo, "216");
		} else {
			analyseUserOptStatSafe(this.mStatInfo, "210");
		}

		EventLogger.onEvent(context, "click_back_in_biz_open");
		EventLogger.onEvent(context, "set_vipring_open_cancel");
		// Hides loading before dismissing so the listener's loading state ends together with the
		// cancel.
		if (this.listener != null) {
			this.listener.hideLoading();
		}
		dismiss();
	}

	/**
	 * Shared by onClick and both dialog listeners: shows loading through the listener when one is
	 * set, then dismisses.
	 */
	final void confirmOpen() {
		if (this.listener != null) {
			this.listener.showLoading2();
		}
		dismiss();
	}

	/**
	 * Reports its stat right after the base show, using whatever stat info is set at that moment.
	 */
	public void show() {
		super.show();
		analyseUserOptStatSafe(this.mStatInfo, "224");
	}

	/**
	 * Consumes the back key and sends it to handleBack, so the retention dialog can intercept it
	 * instead of the default cancel.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
