/*
 * Builds the clause text with two tappable titles, each opening its page through H5PrivacyHelper,
 * and closes only through its two buttons. Agreeing stores KEY_USE_CLAUSE as true, lets the
 * Application run its deferred setup if it implements ClauseAcceptedHandler, dismisses, and
 * reports true; refusing dismisses and reports false.
 */
package com.iflytek.ringdiyclient.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.corebusiness.helper.H5PrivacyHelper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.databinding.UseClauseDialogBinding;
import com.iflytek.ringdiyclient.databinding.UseClauseDialogBindingImpl;

import androidx.databinding.DataBindingUtil;

/**
 * 首次启动的用户协议与隐私政策弹框。只有用户点"同意"才记下同意（"use_clause_dialog_315"），
 * 并让客户端完成在同意前不做的初始化；点"不同意"什么也不记。
 */
public class UseClauseDialog extends BaseDialog {

    /**
     * 用户同意条款的标记，KuRingApplication 据此决定是否初始化
     */
    public static final String KEY_USE_CLAUSE = "use_clause_dialog_315";

    /**
     * 由Application实现：用户同意后补做同意前跳过的初始化
     */
    public interface ClauseAcceptedHandler {
        void onUseClauseAccepted();
    }

    public interface OnUseClauseListener {
        /**
         * @param agree 用户点了"同意"
         */
        void onUseClauseResult(boolean agree);
    }

    private UseClauseDialogBinding mBinding;
    private OnUseClauseListener mListener;

    public UseClauseDialog(Context context) {
        super(context);
    }

    public void setOnUseClauseListener(OnUseClauseListener listener) {
        mListener = listener;
    }

    /**
     * 用户是否已经同意过
     */
    public static boolean hasAgreed(Context context) {
        // Defaults to false, so the answer stays false until agree has run once.
        return new SharedPreferencesUtils(context).getBoolean(KEY_USE_CLAUSE, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只能通过两个按钮关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 直接创建绑定：本模块的绑定映射要等其他模块的映射都在时才进入构建
        View root = LayoutInflater.from(getContext()).inflate(R.layout.use_clause_dialog, null, false);
        mBinding = new UseClauseDialogBindingImpl(DataBindingUtil.getDefaultComponent(), root);
        setContentView(mBinding.getRoot());
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the tap background on the link text.
        mBinding.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.contentTv.setHighlightColor(Color.TRANSPARENT);
        mBinding.contentTv.setText(buildContent());
        mBinding.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        mBinding.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores nothing, so hasAgreed keeps returning false.
                dismiss();
                if (mListener != null) {
                    mListener.onUseClauseResult(false);
                }
            }
        });
    }

    /**
     * "同意"：记下同意，完成客户端初始化，再通知调用方
     */
    void agree() {
        Context context = getContext();
        // The agreement is stored first, then the Application setup runs, then the dialog closes,
        // and the listener hears true last.
        new SharedPreferencesUtils(context).put(KEY_USE_CLAUSE, true);
        // An Application that does not implement ClauseAcceptedHandler gets no setup call;
        // agreement is still stored and reported.
        if (context.getApplicationContext() instanceof ClauseAcceptedHandler) {
            ((ClauseAcceptedHandler) context.getApplicationContext()).onUseClauseAccepted();
        }
        dismiss();
        if (mListener != null) {
            mListener.onUseClauseResult(true);
        }
    }

    private CharSequence buildContent() {
        // Final so the anonymous spans can capture it for their clicks.
        final Context context = getContext();
        final int linkColor = context.getResources().getColor(R.color.core_link_color);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The text reads: start text with the app name filled in, clause title in 《》 as a link,
        // joining text, privacy title in 《》 as a link, end text.
        builder.append(context.getString(R.string.use_clause_content_start, context.getString(R.string.app_name)));
        // The span covers only the bracketed title, and EXCLUSIVE_EXCLUSIVE keeps it from
        // spreading over text appended after it.
        builder.append("《" + context.getString(R.string.core_biz_clause_title) + "》",
                new LinkSpan(linkColor) {
                    @Override
                    public void onClick(View widget) {
                        H5PrivacyHelper.goClausePage(context);
                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(context.getString(R.string.use_clause_content_and));
        builder.append("《" + context.getString(R.string.core_biz_privacy_title) + "》",
                new LinkSpan(linkColor) {
                    @Override
                    public void onClick(View widget) {
                        H5PrivacyHelper.goPrivacyPage(context);
                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(context.getString(R.string.use_clause_content_end));
        return builder;
    }

    /**
     * Shared look for both links, the core link colour with no underline; subclasses supply only
     * onClick.
     */
    private abstract static class LinkSpan extends ClickableSpan {
        private final int mColor;

        LinkSpan(int color) {
            mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }
}
