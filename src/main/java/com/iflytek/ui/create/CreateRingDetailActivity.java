/*
 * initViewEntity reads the work id and the launch-source extras, builds the CreateRingDetailEntity
 * from them and renames the right title button. Clicks on the right button, the result intent and
 * the back key are then passed to that entity.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.StringUtils;

/**
 * 作品详情页（CreateRingDetailEntity）的宿主：作品号在 "workid" 里，没有就关闭；标题栏右侧
 * “举报”打开作品的操作框，返回键先收起放大的图片和添加铃声面板。
 */
public class CreateRingDetailActivity extends BasePH20Activity {

    private CreateRingDetailEntity mDetailEntity;

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        String workId = intent.getStringExtra("workid");
        if (StringUtils.isBlank(workId)) {
            // With a blank id no entity is made, so mDetailEntity stays null; getResultIntent and
            // onKeyDown check for that.
            return null;
        }
        mDiyView.setText("举报");
        mDetailEntity = new CreateRingDetailEntity(this, getApplication(), this, workId,
                (RelativeLayout) findViewById(R.id.root_layout), intent.getStringExtra("pt"),
                intent.getStringExtra("from_pid"), intent.getStringExtra("from_pname"),
                intent.getStringExtra("from_type"), intent.getStringExtra("from_themeid"),
                intent.getStringExtra("from_themename"), intent.getStringExtra("from_actid"),
                intent.getStringExtra("from_actname"), intent.getBooleanExtra("is_play", false));
        return mDetailEntity;
    }

    /** Height of the title bar above the page. */
    public int getTitleLayoutHeight() {
        // Reads the laid-out height, so it is 0 before the first layout pass.
        return findViewById(R.id.title_layout).getHeight();
    }

    @Override
    public void onRightNav() {
        mDetailEntity.onclickRightBtn();
    }

    @Override
    protected Intent getResultIntent() {
        // Gives no result intent while there is no entity.
        return mDetailEntity != null ? mDetailEntity.getResultIntent() : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when either entity call returns true. Because of ||,
        // hideExpandImage is called only when isShowAddPicRingComment returned false.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDetailEntity != null
                && (mDetailEntity.isShowAddPicRingComment() || mDetailEntity.hideExpandImage())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
