/*
 * Lets the user edit the text to be spoken, picking among the samples passed in "key_sample" from
 * a title row, pasting clipboard text at the cursor, and watching a "count/max" counter. Each
 * sample keeps its own edited text while the user switches between them. On confirm, the selected
 * sample is copied with the edited text, moved to the front of the list, and the list is returned
 * as the result. Every button press and sample switch is reported through analyseUserOptStat, with
 * extra fields built from the current sample and text.
 */
package com.iflytek.ui.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.DiyExt;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ChineseWidthCounter;

import java.util.ArrayList;

@TargetApi(11)
public class TTSContextEditActivity extends AnimationActivity implements ClipboardManager.OnPrimaryClipChangedListener, TextWatcher, View.OnClickListener,TTSSampleAdapter.OnSampleSelectedListener {

	private EditText editText;//编辑框
	private ArrayList<TTSSample> samples;//样本数据
	private TTSSampleAdapter adapter;
	/**
	 * Index into samples of the entry being edited; it starts at 0 and only onSampleSelected
	 * changes it.
	 */
	private int selectedIndex = 0;//当前选中的样本的下标
	/**
	 * Used when the app config is missing; otherwise replaced in onCreate by the configured TTS
	 * maximum.
	 */
	private int maxLength = 200;//最大字数
	private TextView counterView;
	private SimpleDraweeView bgImage;
	private ImageView backButton;
	private View clearButton;
	private View completeButton;
	private TextView pasteButton;
	private HorizontalListView titleList;
	private View sampleTitleLayout;
	/**
	 * Compared with the current text in confirmDiscard to decide whether to ask before leaving.
	 */
	private String defaultText;//默认的文案模板
	private String bgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取传递进来的数据
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		try {
			samples = (ArrayList<TTSSample>) intent.getSerializableExtra("key_sample");
			bgUrl =intent.getStringExtra("key_bg_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//获取最大字符数
		QueryConfigsResult configResult = MyApplication.getInstance().getQueryConfigsResult();
		// A config value replaces the 200 default before the input filter and counter use
		// maxLength.
		if (configResult != null)
			maxLength = configResult.mTTsMaxLen;

		//初始化界面
		setContentView(R.layout.tts_context_edit);
		backButton = (ImageView)findViewById(R.id.back_btn);
		bgImage = (SimpleDraweeView)findViewById(R.id.tts_bg);
		clearButton = findViewById(R.id.clear);
		completeButton = findViewById(com.iflytek.phoneshow.R.id.complete);
		counterView = (TextView)findViewById(R.id.text_counter);
		pasteButton = (TextView) findViewById(R.id.paste);
		editText = (EditText) findViewById(R.id.edittext);
		titleList = (HorizontalListView)findViewById(R.id.title_lv);
		sampleTitleLayout = findViewById(R.id.sample_title_layout);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		//针对API11 以上的版本进行'粘贴'操作的处理 
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			pasteButton.setVisibility(View.GONE);
		}
		else{ 
			// The paste button starts enabled only when the clipboard already holds usable text,
			// and the clipboard listener keeps it in step afterwards.
			String clipboardText =getClipboardText();
			if(StringUtils.isBlank(clipboardText)){
				pasteButton.setEnabled(false);
			}
			else{
				pasteButton.setEnabled(true);
				pasteButton.setTextColor(getResources().getColorStateList(R.color.tts_edit_btn_textcolor));
			}
			pasteButton.setOnClickListener(this);
			ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			// Registered under the same API check used in onDestroy, so the listener is added and
			// removed in pairs.
			clip.addPrimaryClipChangedListener(this);
		}
		
		//同步数据
		adapter = new TTSSampleAdapter(this, samples, this);
		titleList.setAdapter(adapter);
		//初始化文本输入框
	    InputLimitFilter inputFilter =new InputLimitFilter(this);
		inputFilter.setTipText("");
		inputFilter.setMaxLength(maxLength);
		// The filter caps input at maxLength with an empty tip text; it is set before the default
		// text is appended below.
		inputFilter.apply();
	    editText.setFilters(new InputFilter[]{inputFilter});
		editText.addTextChangedListener(this);
		
		ImageLoader.load(bgImage, bgUrl);
		
		//初始化数据统计要要的变量
		mLocName ="TTS编辑";
		// The incoming "tag_loc" is extended with this page's name, so each stat sent from here
		// carries the full location path.
		mLoc = intent.getStringExtra("tag_loc") + "|TTS编辑";
		mLocType = NewStat.LOCTYPE_TTS;
		mLocId = intent.getStringExtra("key_speaker_id");

		// 填充样本数据
		if (samples == null || samples.isEmpty()) {
			sampleTitleLayout.setVisibility(View.GONE);
			defaultText = getString(R.string.default_tts_sample);
		} else {
			
			if (samples != null && samples.size() > 0) {
				TTSSample sample = samples.get(0);
				// 默认文案
				if (StringUtils.isBlank(sample.sampleContent)) {
					defaultText = getString(R.string.default_tts_sample);
					sampleTitleLayout.setVisibility(View.GONE);
				} 
				else {
					// A single sample without a name also hides the title row, while its content
					// is still used as the default text.
					if(samples.size() ==1 //只有一条数据进行默认的处理
							&& StringUtils.isBlank(sample.sampleName)){//没有文案标题
						sampleTitleLayout.setVisibility(View.GONE);
					}
					defaultText = sample.sampleContent;
				}
				DiyExt ext =buildDiyExt();
				// Records that the first sample was shown, in addition to the page-level record
				// sent at the end of onCreate.
				analyseUserOptStat(mLoc, sample.sampleId,  NewStat.OBJTYPE_TTS, "1", 0,ext);
			}
		}
		//初始化文本输入框的默认内容
		editText.append(defaultText);
		
		analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_TTS, "1", 0, null);
	}
	
	@Override
	protected void onDestroy() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			clip.removePrimaryClipChangedListener(this);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			analyseUserOptStat(mLoc, mLocId, "27","32", 0, buildDiyExt());
			confirmDiscard();
		} else if (v == this.clearButton) {
			analyseUserOptStat(mLoc, "清除", "27","501", 0, buildDiyExt());
			// Clearing fires afterTextChanged, which sets the counter to zero and disables this
			// button.
			editText.setText("");
		} else if (v == this.completeButton) {
			analyseUserOptStat(mLoc, "确定", "27","501", 0, buildDiyExt());
			String content = editText.getText().toString();
			if(StringUtils.isBlank(content)){
				toast("还没有要为你代言的话");
				
			}
			else if (StringUtils.isNotBlank(content) && !hasSupportedChar(content)) {
				toast("不支持全表情和特殊符号的代言哦");
				}
			else{
				TTSSample selectedSample;
				if (samples != null && samples.size() > 0) {
					 selectedSample = samples.get(selectedIndex);
				} else {
					// With no samples, an empty TTSSample supplies null fields, so only the edited
					// content is carried over.
					selectedSample = new TTSSample();
				}
				
				TTSSample sample = new TTSSample();
				sample.sampleId =selectedSample.sampleId;;
				sample.sampleBackground = selectedSample.sampleBackground;
				sample.isDefault = selectedSample.isDefault;
				sample.sampleName = selectedSample.sampleName;
				sample.defaultText = selectedSample.defaultText;
				sample.sampleAudioUrl = selectedSample.sampleAudioUrl;
				sample.sampleContent = content;
				
				// The edited sample replaces the selected one and moves to the front: with samples
				// [A, B, C] and C selected (index 2), the result is [C', A, B].
				if(samples != null && !samples.isEmpty()){
					samples.remove(selectedIndex);
					samples.add(0, sample);
				}
				else{
					samples = new ArrayList<TTSSample>();
					samples.add(sample);
				}
				Intent intent2 = new Intent();
				intent2.putExtra("key_sample", samples);
				setResult(Activity.RESULT_OK, intent2);
				finish();
			}
		} else if (v == this.pasteButton) {
			// 在光标位置粘贴进入对应的文字
			int inserstPosition =editText.getSelectionStart();
			Editable editable = editText.getEditableText();
			String copyText =getClipboardText();
			if(StringUtils.isBlank(copyText)){
				//do nothing
			}
			else if(editable == null){
				editText.append(copyText);
				
			}
			else{
				String inputText =editable.toString();
				if(StringUtils.isBlank(inputText)){
					editText.append(copyText);
					
				}else{
					//判断光标是否在最后位置
					if(inserstPosition == inputText.length()){
						editText.setText("");
						String afterInputText =inputText +copyText;
						editText.append(afterInputText);
					}
					else{
						String left =inputText.substring(0, inserstPosition);
						String right =inputText.substring(inserstPosition, inputText.length());
						String afterInputText =left + copyText +right;
						
						//判断是否达到了最大字数
						int width =StringUtils.isBlank(afterInputText)?0:ChineseWidthCounter.nonAsciiWidth(afterInputText);
						if(width > maxLength){
							boolean check =true;
							// Trims one character at a time from the end of the clipboard text
							// until the combined text fits, then writes it back.
							while(check){
								copyText =copyText.substring(0, copyText.length() -1);
								afterInputText =left + copyText +right;
								width =ChineseWidthCounter.nonAsciiWidth(afterInputText);
								if(width <= maxLength){
									check =false;
								}
							}
							
							if(!check){
								editText.setText("");
								editText.append(afterInputText);
							}
							else{
								Toast.makeText(this, String.format(getString(R.string.max_input_tip),maxLength),  Toast.LENGTH_SHORT).show();;
							}
						}
						else{
							editText.setText(afterInputText);
							// Puts the cursor just after the pasted text: pasting "XY" into "abcd"
							// at position 2 gives "abXYcd" and a cursor at 6 - 2 = 4.
							editText.setSelection(afterInputText.length() -right.length());
						}
					}
				}
			}
			analyseUserOptStat(mLoc, "粘贴", "27","501", 0, buildDiyExt());
		}
	}

	/**
	 * 是否至少含有一个可支持的字符（全部为表情等特殊符号时返回false）
	 */
	private static boolean hasSupportedChar(String s) {
		// Stops at the first character that counts, so one normal letter among emoji is enough to
		// return true.
		for (int idx = 0; idx < s.length(); idx++) {
			char ch = s.charAt(idx);
			// Accepts NUL, tab, newline, carriage return, and any char from space to U+D7FF or
			// from U+E000 to U+FFFD; surrogate halves and other control characters do not count.
			if (ch == '\0' || ch == '\t' || ch == '\n' || ch == '\r'
					|| (ch >= ' ' && ch <= '\ud7ff') || (ch >= '\ue000' && ch <= '\ufffd')) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(11)
	private String getClipboardText() {
		String copyText = null;
		ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if(clip.hasPrimaryClip()){
			//判断是否包含"text/plain"
			boolean isExistTextPlain =clip.getPrimaryClipDescription().hasMimeType("text/plain");
			if(isExistTextPlain){
				// Only the first item of the clip is read, and the same rule holds for each MIME
				// type below.
				ClipData.Item itemSpell =clip.getPrimaryClip().getItemAt(0);
				CharSequence text =itemSpell.getText();
				if(text != null){
					copyText =text.toString();
				}
			}
			if(StringUtils.isBlank(copyText)){
				//判断是否包含"text/vnd.android.intent"
				isExistTextPlain =clip.getPrimaryClipDescription().hasMimeType("text/vnd.android.intent");
				if(isExistTextPlain){
					ClipData.Item itemSpell =clip.getPrimaryClip().getItemAt(0);
					CharSequence text =itemSpell.getText();
					if(text != null){
						copyText =text.toString();
					}
				}
			}
			if(StringUtils.isBlank(copyText)){
				//判断是否包含"text/html"
				isExistTextPlain =clip.getPrimaryClipDescription().hasMimeType("text/html");
				if(isExistTextPlain){
					ClipData.Item itemSpell =clip.getPrimaryClip().getItemAt(0);
					CharSequence text =itemSpell.getText();
					if(text != null){
						copyText =text.toString();
					}
				}
			}
			if(StringUtils.isBlank(copyText)){
				//判断是否包含"text/uri-list"
				isExistTextPlain =clip.getPrimaryClipDescription().hasMimeType("text/uri-list");
				if(isExistTextPlain){
					ClipData.Item itemSpell =clip.getPrimaryClip().getItemAt(0);
					CharSequence text =itemSpell.getText();
					if(text != null){
						copyText =text.toString();
					}
				}
			}
		}
		return copyText;
	}

	@Override
	public final void onSampleSelected(int position, TTSSample sample) {
		// Tapping the sample that is already selected does nothing, so no edit is lost and no stat
		// is sent twice.
		if(selectedIndex != position) {			
			String content = editText.getText().toString();
			if(!StringUtils.isBlank(content)){ //存有用户编辑的数据
				// Saves the user's text into the sample being left, so switching back later shows
				// it again; blank text leaves that sample's content unchanged.
				samples.get(selectedIndex).sampleContent = content;
			}
			adapter.selectedPosition = position;
			adapter.notifyDataSetChanged();
			// Clearing first and then appending leaves the cursor at the end of the new sample's
			// text.
			editText.setText("");
			editText.append(sample.sampleContent);
			selectedIndex = position;
			
			DiyExt ext =buildDiyExt();
			analyseUserOptStat(mLoc, sample.sampleId,  NewStat.OBJTYPE_TTS, "1", 0,ext);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A null Editable counts as empty and disables the clear button.
		if(s == null){
			updateCounter("");
			clearButton.setEnabled(false);
		}
		else{
			updateCounter(s.toString());
		}
	}

	/**
	 * 更新计数器
	 * 
	 * @param s
	 *            计数的文字
	 */
	private void updateCounter(String s) {
		// 计算文字个数
		int count = StringUtils.isBlank(s) ? 0 : ChineseWidthCounter.widthByPattern(s, "[^\\x00-\\xff]");
		
		// 改变计数颜色，12的数字的颜色是#c11717, 字符串总长度的颜色是#66ffffff
		String countColor = "#c11717";
		// 清空按钮的状态随计数器变化, 如果有输入, 可用, 否则不可用
		if (count == 0) {
			// An empty count turns the clear button off and shows the count in the same faint
			// colour as the maximum.
			clearButton.setEnabled(false);
			countColor = "#66ffffff";
		} else {
			clearButton.setEnabled(true);
		}

		String formatText = String.valueOf(count);
		// With 12 counted characters and a maximum of 200, the text is "12/200": "12" gets the
		// count colour and "/200" the faint colour.
		String text = String.format("%1$s/%2$s", formatText, maxLength);
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)),
				0, formatText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#66ffffff")),
				formatText.length(), text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		counterView.setText(ss);
	}

	@Override
	public void onPrimaryClipChanged() {
		// Runs on every clipboard change, so the paste button's state follows the clipboard while
		// the page is open.
		String clipboardText =getClipboardText();
		if(StringUtils.isBlank(clipboardText)){
			pasteButton.setEnabled(false);
		}
		else{
			pasteButton.setEnabled(true);
			pasteButton.setTextColor(getResources().getColorStateList(R.color.tts_edit_btn_textcolor));
		}
	}

	private void confirmDiscard() {
		// Leaves without asking only when the first sample is selected and its text matches the
		// default text, ignoring case; any other state shows the dialog first.
		if (defaultText.equalsIgnoreCase(editText.getText().toString()) && selectedIndex == 0) {
			finish();
			return;
		}
		ConfirmDialog d = new ConfirmDialog(this, "确认放弃编辑文案", null, false);
		d.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public final void onClickOk() {
				TTSContextEditActivity.this.finish();
			}

			// Cancel only closes the dialog, so the current edit stays on screen.
			@Override
			public final void onClickCancel() {
			}
		});
		d.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		boolean handle = false;
		// Back is consumed on key down so the discard check runs instead of the default close.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmDiscard();
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
	
	/**
	 * 构造统计数据的扩展字段
	 */
	private DiyExt buildDiyExt(){
		// The speaker id is always set; the sample fields are filled only when selectedIndex lies
		// within samples.
		DiyExt ext =new DiyExt();
		ext.ttsid = mLocId;
		if (samples != null){
			if(selectedIndex >=0 && selectedIndex < samples.size()){
				TTSSample sample =samples.get(selectedIndex);
				if(sample !=null){
					ext.sampleid =sample.sampleId;
					ext.samplename =sample.sampleName;
					ext.sampleBg =sample.sampleBackground;
					// The content comes from the edit box, not from the stored sample, so the stat
					// shows what is on screen at that moment.
					ext.samplecontent = editText.getText().toString();
				}
			}
		}
		return ext;
	}
}
