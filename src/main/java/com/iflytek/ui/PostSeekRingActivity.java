/*
 * Lets a logged-in user post a ring request by picking one of five ring types, writing a
 * description of at most 300 characters and setting a coin reward capped by the cached balance
 * userMoney. An input filter guards the reward box, and the TextWatcher and updateRewardColors
 * recolor the plus and minus buttons, which move the reward by rewardStep. submitPost checks the
 * form, sends the user to log in first when needed and retries from onActivityResult, then sends
 * an AddOneAskRequest and keeps the sent values in postInfo. Server callbacks are moved onto the
 * UI thread and end in handlePostResult, which refreshes the stored balance and, on success,
 * returns the result to the caller.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.addoneask.AddOneAskRequest;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SeekRingSimpleExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.ActivityThemeUtil;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewShaker;

import java.io.Serializable;

/**
 * 发布求铃
 *
 */
public class PostSeekRingActivity extends  BaseTitleFragmentActivity implements TextWatcher, View.OnClickListener,  HttpRequestListener{

    /** 发布求铃时提交的数据，发布成功后随结果返回 */
    public static final class PostInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        /** 选中的类型 */
        public int mSelect;
        /** 描述 */
        public String mDesc;
        /** 悬赏的金额 */
        public String mReward;

        /** 设置数据道内部 */
        public final void setInfo(int select, String desc, String reward)
        {
            // Overwritten on each submit, so after a retry it holds the latest values;
            // handlePostResult puts this object into the result intent as the extra "info".
            mSelect = select;
            mDesc = desc;
            mReward = reward;
        }
    }

    /** 提示框上的高亮显示的文字 */
    private TextView remainMoneyView;
    /** 描述的正文 */
    private EditText descriptionEdit;
    /**
     * Plus and minus buttons; each click moves the reward by rewardStep, and updateRewardColors
     * recolors both.
     */
    private TextView decrementView, incrementView;
    /** 发表保存发表时的信息 */
    private PostInfo postInfo;
    private View postButton;
    /**
     * The five type options are indexed colorring, phone, sms, alarm, any; selectTags holds the
     * matching check marks at the same indices.
     */
    private View[] selectLayouts = new View[5];
    private View[] selectTags = new View[5];
    /**
     * Type code sent to the server: 0 for any, otherwise the option's array index plus one
     * (colorring 1 up to alarm 4), set through setSelectedTab.
     */
    private int curSelect = 0;
    /**
     * Cached coin balance, read from the config at creation and after login, and replaced by the
     * remaining coins the server returns; it caps the reward in the filter, the plus button and
     * submitPost.
     */
    long userMoney = 0;
    /** 悬赏输入框 */
    EditText rewardEdit;
    /** 悬赏数量上升或者下降的数量 */
    private int rewardStep = 10;
    /** 当前发布求铃的网络请求 */
    private RequestHandle mCurRequest;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// add for theme
    	ActivityThemeUtil.logThemeSkip(this);
        super.onCreate(savedInstanceState);
        // The balance is read before the filter, buttons and balance text are set up, since all of
        // them compare against it.
        userMoney = SdkManager.getInstance().getConfigInfo().getMoney();
        selectLayouts[0] = findViewById(R.id.select_colorring_layout);
        selectLayouts[1] = findViewById(R.id.select_phone_layout);
        selectLayouts[2] = findViewById(R.id.select_sms_layout);
        selectLayouts[3] = findViewById(R.id.select_alarm_layout);
        selectLayouts[4] = findViewById(R.id.select_any_layout);
        selectTags[0] = findViewById(R.id.select_colorring_tag);
        selectTags[1] = findViewById(R.id.select_phone_tag);
        selectTags[2] = findViewById(R.id.select_sms_tag);
        selectTags[3] = findViewById(R.id.select_alarm_tag);
        selectTags[4] = findViewById(R.id.select_any_tag);
        //彩铃描述的EditText
        descriptionEdit = (EditText) findViewById(R.id.seek_ring_input_desc_edit);
        //将光标给EditText
        descriptionEdit.requestFocus();
        incrementView = (TextView) findViewById(R.id.increment_reward);
        decrementView = (TextView) findViewById(R.id.descrement_reward);
        rewardEdit = (EditText) findViewById(R.id.reward_edit);
        // An empty box shows the hint 0, and getRewardValue and submitPost both treat blank text
        // as zero.
        rewardEdit.setHint("0");
        //初始化数据
        rewardEdit.setText("");
        remainMoneyView = (TextView)findViewById(R.id.user_remain_money);
        postButton = findViewById(R.id.post);

        for (int i = 0; i < selectLayouts.length; i++) {
            selectLayouts[i].setOnClickListener(this);
        }
        incrementView.setOnClickListener(this);
        decrementView.setOnClickListener(this);
        postButton.setOnClickListener(this);
        //给余额设置颜色，分段设置
        TextView remainTextView = remainMoneyView;
        // The highlight covers only the digits after the two-character prefix: for a balance of
        // 150 the text is 剩余150金币 and the span runs from 2 to 5.
        int end = String.valueOf(userMoney).length() + 2;
        String content = String.format("剩余%d金币", (Long)userMoney);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f28100")), 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remainTextView.setText(spannableString);
        // 金币过滤
        rewardEdit.setFilters(new InputFilter[]{
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {

                        // The candidate value is the current text with the edited range replaced
                        // by the inserted text; unparsable input counts as 0 and is let through.
                        // With "12" in the box and "5" typed at the end, 125 is checked against the balance.
                        int spite = NumberParser.parseIntOrDefault(
                                dest.subSequence(0, dstart).toString()
                                        + source.subSequence(start, end).toString()
                                        + dest.subSequence(dend, dest.length()).toString(), 0);

                        if (spite > userMoney) {
                            toast("金币余额不足哦");
                            // Returning an empty string drops the typed characters, so the box
                            // keeps its previous value.
                            return "";
                        } else {
                            return source;
                        }
                    }
                }});

        //动态设置该值
        rewardEdit.addTextChangedListener(this);
        // Starts with the any option selected, which sets curSelect to 0.
        this.setSelectedTab(0, 4);

        //统计
        mLoc = getIntent().getStringExtra("tag_loc") + "|发布求铃";
        mLocName = "发布求铃";
        mLocType = NewStat.LOCTYPE_SEEKRING_POST;
        analyseUserOptStat(
        		mLoc,
        		mLocName,
        		NewStat.OBJTYPE_SEEKRING,
        		"1",
        		0,
        		null);
    }
    @Override
    protected int getInitMode()
    {
    	return 2;
    }

    @Override
    public final int getContentLayoutId()
    {
    	return R.layout.post_seek_ring_activity;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.post_ask_ring);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch maps the clicked option to its type code and array index; the any option has
        // code 0 even though it sits last in the arrays.
        if (v == selectLayouts[4]) {
            setSelectedTab(0, 4);
        } else if (v == selectLayouts[0]) {
            setSelectedTab(1, 0);
        } else if (v == selectLayouts[1]) {
            setSelectedTab(2, 1);
        } else if (v == selectLayouts[2]) {
            setSelectedTab(3, 2);
        } else if (v == selectLayouts[3]) {
            setSelectedTab(4, 3);
        } else if (v == incrementView) {
            // Example: with a balance of 25 and a reward of 20, the sum is 30, which is clamped to
            // 25 so the input filter accepts it.
            long reward = (long) getRewardValue() + rewardStep;
            if (reward > userMoney) {
                reward = userMoney;
            }
            // Clear first, then set the new value; the input filter checks it against the
            // balance.
            rewardEdit.setText("");
            String content = String.valueOf(reward);
            rewardEdit.setText(content);
            updateRewardColors(content);
        } else if (v == decrementView) {
            // Clamped at zero, so with 5 in the box a click gives 0.
            int reward = getRewardValue() - rewardStep;
            if (reward < 0) {
                reward = 0;
            }
            rewardEdit.setText("");
            String content = String.valueOf(reward);
            rewardEdit.setText(content);
            updateRewardColors(content);
        } else if (v == postButton) {
        	//判断是否登录
            submitPost();
        }
    }

    /** 设置背景 */
    private void setSelectedTab(int tab, int index) {
        // Stores the type code and highlights only the layout at index, showing its tag and hiding
        // the other four.
        curSelect = tab;
        for (int i=0; i<selectLayouts.length; ++i) {
            if (i == index) {
                selectLayouts[i].setBackgroundResource(R.drawable.post_seekring_select_bg_current);
                selectTags[i].setVisibility(View.VISIBLE);

            } else {
                selectLayouts[i].setBackgroundResource(R.drawable.post_seekring_select_bg);
                selectTags[i].setVisibility(View.GONE);
            }
        }
    }

    /** 获取悬赏的数值 */
    private int getRewardValue() {
        int reward = 0;
        String content = rewardEdit.getText().toString();
        if (!StringUtils.isBlank(content)) {
            // Text that does not parse as an int, such as a value beyond the int range, gives 0.
            reward = NumberParser.parseIntOrDefault(content, 0);
            if (reward < 0) {
                reward = 0;
            }
        }
        return reward;
    }

    /** 发布求铃 */
    private void submitPost() {
    	// 检查内容是否为为空或者过长
        String desc = descriptionEdit.getText().toString();
        // Whitespace-only input is cleared so the hint shows again, and the box shakes to point at
        // it.
        if (StringUtils.isBlank(desc)) {
            descriptionEdit.setText("");
            ViewShaker.shakeView(descriptionEdit);
            toast("你还没有输入求铃描述内容");
            return;
        }
        if (desc.length() > 300) {
            toast("描述最多只能输入300字");
            ViewShaker.shakeView(descriptionEdit);
            return;
        }
        final ConfigInfo ci = SdkManager.getInstance().getConfigInfo();
        // Without a login no request is sent; the login screen opens with request code 1, and
        // onActivityResult calls this method again once login succeeds.
        if(ci!=null && !ci.isNotLogin()){
        	if (postInfo == null) {
        		postInfo = new PostInfo();
        	}

        	String userId = ci.getUserId();
        	String rewardStr = rewardEdit.getText().toString();
        	rewardStr = rewardStr.trim();
        	if (StringUtils.isBlank(rewardStr)) {
        		rewardStr = "0";
        	} else {
        		// Strips leading zeros, so 0050 becomes 50 and 000 becomes 0.
        		if (rewardStr.startsWith("0") && !rewardStr.equals("0")) {
        			int countZero = 0;
        			for (int i = 0; i < rewardStr.length(); i++) {
        				String charStr = String.valueOf(rewardStr.charAt(i));
        				if ("0".equals(charStr)) {
        					countZero++;
        				} else {
        					break;
        				}
        			}
        			if (countZero == rewardStr.length()) {//全部为0
        				rewardStr = "0";
        			} else {
        				rewardStr = rewardStr.substring(countZero);
        			}
        		}
        	}
        	// Up to 18 digits always fit in a long, so parseLong cannot overflow before the check
        	// against the balance.
        	if (rewardStr.length() < 19 && Long.parseLong(rewardStr) <= userMoney) {
        		AddOneAskRequest request = new AddOneAskRequest(
        				userId,
        				curSelect,
        				desc,
        				rewardStr
        				);

        		// The values are kept so that a success can return them and the stats can report
        		// them.
        		postInfo.setInfo(curSelect, desc, rewardStr);
        		mCurRequest = ProtocolRequester.request(request, this, request.getRequestType());
        		// The wait dialog stays until handlePostResult dismisses it, or until a timeout or
        		// cancel drops the request.
        		showWaitDialog(0, true, request.getTimeoutMs());

			}else {
        		toast("金币余额不足，请重新输入");
			}

        }else{
        	Intent intent = new Intent(this, LoginAndBindActivity.class);
        	intent.putExtra("login_bind_type", 0);
        	startActivityForResult(intent, 1, R.anim.push_left_in, R.anim.push_right_out);
        }
    }
    /** 取消网络请求 */
    private void cancelPendingRequest() {
        // Clearing the handle after cancelling makes a second call do nothing.
        if (mCurRequest!=null) {
            mCurRequest.cancel();
            mCurRequest = null;
        }
    }


	@Override
	public void onTimeout(WaitDialog waitDialog, int dialogId) {
		super.onTimeout(waitDialog, dialogId);
        switch (dialogId) {
        // Only id 170 is handled; a timeout cancels the request and is reported like a network
        // failure through a null result.
        case 170:
            cancelPendingRequest();
            handlePostResult(null, null);
            break;
        }
	}

    @Override
    protected void onCancel(int dialogId) {
        super.onCancel(dialogId);
        switch (dialogId) {
        case 170:
            // A user cancel only drops the request; no toast or stat follows.
            cancelPendingRequest();
            break;
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int dialogId, final ServerInfo serverInfo)
    {
        // Results are handled on the UI thread, where the dialog, toasts, result and finish are
        // touched.
        runOnUiThread(new Runnable() {
            public void run()
            {
                switch (dialogId) {
                case 170:
                    handlePostResult((AddOneAskResult) result, serverInfo);
                    break;
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(final int errorType, final int dialogId, final String message, final ServerInfo serverInfo)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                switch (dialogId) {
                case 170:
                    // An error is handled like an empty result, so it shows the network message
                    // and a failure stat.
                    handlePostResult(null, serverInfo);
                    break;
                }
            }
        });
    }

    /** 发布求铃做出的操作 */
    private void handlePostResult(AddOneAskResult result, ServerInfo serverInfo) {
        // The dialog is dismissed first, whichever branch follows.
        dismissWaitDialog();
        if (result == null) {
            toast(R.string.network_exception_retry_later);
            analyseServerStat1(
    				mLoc,
    				"",
    				NewStat.OBJTYPE_SEEKRING,
    				"60",
    				"0",
    				"失败",
    				"",
    				null,
    				0,
    				buildSeekRingExt());
        } else if (result.requestSuccess()) {
        	// On success the server's remaining coins become the new balance (unparsable text
        	// gives 0) and are saved, then the result and postInfo go back to the caller with
        	// RESULT_OK.
        	analyseServerStat1(
    				mLoc,
    				((result.mAskRingItem!=null)? result.mAskRingItem.mId : ""),
    				NewStat.OBJTYPE_SEEKRING,
    				"60",
    				"1",
    				"成功",
    				((serverInfo!=null)? serverInfo.resobj : ""),
    				serverInfo,
    				0,
    				buildSeekRingExt());
            toast("发布成功");
            ConfigInfo ci = SdkManager.getInstance().getConfigInfo();
            userMoney = NumberParser.parseLongOrDefault(result.mRemainRewards, 0);
            ci.setMoneyCount(String.valueOf(userMoney), null);
            ConfigInfo.saveSilent(ci);
            Intent data = new Intent();
            data.putExtra("result", result);
            data.putExtra("info", postInfo);
        	setResult(RESULT_OK, data);
        	finish();
        } else if (result.getReturnCode().equalsIgnoreCase("10001")) {
            ConfigInfo ci = SdkManager.getInstance().getConfigInfo();
            if (ci != null) {
                userMoney = NumberParser.parseLongOrDefault(result.mRemainRewards, 0);
                ci.setMoneyCount(String.valueOf(userMoney), null);
                ConfigInfo.saveSilent(ci);
            }
            toast("金币余额不足，请重新输入");
            analyseServerStat1(
    				mLoc,
    				"",
    				NewStat.OBJTYPE_SEEKRING,
    				"60",
    				"0",
    				"金币余额不足",
    				"",
    				serverInfo,
    				0,
    				buildSeekRingExt());
        } else {
            // Any other code shows the server's own description and logs it in the stat.
            toast(result.getReturnDesc());
            analyseServerStat1(
    				mLoc,
    				"",
    				NewStat.OBJTYPE_SEEKRING,
    				"60",
    				"0",
    				result.getReturnDesc(),
    				"",
    				serverInfo,
    				0,
    				buildSeekRingExt());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        case 1:
        	if(resultCode==RESULT_OK){
        		ConfigInfo ci = SdkManager.getInstance().getConfigInfo();
        		// A cancelled or failed login leaves the form unchanged; a successful one reloads
        		// the balance before retrying the post.
        		if(ci!=null && ci.isLogin()){
        			userMoney = ci.getMoney();
        			submitPost();
        		}
        	}
        	break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Runs on every edit, including the setText calls from the plus and minus buttons, so the
        // button colors follow the current value.
        updateRewardColors(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Colors the buttons by where the reward sits. At zero only plus is active, or neither when
     * the balance is zero; at or above the balance only minus is active; in between both are. With
     * a balance of 100, a reward of 100 activates only minus and 40 activates both.
     */
    private void updateRewardColors(String rewardContent) {
        if (rewardContent == null) {
            Editable content = descriptionEdit.getText();
            if (content != null) {
                rewardContent = content.toString();
            }
        }
        // Unparsable text counts as 0 and falls into the zero case.
        long reward = NumberParser.parseLongOrDefault(rewardContent, 0);
        int plusColor = getResources().getColor(R.color.post_seekring_plus_textcolor);
        int subColor = getResources().getColor(R.color.post_seekring_sub_textcolor);
        if (reward <= 0) {
            if (userMoney > 0) {
                incrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
                incrementView.setTextColor(plusColor);
                decrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
                decrementView.setTextColor(subColor);
            } else {
                incrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
                incrementView.setTextColor(subColor);
                decrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
                decrementView.setTextColor(subColor);
            }
        } else if (reward >= userMoney) {
            incrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
            incrementView.setTextColor(subColor);
            decrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
            decrementView.setTextColor(plusColor);
        } else {
            incrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
            incrementView.setTextColor(plusColor);
            decrementView.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
            decrementView.setTextColor(plusColor);
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs a display stat for this page's location when it closes.
		StatHelper.getInstance().analyseStat(mLoc, null, null, null, null, NewStat.OBJTYPE_DISPLAY_HELPER,
				"15", 0, null);
	}


	/**
	 * Returns null until submitPost has created postInfo; otherwise copies the description and
	 * reward and adds the current user's id and nickname for the stats.
	 */
	private SeekRingSimpleExt buildSeekRingExt()
	{
		SeekRingSimpleExt ext = null;
		if ( this.postInfo!=null ) {
			ext = new SeekRingSimpleExt();
			ext.desc = postInfo.mDesc;
			ext.rewards = postInfo.mReward;
			ConfigInfo info = SdkManager.getInstance().getConfigInfo();
			ext.userId = info.getUserId();
			ext.userName= info.getNickName();
		}
		return ext;
	}
}
