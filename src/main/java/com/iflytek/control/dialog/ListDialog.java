/*
 * Shows a MyDialog holding a ListView over a caller-supplied adapter, with an optional title and a
 * paging footer. When the loaded count is below the total, a "more" button is added as a footer,
 * and clicking it notifies the listener. The listener can then swap in a progress footer with
 * setGetMoreButtonStyle, load more rows, and call update with the new count. The progress footer
 * arms a 15-second Handler timeout, which reports onGetMoreTimeOut only while the dialog is
 * showing. Dismissing nulls the dialog so show rebuilds it, and the dismiss listener receives the
 * id given at construction.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 带有列表的对话框，支持分批加载更多
 */
public class ListDialog implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,
        View.OnClickListener
{
    public static final int                  BUTTON_STYLE_NORMAL     = 0;
    public static final int                  BUTTON_STYLE_REQUESTING = 1;
    private ListView                         mContentList;
    private Context                          mContext;
    private LayoutInflater                   mLayoutInf;
    private BaseAdapter                      mAdapter;
    private String                           mTitle;
    private MyDialog                         mDialog;
    private OnListDialogClickListener        mListener;
    private boolean                          mOperating              = false;  // 是否正在加载更多
    private int                              mCount;                           // 加载的条数
    private int                              mTotal;                           // 总条数
    private ImageView                        mDivider;                         // 标题分隔符
    private Button                           mGetMoreBtn;                      // 加载更多
    private LinearLayout                     mProgressLayout;                  // 加载更多时布局
    private ProgressBar                      mProgressBar;                     // 加载更多时的进度条
    private TextView                         mTitleText;                       // 标题
    private String                           mId;                              // Id
    private OnMyDismissListener              mDismissListener        = null;  // Dimiss事件监听器
    /**
     * Message 0 is posted by addGetMorePb with a MAXTIME delay and removed by removeGetMorePb. If
     * it fires, onTimeout runs on the looper of the thread that created this dialog.
     */
    private Handler                          mTimeoutHandler         = new Handler()
                                                                              {

                                                                                  @Override
                                                                                  public void handleMessage(Message msg)
                                                                                  {

                                                                                      switch (msg.what)
                                                                                      {
                                                                                          case 0:
                                                                                              onTimeout();                // 超时
                                                                                              break;
                                                                                      }
                                                                                  }
                                                                              };
    /**
     * Milliseconds after which a pending load-more is reported as timed out.
     */
    private static final int                 MAXTIME                 = 15000;

    public ListDialog(Context context, BaseAdapter adapter, String id, int total, int count)
    {
        // Builds a dialog without a title.
        this(context, null, adapter, id, total, count);
    }

    public ListDialog(Context context, String title, BaseAdapter adapter, String id, int total, int count)
    {
        // total and count decide whether the "more" footer is added. The views are built
        // immediately, so setTitle and setListener work before show.
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mAdapter = adapter;
        mTitle = title;
        mId = id;
        mTotal = total;
        mCount = count;
        creatDialog();
    }

    /**
     * Shows the items over the top screen; a picked row closes the list and goes to the listener
     * with its entry of data. A tap outside closes it as the cancel choice does.
     */
    public static ListDialog showList(String[] items, String cancel, final ItemClickListener listener, final Object[] data)
    {
        // Returns null without showing anything when no activity is on top. Paging is off because
        // total and count are both 0.
        android.app.Activity activity = com.iflytek.ui.ActivityStack.getInstance().getTopActivity();
        if (activity == null)
        {
            return null;
        }
        final ListDialog dialog = new ListDialog(activity, new com.iflytek.control.dialog.adapter.ListDialogAdapter(activity, items), null, 0, 0);
        dialog.setListener(new OnListDialogClickListener()
        {
            @Override
            public void onListDialogitemClick(int pos, String id)
            {
                dialog.dismiss();
                if (listener != null)
                {
                    // The matching data entry is passed only when pos is inside the array;
                    // otherwise, or with no array, null is passed. The first argument is always
                    // null.
                    listener.onClickItem(null, pos, data != null && pos < data.length ? data[pos] : null);
                }
            }

            @Override
            public void onGetMoreClick(ListDialog d, String id)
            {
            }

            @Override
            public void onGetMoreTimeOut(ListDialog d, String id)
            {
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 设置对话框的标题
     * @param title
     */
    public void setTitle(String title)
    {
        // A non-null title also makes the title and divider visible again, which creatDialog alone
        // never does after hiding them.
        this.mTitle = title;
        if (null != mTitle)
        {
            mTitleText.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mTitleText.setText(mTitle);
        }
        else
        {
            mTitleText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setListener(OnListDialogClickListener listener)
    {
        mListener = listener;
    }

    /**
     * 设置消失监听器
     * @param listener
     */
    public void setOnDismissListener(OnMyDismissListener listener)
    {
        mDismissListener = listener;
    }

    public void show()
    {
        // Rebuilds the views after dismiss, reusing the adapter, title, count and total.
        if (null == mDialog)
        {
            creatDialog();
        }
        mDialog.show();
    }

    public void dismiss()
    {
        if (null != mDialog)
        {
            // Nulling mDialog makes isShow return false and the next show rebuild the views.
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public boolean isShow()
    {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    /**
     * 更新对话框，重新加载adapter
     * @param count
     * @param prevCnt
     */
    public void update(int count, int prevCnt)
    {
        // A positive count replaces mCount, and once it reaches mTotal the "more" footer is
        // removed. With total 50, count 40 keeps the button and count 50 removes it. When both
        // counts are positive the list scrolls to prevCnt, the first new row, for example row 20
        // after going from 20 to 40 items.
        if (count > 0)
        {
            mCount = count;
            if (mCount >= mTotal && mGetMoreBtn != null && mContentList != null)
            {
                mContentList.removeFooterView(mGetMoreBtn);
                mGetMoreBtn = null;
            }
        }
        mAdapter.notifyDataSetChanged();
        if (count > 0 && prevCnt > 0)
        {
            mContentList.setSelection(prevCnt);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Footer views sit at positions past the adapter's items, so comparing with getCount keeps
        // footer taps from reaching the item listener.
        if (mListener != null && position < mAdapter.getCount())
        {
            mListener.onListDialogitemClick(position, mId);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (mDismissListener != null)
        {
            mDismissListener.onDismiss(mId);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the "more" button registers this class as its click listener.
        if (mListener != null)
        {
            mListener.onGetMoreClick(this, mId);
        }
    }

    /**
     *  获取更多按钮
     * @param state       按钮的状态：{BUTTON_STYLE_NORMAL, BUTTON_STYLE_REQUESTING}
     */
    public void setGetMoreButtonStyle(int state)
    {
        // The button is disabled first. REQUESTING swaps the button for the progress footer.
        // NORMAL or any other value removes the progress footer and adds a new button back while
        // items remain.
        disableBtn();
        if (!mOperating)
        {
            mOperating = true;
            switch (state)
            {
                case BUTTON_STYLE_REQUESTING:
                    removeGetMoreBtn();
                    addGetMorePb();
                    mOperating = false;
                    break;

                case BUTTON_STYLE_NORMAL:
                default:
                    removeGetMorePb();
                    if (mTotal > mCount)
                    {
                        addGetMoreBtn();
                    }
                    mOperating = false;
                    break;
            }
        }
    }

    /**
     * 创建dialog
     */
    private void creatDialog()
    {
        // The title and divider are hidden when there is no title. The footer is added before
        // setAdapter because older Android ListView versions require footers to be added before
        // the adapter is set.
        mDialog = null;
        View view = mLayoutInf.inflate(R.layout.listdialog, null);
        mTitleText = (TextView) view.findViewById(R.id.listdlg_title);
        mDivider = (ImageView) view.findViewById(R.id.listdlg_title_divider);
        if (null != mTitle)
        {
            mTitleText.setText(mTitle);
        }
        else
        {
            mTitleText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        mContentList = (ListView) view.findViewById(R.id.listdlg_content);
        if (mCount < mTotal)
        {
            addGetMoreBtn();
        }
        mContentList.setAdapter(mAdapter);

        mContentList.setOnItemClickListener(this);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(this);
    }

    /**
     * 添加加载更多按钮
     */
    private void addGetMoreBtn()
    {
        if (mTotal > mCount && mContentList != null)
        {
            // The background drawable is mutated before alpha 0 is set, so the transparency does
            // not carry over to other views sharing that drawable.
            mGetMoreBtn = new Button(mContext);
            mGetMoreBtn.getBackground().mutate().setAlpha(0);
            mGetMoreBtn.setText(mContext.getString(R.string.more));
            mGetMoreBtn.setTextAppearance(mContext, R.style.ExampleTextStyle);
            mGetMoreBtn.setEnabled(true);
            mGetMoreBtn.setOnClickListener(this);
            mContentList.addFooterView(mGetMoreBtn);
        }
    }

    /**
     * 超时
     */
    private void onTimeout()
    {
        // A timeout that arrives after dismiss is dropped, because isShow is then false.
        if (mListener != null && isShow())
        {
            mListener.onGetMoreTimeOut(this, mId);
        }
    }

    /**
     * 移除加载更多按钮
     */
    private void removeGetMoreBtn()
    {
        // Does nothing if the button is already gone.
        if (mGetMoreBtn != null)
        {
            mContentList.removeFooterView(mGetMoreBtn);
            mGetMoreBtn = null;
        }
    }

    /**
     * 添加加载更多时的progressbar
     */
    private void addGetMorePb()
    {
        // Each call adds a new progress footer and arms a new timeout message.
        mProgressLayout = (LinearLayout) mLayoutInf.inflate(R.layout.getmore_progressbar, null);
        mContentList.addFooterView(mProgressLayout);
        mTimeoutHandler.sendEmptyMessageDelayed(0, MAXTIME);
    }

    /**
     * 移除加载更多时的progressbar
     */
    private void removeGetMorePb()
    {
        if (mProgressLayout != null)
        {
            // The pending timeout is removed first, so a finished load is not later reported as
            // timed out.
            mTimeoutHandler.removeMessages(0);
            mContentList.removeFooterView(mProgressLayout);
            mProgressLayout = null;
            mProgressBar = null;
        }
    }

    /**
     * 将加载更多按钮设置为不可用
     */
    private void disableBtn()
    {
        if (mGetMoreBtn != null)
        {
            mGetMoreBtn.setEnabled(false);
        }
    }

    /**
     *  列表对话框监听器
     *
     */
    public interface OnListDialogClickListener
    {
        /**
         * pos is the row index; id is the string given at construction.
         */
        public void onListDialogitemClick(int pos, String id);

        public void onGetMoreClick(ListDialog dialog, String id);

        public void onGetMoreTimeOut(ListDialog dialog, String id);
    }

    /**
     *  消失事件监听
     *
     */
    public interface OnMyDismissListener
    {
        public void onDismiss(String id);
    }

}
