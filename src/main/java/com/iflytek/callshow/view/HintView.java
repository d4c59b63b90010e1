/*
 * Error panel that inflates a message text and a retry button into itself. A caller registers the
 * retry listener, which also hides the panel, and later calls show to display a message and make
 * the panel visible.
 */
package com.iflytek.callshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iflytek.callshow.R;

/**
 * 加载失败时的提示；
 *
 */
public class HintView extends RelativeLayout {
    private Context mContext;
    private Button retryButton = null;
    private TextView errorText = null;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * init the view of hintView
     */
    private void initView() {
        // The layout is attached to this view, so the returned view is this layout and the lookups
        // search its inflated children.
        View view = inflate(mContext, R.layout.hint_view, this);
        errorText = (TextView) view.findViewById(R.id.error_txt);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
    }

    /**
     * 为重试按钮添加监听回调函数
     *
     * @param listener
     *            监听回调函数
     */
    public void setRetryButtonClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
        // Registering the listener also hides the panel, so calling it after show undoes the show.
        setVisibility(View.GONE);
    }

    /**
     * 设置提示信息
     *
     * @param errorInfo
     *            提示的信息
     */
    public void show(String errorInfo) {
        errorText.setText(errorInfo);
        setVisibility(View.VISIBLE);
    }

}
