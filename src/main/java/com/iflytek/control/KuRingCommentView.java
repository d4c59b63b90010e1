/*
 * Builds its rows in code from top to bottom: the collapsed tip, the bar for the chosen ring, the
 * input row and a grid panel of add options. mEditable decides whether the tip or the input row
 * shows, and setEditable, reset and refreshLayout apply that choice again. A ring reaches the view
 * through one path: a grid choice starts a picker activity for a result, the page passes the
 * result to handleActivityResult, and setRing stores it in mRing and shows its bar. post builds a
 * new CommentParam from the trimmed text and mRing and passes it to the listener. Nothing is
 * posted when there is no listener.
 */
package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ui.CommentAddRingActivity;
import com.iflytek.ui.comment.CommentItem2;
import com.iflytek.ui.comment.CommentSelectAdapter;
import com.iflytek.ui.viewentity.CommentAddRingEntity;
import com.iflytek.utility.RingtoneManagerStanderd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入栏：收起时是一行提示（tipView），点开是输入框（inputView：“+”、输入框、发送）。
 * “+”打开添加面板（items：“0” 从我的铃声里选一首，“1” 选一个本地音频），选中的铃声显示在输入框上方，
 * 可以试听或删掉。发送时把文字和铃声（CommentParam）交给监听；页面在 onActivityResult 里调用
 * handleActivityResult 把选铃的结果交回来。
 */
public class KuRingCommentView extends LinearLayout implements View.OnClickListener,
        CommentSelectAdapter.OnCommentSelectListener {

    /** What the user posts: the text, and the ring added (its work no., name, description, audio). */
    public static class CommentParam {
        public String content;
        public String ringWorkNo;
        public String name;
        public String desc;
        public String audioUrl;
        public String ringSinger;
        public String ringType;
        public String ringDuration;
    }

    public interface CommentListener {
        void onClickCommentAdd();

        void onClickCommentPlayRing();

        void onClickCommentGoSelectActivity();

        void onClickPost(CommentParam param);

        void onClickDeleteRing();
    }

    public interface KuRingCommentListener extends CommentListener {
    }

    /**
     * Keys of the add panel's items; onCommentSelected compares the key it is given against them.
     */
    public static final String KEY_MY_RING = "0";
    public static final String KEY_LOCAL_AUDIO = "1";

    /** Request codes of the two pickers; the page hands their results to handleActivityResult. */
    public static final int REQUEST_SELECT_RING = 10001;
    /**
     * The page must pass results with these codes to handleActivityResult, or the chosen ring is
     * lost.
     */
    public static final int REQUEST_SELECT_AUDIO = 10010;

    public View tipView;
    public View inputView;
    public EditText editText;
    public List<CommentItem2> items;
    public CommentSelectAdapter commentAdapter;

    private TextView mTipText;
    private TextView mAddBtn;
    private TextView mPostBtn;
    private GridView mSelectPanel;
    private View mRingBar;
    private TextView mRingName;
    private CommentListener mListener;
    private String mType;
    /**
     * With the default of true the input row shows first and the tip stays hidden.
     */
    private boolean mEditable = true;
    /**
     * The chosen ring, or null when there is none; from a picker only the work no., name and audio
     * URL get filled in.
     */
    private CommentParam mRing;

    public KuRingCommentView(Context context) {
        super(context);
        init(context);
    }

    public KuRingCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // 8dp in pixels is used as padding on every text button.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        mTipText = new TextView(context);
        mTipText.setPadding(pad, pad, pad, pad);
        mTipText.setText("说点什么...");
        mTipText.setOnClickListener(this);
        tipView = mTipText;
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout ringBar = new LinearLayout(context);
        ringBar.setOrientation(HORIZONTAL);
        ringBar.setGravity(Gravity.CENTER_VERTICAL);
        mRingName = new TextView(context);
        mRingName.setPadding(pad, pad, pad, pad);
        mRingName.setOnClickListener(this);
        ringBar.addView(mRingName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(context);
        delete.setPadding(pad, pad, pad, pad);
        delete.setText("删除");
        // The delete button is not kept in a field, so onClick finds it through this tag.
        delete.setTag("delete_ring");
        delete.setOnClickListener(this);
        ringBar.addView(delete);
        mRingBar = ringBar;
        // The ring bar stays hidden until setRing shows it.
        mRingBar.setVisibility(GONE);
        addView(mRingBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout input = new LinearLayout(context);
        input.setOrientation(HORIZONTAL);
        input.setGravity(Gravity.CENTER_VERTICAL);
        mAddBtn = new TextView(context);
        mAddBtn.setPadding(pad, pad, pad, pad);
        mAddBtn.setText("+");
        mAddBtn.setOnClickListener(this);
        input.addView(mAddBtn);
        editText = new EditText(context);
        input.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPostBtn = new TextView(context);
        mPostBtn.setPadding(pad, pad, pad, pad);
        mPostBtn.setText("发送");
        mPostBtn.setOnClickListener(this);
        input.addView(mPostBtn);
        inputView = input;
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        items = new ArrayList<CommentItem2>();
        items.add(new CommentItem2(KEY_MY_RING, "我的铃声", android.R.drawable.ic_media_play,
                android.R.drawable.ic_media_play));
        items.add(new CommentItem2(KEY_LOCAL_AUDIO, "本地音频", android.R.drawable.ic_menu_add,
                android.R.drawable.ic_menu_add));
        // This view is the adapter's selection listener, so tapping an item calls
        // onCommentSelected.
        commentAdapter = new CommentSelectAdapter(context, items, this);
        mSelectPanel = new GridView(context);
        mSelectPanel.setNumColumns(4);
        mSelectPanel.setAdapter(commentAdapter);
        // The panel starts closed; the "+" button toggles it.
        mSelectPanel.setVisibility(GONE);
        addView(mSelectPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Applies the starting value of mEditable, so the input row is visible before any setter
        // is called.
        showState();
    }

    public void setListener(CommentListener listener) {
        mListener = listener;
    }

    /** A host that takes the comment as a {@link com.iflytek.control.CommentParam} (the ring added as its id and name). */
    public void setListener(final CommentViewListener listener) {
        // Wraps the other listener type; passing null clears the listener.
        mListener = listener == null ? null : new CommentListener() {
            @Override
            public void onClickCommentAdd() {
                listener.onClickCommentAdd();
            }

            @Override
            public void onClickCommentPlayRing() {
                listener.onClickCommentPlayRing();
            }

            @Override
            public void onClickCommentGoSelectActivity() {
                listener.onClickCommentGoSelectActivity();
            }

            @Override
            public void onClickPost(CommentParam param) {
                // Only the text, the work no. and the ring name are passed on; the description and
                // the audio URL are dropped.
                com.iflytek.control.CommentParam comment = new com.iflytek.control.CommentParam();
                comment.content = param.content;
                comment.ringId = param.ringWorkNo;
                comment.ringName = param.name;
                listener.onClickPost(comment);
            }

            @Override
            public void onClickDeleteRing() {
                listener.onClickDeleteRing();
            }
        };
    }

    /** The kind of thing commented on (e.g. "comment_type_ring", "comment_type_seekring"). */
    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /** The name of what is commented on, shown in the collapsed tip. */
    public void setResName(String name) {
        // Example: "Spring" gives "评论《Spring》"; a null or empty name brings back the default tip.
        mTipText.setText(TextUtils.isEmpty(name) ? "说点什么..." : "评论《" + name + "》");
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /** true: the input is open from the start; false: only the tip shows until it is tapped. */
    public void setEditable(boolean editable) {
        mEditable = editable;
        showState();
    }

    public void showInput() {
        tipView.setVisibility(GONE);
        inputView.setVisibility(VISIBLE);
        editText.requestFocus();
        // The input service can be null, so the keyboard call is skipped in that case.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /** Drops the text and the ring added and closes the keyboard. */
    public void clearInput() {
        editText.setText("");
        // Clearing also drops the chosen ring and hides its bar.
        deleteRing();
        mSelectPanel.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Back to the first state: nothing typed or added, collapsed unless editable. */
    public void reset() {
        clearInput();
        // After clearing, the view collapses back to the tip unless it is editable.
        showState();
    }

    public void deleteRing() {
        mRing = null;
        mRingBar.setVisibility(GONE);
    }

    /** Shows the view again in its current state (e.g. after the name or hint changed). */
    public void refreshLayout() {
        showState();
        requestLayout();
    }

    /** Whether a ring may be added (not in a reply to a comment). */
    public void setAddPicEnabled(boolean enabled) {
        mAddBtn.setVisibility(enabled ? VISIBLE : GONE);
        // A panel left open while adding is disabled is closed as well.
        if (!enabled) {
            mSelectPanel.setVisibility(GONE);
        }
    }

    /** Replying to a comment: the reply text (e.g. "回复Ann:") becomes the hint and the input opens. */
    public void setReplyTarget(String reply) {
        editText.setHint(reply);
        showInput();
    }

    /** Just before the comment is sent: the panel and the keyboard close. */
    public void prepareSubmit() {
        mSelectPanel.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Drops the ring added. */
    public void clearPicSelection() {
        deleteRing();
    }

    public boolean isAddPicLayoutShown() {
        return mSelectPanel.getVisibility() == VISIBLE;
    }

    public void hideAddPicLayout() {
        mSelectPanel.setVisibility(GONE);
    }

    /** Takes the result of the ring or audio picker this view opened. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data leaves the current ring unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT_RING) {
            CommentParam ring = new CommentParam();
            // These extras are read from the ring picker's result; any that are missing become
            // null.
            ring.ringWorkNo = data.getStringExtra("ring_id");
            ring.name = data.getStringExtra("ring_name");
            ring.audioUrl = data.getStringExtra("ring_url");
            setRing(ring);
        } else if (requestCode == REQUEST_SELECT_AUDIO && data.getData() != null) {
            Uri uri = data.getData();
            CommentParam ring = new CommentParam();
            ring.audioUrl = uri.toString();
            String name = RingtoneManagerStanderd.column(getContext(), uri, OpenableColumns.DISPLAY_NAME);
            String last = uri.getLastPathSegment();
            // The provider's display name comes first, then the last path segment as a file name,
            // then the whole URI; example: no display name and a last segment "42" give "42".
            ring.name = name != null ? name : last != null ? new File(last).getName() : uri.toString();
            setRing(ring);
        }
    }

    private void setRing(CommentParam ring) {
        mRing = ring;
        mRingName.setText(ring.name != null ? ring.name : "");
        mRingBar.setVisibility(VISIBLE);
        // Choosing a ring also closes the add panel.
        mSelectPanel.setVisibility(GONE);
    }

    private void showState() {
        tipView.setVisibility(mEditable ? GONE : VISIBLE);
        inputView.setVisibility(mEditable ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mTipText) {
            showInput();
        } else if (v == mAddBtn) {
            // Tapping "+" opens the panel when it is closed and closes it when it is open, and the
            // host is told in both cases.
            mSelectPanel.setVisibility(mSelectPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            commentAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onClickCommentAdd();
            }
        } else if (v == mPostBtn) {
            post();
        } else if (v == mRingName) {
            if (mListener != null) {
                mListener.onClickCommentPlayRing();
            }
        } else if ("delete_ring".equals(v.getTag())) {
            if (mListener != null) {
                mListener.onClickDeleteRing();
            } else {
                deleteRing();
            }
        }
    }

    private void post() {
        // Leading and trailing spaces are dropped before the empty check and before posting.
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        // Example: "  " with no ring posts nothing; "  " with a ring posts with empty content.
        if (text.length() == 0 && mRing == null) {
            return;
        }
        CommentParam param = new CommentParam();
        param.content = text;
        // Singer, type and duration are never filled in here.
        if (mRing != null) {
            param.ringWorkNo = mRing.ringWorkNo;
            param.name = mRing.name;
            param.desc = mRing.desc;
            param.audioUrl = mRing.audioUrl;
        }
        if (mListener != null) {
            mListener.onClickPost(param);
        }
    }

    @Override
    public void onCommentSelected(String key) {
        // startActivityForResult needs an Activity, so a tap in any other context does nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (KEY_MY_RING.equals(key)) {
            if (mListener != null) {
                // The host hears of the selection before the picker starts.
                mListener.onClickCommentGoSelectActivity();
            }
            Intent intent = new Intent(activity, CommentAddRingActivity.class);
            intent.putExtra(CommentAddRingEntity.ADD_RINGITEM_TYPE, CommentAddRingEntity.ADD_FROM_MAKE);
            activity.startActivityForResult(intent, REQUEST_SELECT_RING);
        } else if (KEY_LOCAL_AUDIO.equals(key)) {
            if (mListener != null) {
                mListener.onClickCommentGoSelectActivity();
            }
            // Opens the system content picker for any audio type; its result comes back through
            // REQUEST_SELECT_AUDIO.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            activity.startActivityForResult(intent, REQUEST_SELECT_AUDIO);
        }
    }
}
