/*
 * Builds the "more options" menu for one queued resource. The constructor inflates a fixed layout
 * and decides which rows and dividers show and what they say. ringResItem drives the color-ring,
 * local-ring and download rows. ringShowItem drives the store label and the private and phone-show
 * flags. The author, compared with the logged-in user id, decides delete and the two permission
 * rows, and local file checks on the download and cache paths decide whether download stays
 * clickable. Every click first dismisses the dialog, then forwards to the matching
 * MoreOptionListener callback.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.LocalFileChecker;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.StringUtils;

import java.util.Locale;

/**
 * 更多按钮对应的弹框 用于队中资源的一些操作
 */
public final class MoreOptionDialog extends BaseDialog implements View.OnClickListener
{
	/**
	 * 秀客户端需要传的参数
	 */
	private RingShowItem ringShowItem;
	/**
	 * 酷音铃声需要传的参数
	 */
	private RingResItem ringResItem;

	/**
	 * Each of these views is looked up once in the constructor, and each divider is shown or
	 * hidden together with the row it separates.
	 */
	private TextView colorRingButton;
	private View divider1;
	private View localRingButton;
	private View divider2;
	private TextView downloadButton;
	private View divider3;
	private TextView storeButton;
	private View divider4;
	private TextView othersVisibleButton;
	private View divider5;
	private TextView phoneShowPermissionButton;
	private View divider6;
	private View deleteButton;
	private View cancelButton;

	private Context context;
	/**
	 * 当前队列里的数据的作者
	 */
	public AuthorItem author;

	/**
	 * 来源类型
	 */
	private String sourceType;
	/**
	 * 下载地址，用于判断是否已下载
	 */
	private String downloadPath;
	/**
	 * 缓存地址，用于判断是否已下载
	 */
	private String cachePath;
	private MoreOptionListener listener;
	/**
	 * Copied from ringShowItem in the constructor; without a ringShowItem they keep these
	 * defaults, so an owner sees the public-item layout with the "cannot set" permission label.
	 */
	private boolean privateFlag = false;
	private boolean permitPhoneShow = true;

	/**
	 * 自定义弹框对应的接口，当点击弹框内部的按钮时，对应接口被使用
	 */
	public interface MoreOptionListener
	{
		/**
		 * 收藏点击时回调
		 */
		void onStore();

		/**
		 * 彩铃点击时回调
		 */
		void onColorRing();

		/**
		 * 本地铃声的点击时回调
		 */
		void onSetLocal();

		/**
		 * 下载点击时回调
		 */
		void onDownload();

		/**
		 * 删除点击时回调
		 */
		void onDelete();

		/**
		 * 设置他人可见或仅自己可见点击时回调
		 */
		void onSetOthersVisible();

		/**
		 * 设置他人能否设为手机秀点击时回调
		 */
		void onSetPhoneShowPermission();
	}

	/**
	 * 构造函数的参数列表
	 * 
	 * @param context
	 *            上下文 Activity
	 * @param ringShowItem
	 *            手机秀对应的资源实例
	 * @param ringResItem
	 *            酷音铃声对应的资源实例
	 * @param author
	 *            作者信息
	 * @param downloadPath
	 *            下载地址
	 * @param cachePath
	 *            缓存地址
	 * @param listener
	 *            弹框上按钮点击时的回调
	 * @param sourceType
	 *            来源类型
	 */
	public MoreOptionDialog(Context context, RingShowItem ringShowItem,
			RingResItem ringResItem, AuthorItem author, String downloadPath,
			String cachePath, MoreOptionListener listener, String sourceType)
	{
		super(context, 8, com.iflytek.phoneshow.R.style.dialog_pop_anim);

		this.context = context;
		this.ringShowItem = ringShowItem;
		this.ringResItem = ringResItem;
		this.author = author;
		this.downloadPath = downloadPath;
		this.cachePath = cachePath;
		this.listener = listener;
		this.sourceType = sourceType;
		// The flags are read before the layout is built because the owner-only permission rows
		// further down depend on them.
		if (null != ringShowItem) {
			privateFlag = ringShowItem.isPrivate();
			permitPhoneShow = ringShowItem.permitSetPhoneShow();
		}

		LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
		View layoutView = inflater.inflate(
				R.layout.ringshow_more_option_dialog, null);
		colorRingButton = (TextView) layoutView
				.findViewById(R.id.set_colorring);

		divider1 = layoutView.findViewById(R.id.divider_line1);

		localRingButton = layoutView.findViewById(R.id.set_localring);

		divider2 = layoutView.findViewById(R.id.divider_line2);
		downloadButton = (TextView) layoutView.findViewById(R.id.download);
		divider3 = layoutView.findViewById(R.id.divider_line3);
		storeButton = (TextView) layoutView.findViewById(R.id.store);
		divider4 = layoutView.findViewById(R.id.divider_line4);
		othersVisibleButton = (TextView) layoutView
				.findViewById(R.id.set_others_visible);
		divider5 = layoutView.findViewById(R.id.divider_line5);
		phoneShowPermissionButton = (TextView) layoutView
				.findViewById(R.id.set_phoneshow_permission);
		divider6 = layoutView.findViewById(R.id.divider_line6);
		deleteButton = layoutView.findViewById(R.id.delete);

		// downloadButton gets no listener here; it only gets one near the end, when the file is
		// found under neither path.
		colorRingButton.setOnClickListener(this);
		localRingButton.setOnClickListener(this);
		storeButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		othersVisibleButton.setOnClickListener(this);
		phoneShowPermissionButton.setOnClickListener(this);

		cancelButton = layoutView.findViewById(R.id.dlg_cancel);
		cancelButton.setOnClickListener(this);

		setContentView(layoutView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		if (null != this.ringResItem) {
			String colorRingTitle;
			if (ringResItem == null) {
				colorRingTitle = "";
			} else {
				// A blank count is treated as "0", so only a nonblank count other than "0"
				// switches to the numbered title; for example "1500" goes through NumberFormatter
				// into the with-number format, while null or "  " keeps the plain title.
				String diyRingCount = ringResItem.mDiyRingCount;
				if (StringUtils.isBlank(diyRingCount)) {
					diyRingCount = "0";
				}
				colorRingTitle = this.context.getResources().getString(
						R.string.work_menu_colorring);
				if (!diyRingCount.equalsIgnoreCase("0")) {
					String titleFormat = this.context.getResources()
							.getString(R.string.work_menu_colorring_with_nub);
					colorRingTitle = String.format(Locale.getDefault(),
							titleFormat, NumberFormatter.formatCount(diyRingCount));
				}
				// 酷音铃声资源在标题后追加免费标识
				if (ringResItem.isCoolRingRes()) {
					RecommendRingHelper.getInstance();
					// A cool-ring resource gets a suffix on its title: free_sign for VIP users,
					// vip_free_sign for everyone else.
					if (OptAndRingStatusManager.getInstance().isVip()) {
						colorRingTitle = colorRingTitle
								+ this.context.getString(R.string.free_sign);
					} else {
						colorRingTitle = colorRingTitle
								+ this.context.getString(R.string.vip_free_sign);
					}
				}
			}
			colorRingButton.setText(colorRingTitle);

			String userId = SdkManager.getInstance().getUserInfo().getUserId();

			// The ring's own author always sees the color-ring row; anyone else sees it only when
			// RecommendRingHelper allows it as a color ring, and divider1 is hidden together with
			// the row.
			if (ringResItem.mAuthor == null || !TextUtils.equals(userId, ringResItem.mAuthor.mUserId)) {
				if (!RecommendRingHelper.getInstance().canSetAsColorRing(ringResItem)) {
					divider1.setVisibility(View.GONE);
					colorRingButton.setVisibility(View.GONE);
				} else {
					colorRingButton.setVisibility(View.VISIBLE);
				}
			} else {
				colorRingButton.setVisibility(View.VISIBLE);
			}

			// The local-ring and download rows share one switch, isCanSetLocal, together with
			// divider2 and divider3.
			if (this.ringResItem != null && this.ringResItem.isCanSetLocal()) {
				localRingButton.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
			} else {
				divider2.setVisibility(View.GONE);
				localRingButton.setVisibility(View.GONE);
				downloadButton.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);
			}
		} else {
			// Without a ringResItem every ring row and dividers 1 to 3 are hidden.
			colorRingButton.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			localRingButton.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		}

		// The label reflects the current like state; without a ringShowItem it keeps the layout's
		// text, and onClick ignores store clicks in that case.
		if (this.ringShowItem != null) {
			if (this.ringShowItem.isUserLike()) {
				storeButton.setText("取消收藏");
			} else {
				storeButton.setText("收藏");
			}
		}
		// 只有资源属于当前登录用户， 才能删除
		boolean isWork = false;
		// isWork ends true only when the author has a nonblank user id equal to the nonblank id of
		// the logged-in user.
		if (null == this.author || StringUtils.isBlank(this.author.mUserId)) {
			isWork = false;
		} else {
			String uid = this.author.mUserId;
			if (StringUtils.isBlank(uid)) {
				isWork = true;
			} else {
				String myUId = SdkManager.getInstance().getUserInfo().getUserId();
				if (!StringUtils.isBlank(myUId) && myUId.equals(uid)) {
					isWork = true;
				} else {
					isWork = false;
				}
			}
		}
		if (isWork) {
			deleteButton.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);

			// Each label offers the opposite of the current state: a private item offers
			// everyone_visible and hides the phone-show permission row, and a public item offers
			// only_author_visible plus a permission row labelled opposite to permitPhoneShow.
			if (privateFlag) {
				othersVisibleButton.setVisibility(View.VISIBLE);
				String strOthersVisible = this.context
						.getResources()
						.getString(R.string.everyone_visible);
				othersVisibleButton.setText(strOthersVisible);
				phoneShowPermissionButton.setVisibility(View.GONE);
				divider6.setVisibility(View.GONE);
			} else {
				othersVisibleButton.setVisibility(View.VISIBLE);
				String strOthersVisible = this.context
						.getResources()
						.getString(
								R.string.only_author_visible);
				othersVisibleButton.setText(strOthersVisible);
				divider5.setVisibility(View.VISIBLE);
				if (permitPhoneShow) {
					String strphonePermission = this.context
							.getResources()
							.getString(R.string.other_cannot_set);
					phoneShowPermissionButton
							.setText(strphonePermission);
				} else {
					String strphonePermission = this.context
							.getResources()
							.getString(R.string.other_can_set);
					phoneShowPermissionButton
							.setText(strphonePermission);
				}
				phoneShowPermissionButton.setVisibility(View.VISIBLE);
				divider6.setVisibility(View.VISIBLE);
			}

		} else {
			deleteButton.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
			othersVisibleButton.setVisibility(View.GONE);
			divider5.setVisibility(View.GONE);
			phoneShowPermissionButton.setVisibility(View.GONE);
			divider6.setVisibility(View.GONE);
		}
		// 来源类型为 12 时始终显示删除
		if ("12".equalsIgnoreCase(this.sourceType)) {
			// Only the delete row and its divider are forced on here; the other owner-only rows
			// keep the visibility chosen above.
			deleteButton.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);
		}

		// The download path is checked first and then the cache path; if neither holds the file,
		// the button gets its listener and the constructor returns with the layout's default
		// label.
		LocalFileChecker checker = new LocalFileChecker();
		boolean isDownloaded = checker.isDownloaded(context, downloadPath);
		if (!isDownloaded) {
			checker = new LocalFileChecker();
			isDownloaded = checker.isDownloaded(context, cachePath);
			if (!isDownloaded) {
				downloadButton.setOnClickListener(this);
				return;
			}
		}

		if (isDownloaded) {
			// The file was found in one of the two places, so the button is relabelled and greyed,
			// and having no listener, taps on it do nothing.
			downloadButton.setText("已下载");
			downloadButton.setTextColor(Color.parseColor("#e0e0e0"));
		}
	}

	@Override
	public void onClick(View view)
	{
		// The dialog closes before any callback runs. With a null listener every row only closes
		// the dialog, and the cancel button falls to the default branch for the same result.
		dismiss();
		switch (view.getId()) {
		case R.id.set_colorring:
			if (null != listener) {
				listener.onColorRing();
			}
			break;
		case R.id.set_localring:
			if (null != listener) {
				listener.onSetLocal();
			}
			break;
		case R.id.download:
			if (null != listener) {
				listener.onDownload();
			}
			break;
		case R.id.store:
			if (null != listener && null != ringShowItem) {
				listener.onStore();

			}
			break;
		case R.id.set_others_visible:
			if (null != listener) {
				listener.onSetOthersVisible();
			}
			break;
		case R.id.set_phoneshow_permission:
			if (null != listener) {
				listener.onSetPhoneShowPermission();
			}
			break;
		case R.id.delete:
			if (null != listener) {
				listener.onDelete();
			}
			break;
		default:
			break;
		}
	}
}
