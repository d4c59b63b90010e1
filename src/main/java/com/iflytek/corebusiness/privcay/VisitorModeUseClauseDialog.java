/*
 * Shows a modal terms prompt whose text ends with two tappable titles that open the clause page
 * and the privacy page. The two buttons are the only way out. Cancel reports false, while agree
 * stores a preference flag and reports true; both then dismiss. The boolean reaches whatever
 * function setListener last stored, and nothing is reported if none was set.
 */
package com.iflytek.corebusiness.privcay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.databinding.CoreBizUseClauseTipsDialogBinding;
import com.iflytek.corebusiness.helper.H5PrivacyHelper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 未同意用户条款时（访客模式）使用需要同意的功能前弹出：同意后记下同意并继续，不同意则放弃这次操作
 */
public class VisitorModeUseClauseDialog extends BaseDialog {

    /**
     * Preference key that is written as true when the user agrees; this dialog only writes it and
     * never reads it.
     */
    private static final String KEY_USE_CLAUSE = "use_clause_dialog_315";

    private CoreBizUseClauseTipsDialogBinding mBinding;
    /**
     * 未设置时按钮照常关闭弹框
     */
    private Function1<? super Boolean, Unit> mCallback;

    public VisitorModeUseClauseDialog(Context context) {
        super(context);
    }

    public void setListener(Function1<? super Boolean, Unit> listener) {
        mCallback = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are disabled, so the user can only close the dialog with a
        // button, and each button reports an answer first.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mBinding = CoreBizUseClauseTipsDialogBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Without LinkMovementMethod the ClickableSpans would draw but never get taps; the
        // transparent highlight keeps a pressed link from showing a colored box.
        mBinding.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.contentTv.setHighlightColor(Color.TRANSPARENT);
        mBinding.contentTv.setText(buildContent());
        mBinding.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(false);
                dismiss();
            }
        });
        mBinding.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the listener runs, so code reached from the listener
                // already sees the agreement.
                new SharedPreferencesUtils(getContext()).put(KEY_USE_CLAUSE, true);
                callback(true);
                dismiss();
            }
        });
    }

    /**
     * Boxes agree into a Boolean for the Kotlin function type and ignores the Unit it returns.
     */
    private void callback(boolean agree) {
        if (mCallback != null) {
            mCallback.invoke(agree);
        }
    }

    private CharSequence buildContent() {
        final Context context = getContext();
        final int linkColor = context.getResources().getColor(R.color.lib_view_theme_color);
        // Builds the tip text followed by the two titles, each wrapped in book-title marks and
        // turned into a link in the theme color.
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.core_biz_visitor_clause_tip));
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing over text appended after it, so the
        // privacy title that follows does not become part of this link.
        builder.append("《" + context.getString(R.string.core_biz_clause_title) + "》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                H5PrivacyHelper.goClausePage(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("《" + context.getString(R.string.core_biz_privacy_title) + "》", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                H5PrivacyHelper.goPrivacyPage(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
