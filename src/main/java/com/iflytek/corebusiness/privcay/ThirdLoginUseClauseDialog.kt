/*
 * Shows a non-cancellable notice before a third-party account login, with a tappable title that
 * opens the third-party info page. onCreate inflates the lazy binding and calls initView. Each
 * button sends false or true to the callback set by setListener and then dismisses.
 */
package com.iflytek.corebusiness.privcay

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import com.iflytek.corebusiness.R
import com.iflytek.corebusiness.databinding.CoreBizUseClauseTipsDialogBinding
import com.iflytek.corebusiness.helper.H5PrivacyHelper
import com.iflytek.lib.view.BaseDialog
import com.iflytek.lib.view.span.KuyinClickSpan

class ThirdLoginUseClauseDialog(context: Context) : BaseDialog(context) {

    private val mBinding: CoreBizUseClauseTipsDialogBinding by lazy {
        CoreBizUseClauseTipsDialogBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the back key and outside taps disabled, the user can only close the dialog through
        // the two buttons, each of which reports to the callback.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(mBinding.root)
        initView()
    }

    /**
     * Builds the intro text, then the bracketed title made from app_name inserted into
     * core_biz_third_info_tip. The title carries a theme-coloured KuyinClickSpan that opens the
     * info page, followed by the closing text and two newlines.
     */
    private fun buildClickSpan(): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder()
        val context = context
        val appName = context.getString(R.string.app_name)
        spanBuilder.append("您将使用第三方账号登陆，您可以通过阅读")
            .append(
                "《${context.getString(R.string.core_biz_third_info_tip, appName)}》",
                KuyinClickSpan(
                    { H5PrivacyHelper.goThirdShareInfoPage(context) },
                    context.resources.getColor(R.color.lib_view_theme_color)
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            ).append("了解相关第三方收集和使用您的信息的详情。").append("\n\n")
        return spanBuilder
    }

    fun initView() {
        // LinkMovementMethod lets the span receive taps, and the transparent highlight stops the
        // link from being tinted when pressed.
        mBinding.contentTv.movementMethod = LinkMovementMethod.getInstance()
        mBinding.contentTv.highlightColor = Color.TRANSPARENT
        mBinding.contentTv.text = buildClickSpan()
        // The callback runs before dismiss, so the listener gets the choice while the dialog is
        // still showing.
        mBinding.cancelTv.setOnClickListener { callback(false); dismiss() }
        mBinding.okTv.setOnClickListener { callback(true); dismiss() }

        mBinding.cancelTv.text = "放弃登录"
        mBinding.okTv.text = "确认登录"
    }

    /**
     * The callback is a no-op by default, so the buttons are harmless if setListener is never
     * called; each setListener call replaces the previous listener.
     */
    private var callback: (Boolean) -> Unit = {}
    fun setListener(listener: (Boolean) -> Unit) {
        callback = listener
    }
}
