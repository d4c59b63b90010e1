/*
 * Lists the in-use video wallpapers in a two-column grid and lets the user switch wallpaper volume
 * and looping or delete several at once. requestOrLoadData asks the presenter to load, and the
 * presenter hands the list to showWallpaperList, which builds a new adapter. Volume goes through
 * the router's IMvBase switch 4; looping goes through the presenter. The title's right text
 * toggles edit mode. mSelectList stays in step with each item's modifySelect flag through the
 * adapter listener and select-all, and a confirmed delete goes to the presenter, which is expected
 * to call deleteSuccess to reset the screen.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.databinding.BizMvWallpaperUsingListBinding;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IClickRightButtonAble;
import com.iflytek.lib.view.rxdialog.RxAskDialog;
import com.iflytek.lib.view.rxdialog.RxAskObserver;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.List;

public class UsingWallpaperFragment extends BaseFragment<UsingWallpaperPresenter>
		implements CompoundButton.OnCheckedChangeListener, IClickRightButtonAble, View.OnClickListener {
	public BizMvWallpaperUsingListBinding mBinding;
	public UsingWallpaperAdapter mAdapter;
	public GridLayoutManager mLayoutManager;

	/**
	 * Same list object the adapter holds, so flags set on its items here show up in the adapter's
	 * next bind.
	 */
	public List<WallpaperItem> mWallpaperList;// 动态壁纸列表
	public boolean mInEditMode = false;// 是否为编辑模式
	/**
	 * Holds the same item objects as mWallpaperList, never copies, so it can be matched against
	 * them with contains and remove.
	 */
	public List<WallpaperItem> mSelectList = new ArrayList<>();// 选择的待删除的列表

	@Override
	public UsingWallpaperPresenter createPresenter(Bundle savedInstanceState, Bundle arguments,
			StatsLocInfo statsLocInfo) {
		return new UsingWallpaperPresenter(getContext(), this, statsLocInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBinding = (BizMvWallpaperUsingListBinding) DataBindingUtil.inflate(inflater,
				R.layout.biz_mv_wallpaper_using_list, null, false);
		initView();
		return mBinding.getRoot();
	}

	private void initView() {
		// The volume listener is attached before onResume sets the box, so that setChecked calls
		// onCheckedChanged whenever the stored switch differs from the box. The loop box is set
		// before its listener, so the first load does not call switchLoop.
		mBinding.volumeCheckbox.setOnCheckedChangeListener(this);
		mBinding.loopCheckbox.setChecked(VideoWallPaperManager.isWallpaperLoop(getContext()));
		mBinding.loopCheckbox.setOnCheckedChangeListener(this);
		HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(
				getContext());
		builder.showLastDivider().drawable(R.drawable.biz_mv_category_divider);
		mBinding.recyclerView.addItemDecoration(builder.build());
		mLayoutManager = new GridLayoutManager(getContext(), 2);
		mBinding.recyclerView.setLayoutManager(mLayoutManager);
		int padding = DisplayUtil.dip2px(10, getContext());
		mBinding.recyclerView.setPadding(padding,padding,0,0);
		mBinding.selectAllTv.setOnClickListener(this);
		mBinding.deleteTv.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		IMvBase mvBaseImpl = Router.getInstance().getMVBaseImpl();
		// If the router has no IMvBase, the single-element array keeps its default false and the
		// volume box shows unchecked.
		boolean state[] = new boolean[1];
		if(mvBaseImpl != null){
			state = mvBaseImpl.getWallpaperSwitch(4);
		}
		mBinding.volumeCheckbox.setChecked(state[0]);
	}

	@Override
	public void requestOrLoadData() {
		mPresenter.loadData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mBinding.volumeCheckbox) {
			IMvBase mvBaseImpl = Router.getInstance().getMVBaseImpl();
			if (mvBaseImpl != null) {
				mvBaseImpl.setWallpaperSwitch(4, isChecked);
			}
		} else if (buttonView == mBinding.loopCheckbox) {
			mPresenter.switchLoop(isChecked);
		}
	}

	/**
	 * 展示列表
	 */
	public void showWallpaperList(List<WallpaperItem> wallpaperItemList) {
		mWallpaperList = wallpaperItemList;
		// The listener adds a newly selected item only once and removes a deselected one, then
		// refreshes the delete button and select-all label.
		mAdapter = new UsingWallpaperAdapter(getContext(), mWallpaperList, mPresenter, item -> {
			if (item.modifySelect) {
				if (!mSelectList.contains(item)) {
					mSelectList.add(item);
				}
			} else {
				mSelectList.remove(item);
			}
			updateMenu();
		});
		mBinding.recyclerView.setAdapter(mAdapter);
		updateEmptyWallpaper();
	}


    /**
     * 处理空列表
     */
    private void updateEmptyWallpaper() {
        // A list of zero or one entries counts as empty here, which fits select-all treating size
        // minus one as the number of selectable items. The switches are hidden and the right text
        // is cleared so edit mode can't be entered.
        if (ListUtils.size(mWallpaperList) <= 1) {
            mBinding.volumeCheckbox.setVisibility(View.GONE);
            mBinding.loopCheckbox.setVisibility(View.GONE);
            refreshRightTv("");
        } else {
            mBinding.volumeCheckbox.setVisibility(View.VISIBLE);
            mBinding.loopCheckbox.setVisibility(View.VISIBLE);
            refreshRightTv(getString(R.string.biz_mv_wallpaper_modify));
        }
    }

    @Override
    public void onClick(View v) {
        if (v ==mBinding.selectAllTv) {
            // With 5 entries, one of them videotype 2, selecting all picks the other 4. Once
            // mSelectList holds 4, which equals 5 - 1, the next tap clears every flag instead.
            if (ListUtils.size(mSelectList) == (ListUtils.size(mWallpaperList) - 1)) {// 取消选择全部
                for (WallpaperItem wallpaperItem : mSelectList) {
                    wallpaperItem.modifySelect = false;
                }
                mSelectList.clear();
                mAdapter.switchEditMode(mInEditMode);
            } else {// 选择全部
                mSelectList.clear();
                // 筛选可修改的
                for (WallpaperItem wallpaperItem : mWallpaperList) {
                    // Items of videotype 2 are never selected or counted for deletion.
                    if (wallpaperItem.videotype != 2) {
                        wallpaperItem.modifySelect = true;
                        if (!mSelectList.contains(wallpaperItem)) {
                            mSelectList.add(wallpaperItem);
                        }
                    }
                }
                mAdapter.switchEditMode(mInEditMode);
            }
            updateMenu();
        } else if (v == mBinding.deleteTv) {
            RxAskDialog.show(getContext(), R.string.biz_mv_wallpaper_modify_delete_confirm_title, "")
                    .subscribe(new RxAskObserver() {
                        @Override
                        public void onClickOk() {
                            // The presenter gets ListUtils.copy of the selection; the screen is
                            // reset only when deleteSuccess is called.
                            mPresenter.deleteWallpaper(ListUtils.copy(mSelectList));
                        }

						@Override
						public void onClickCancel() {
						}

					});
		}
	}

	@Override
	public CharSequence getRightButtonTv() {
		return getString(R.string.biz_mv_wallpaper_modify);
	}

	@Override
	public int getRightButtonImgId() {
		return 0;
	}

	@Override
	public void onClickRightBtn() {

	}

	@Override
	public void onClickRightTv() {
		// The right text toggles edit mode. Entering shows the bottom bar and refreshes its
		// labels; leaving hides the bar. Both paths end with a payload rebind of the cards.
		mInEditMode = !mInEditMode;
		if (mInEditMode) {
			mBinding.selectAllTv.setVisibility(View.VISIBLE);
			mBinding.dividerView.setVisibility(View.VISIBLE);
			mBinding.deleteTv.setVisibility(View.VISIBLE);
			mBinding.shadowView.setVisibility(View.VISIBLE);
			refreshRightTv(getString(R.string.biz_mv_wallpaper_modify_cancel));
			updateMenu();
		} else {
			mBinding.selectAllTv.setVisibility(View.GONE);
			mBinding.dividerView.setVisibility(View.GONE);
			mBinding.deleteTv.setVisibility(View.GONE);
			mBinding.shadowView.setVisibility(View.GONE);
			refreshRightTv(getString(R.string.biz_mv_wallpaper_modify));
		}
		mAdapter.switchEditMode(mInEditMode);
	}

	/**
	 * 刷新Title的右TV
	 */
	private void refreshRightTv(String showTxt) {
		if (getActivity() instanceof BaseTitleFragmentActivity) {
			((BaseTitleFragmentActivity) getActivity()).refreshRight(showTxt);
		}
	}

	/**
	 * 更新底部菜单栏
	 */
	private void updateMenu() {
		// No selection disables delete and shows its plain label; otherwise the label is formatted
		// with the count, so 3 selected items fill 3 into the count string.
		if (ListUtils.size(mSelectList) == 0) {
			mBinding.deleteTv.setText(R.string.biz_mv_wallpaper_modify_delete);
			mBinding.deleteTv.setEnabled(false);
		} else {
			mBinding.deleteTv.setEnabled(true);
			mBinding.deleteTv.setText(String.format(getString(R.string.biz_mv_wallpaper_modify_delete_count),
					ListUtils.size(mSelectList)));
		}

		// The select-all label switches to "cancel" exactly when the selection equals size minus
		// one, the same test onClick uses to pick between clearing and selecting.
		if (ListUtils.size(mSelectList) == (ListUtils.size(mWallpaperList) - 1)) {// 全选情况
			mBinding.selectAllTv.setText(R.string.biz_mv_wallpaper_modify_cancel_select_all);
		} else {
			mBinding.selectAllTv.setText(R.string.biz_mv_wallpaper_modify_select_all);
		}
	}

	@Override
	public boolean onBackPressed() {
		// In edit mode, back only leaves edit mode and consumes the event instead of closing the
		// screen.
		if (mInEditMode) {
			onClickRightTv();
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * 删除成功
	 */
	public void deleteSuccess() {
		// Resets selection and edit mode directly rather than through onClickRightTv, then
		// re-checks the empty state against the current list.
		mSelectList.clear();
		mInEditMode = false;
		mBinding.selectAllTv.setVisibility(View.GONE);
		mBinding.dividerView.setVisibility(View.GONE);
		mBinding.deleteTv.setVisibility(View.GONE);
		mBinding.shadowView.setVisibility(View.GONE);
		refreshRightTv(getString(R.string.biz_mv_wallpaper_modify));
		updateEmptyWallpaper();
		// setEditMode plus notifyDataSetChanged rebinds every position, the last one included,
		// with the new flag and the current list contents, which switchEditMode's partial range
		// would not.
		mAdapter.setEditMode(mInEditMode);
		mAdapter.notifyDataSetChanged();
	}

	public void moveToPosition(int position) {
		// The layout manager exists only after initView, so calls before the view is created are
		// ignored.
		if (mLayoutManager != null) {
			mLayoutManager.scrollToPositionWithOffset(position, 0);
		}
	}

	@Override
	public String getTitle() {
		return "正在使用";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
