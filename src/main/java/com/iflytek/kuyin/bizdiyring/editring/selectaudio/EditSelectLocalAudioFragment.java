/*
 * Lists local audio so the user can pick one to edit, using the base list fragment and the
 * edit-specific adapter and presenter. The confirm button and the right title button both forward
 * to the presenter, which runs the deep scan or selectEdit. The presenter reports selection
 * changes through onSelectAudio and onClearSelectaudio, which restyle the confirm button. An empty
 * list shows the failed layout and hides the edit bar, the search box and the confirm button.
 */
package com.iflytek.kuyin.bizdiyring.editring.selectaudio;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.IClickRightButtonAble;

import java.util.ArrayList;

public class EditSelectLocalAudioFragment extends LocalAudioListFragment<EditSelectLocalAudioPresenter>
        implements View.OnClickListener, IEditSelectLocalAudioView, LocalAudioAdapter.OnLocalAudioItemListener, IClickRightButtonAble {
    public TextView mConfirmTv;

    @Override
    public int getLayoutResId() {
        return R.layout.biz_diyring_edit_selectaudio;
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_diyring_edit_selectaudio_title);
    }

    @Override
    public EditSelectLocalAudioPresenter createPresenter() {
        // Passes the base fragment's stats entry info on, so the presenter can attach it to its
        // own events.
        return new EditSelectLocalAudioPresenter(getContext(), this, mStatsEntryInfo);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Later callbacks dereference mConfirmTv directly, so they depend on initView having run.
        mConfirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        mConfirmTv.setOnClickListener(this);
        ((BaseTitleFragmentActivity) getActivity()).setBackBtnImg(R.mipmap.lib_view_close);
    }

    @Override
    public CharSequence getRightButtonTv() {
        return null;
    }

    @Override
    public int getRightButtonImgId() {
        return R.mipmap.lib_view_localaudio_scandeep;
    }

    @Override
    public void onClickRightBtn() {
        // The right button has no text, only an image, but both click paths start the same deep
        // scan.
        mPresenter.startScanDeep();
    }

    @Override
    public void onClickRightTv() {
        mPresenter.startScanDeep();
    }

    @Override
    public LocalAudioAdapter createAdapter(ArrayList<LocalAudioInfo> datas) {
        // Returns no adapter while the view is detached.
        if (!isViewAttached()) {
            return null;
        }
        return new EditSelectLocalAudioAdapter(getContext(), datas, this, mRecyclerView);
    }

    @Override
    public void showFailedLayout(boolean show) {
        if (show) {
            // Creates the failed layout before it is shown. The hide branch checks for null
            // because that layout may never have been created.
            initFailedLayout();
            mEditRlyt.setVisibility(View.GONE);
            mSearchEdit.setVisibility(View.GONE);
            mConfirmTv.setVisibility(View.GONE);
            this.mFailedLLyt.setVisibility(View.VISIBLE);
            if (this.mAdapter != null) {
                // Passing null clears the list behind the failed layout.
                this.mAdapter.replaceData(null);
            }
        } else {
            mEditRlyt.setVisibility(View.VISIBLE);
            mSearchEdit.setVisibility(View.VISIBLE);
            mConfirmTv.setVisibility(View.VISIBLE);
            if (this.mFailedLLyt != null) {
                this.mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEmptyList() {
        // 无数据时
        showFailedLayout(true);
    }

    @Override
    public void onClearSelectaudio() {
        // A plain line-color background marks the state where nothing is selected. onSelectAudio
        // brings back the normal button drawable.
        mConfirmTv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lib_view_color_line));
    }

    @Override
    public void onSelectAudio() {
        mConfirmTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.lib_view_btn_bg));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and only a tap on confirm goes on to the
        // presenter.
        super.onClick(v);
        if (v == mConfirmTv) {
            if (mPresenter != null) {
                mPresenter.selectEdit();
            }
        }
    }
}
