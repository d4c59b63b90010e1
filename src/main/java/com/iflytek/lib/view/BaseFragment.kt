/*
 * Gives fragments a common base that owns a presenter, a message handler, a waiting dialog and a
 * run-once first data load. onCreate builds the handler, reads the optional StatsLocInfo from the
 * arguments and asks the subclass for a presenter; onDestroy drops pending messages and destroys
 * the presenter. The first load happens once per onCreate. It runs from onViewCreated when the
 * fragment is visible, or from setUserVisibleHint when a ViewPager later makes it visible, and
 * later visibility changes go to onViewVisibleChanged. The waiting dialog is created on show and
 * cleared on dismiss, as in BaseActivity.
 */
package com.iflytek.lib.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.iflytek.lib.view.custom.ImmerseStatusBar
import com.iflytek.lib.view.dialog.KuyinWaitingDialog
import com.iflytek.lib.view.inter.ActivityResultTask
import com.iflytek.lib.view.stats.StatsLocInfo

import java.lang.ref.WeakReference

open class BaseFragment<T: IBasePresenter?> : Fragment(), IBaseView {
    /**
     * Bound to the looper of the thread that runs onCreate; it hands messages to handleMessage
     * through a weak reference.
     */
    @JvmField var mHandler: Handler? = null
    @JvmField var mPresenter: T? = null
    /**
     * True until the first data load has run; onCreate resets it.
     */
    var mIsFirstVisible = true
    /**
     * Defaults to true, so a fragment outside a ViewPager loads as soon as its view exists.
     */
    var mIsVisibleToUser: Boolean = true

    var taskMap: SparseArray<ActivityResultTask>? = null
    @JvmField var mStsLocInfo: StatsLocInfo? = null

    var mWaitingDialog: KuyinWaitingDialog? = null
    override fun toast(sequence: CharSequence?) {
        sequence ?: return
        Toast.makeText(context, sequence, Toast.LENGTH_SHORT).show()
    }

    override fun toast(resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clearing the field makes the next show create a new dialog.
     */
    override fun dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog!!.dismiss()
        }
        mWaitingDialog = null
    }

    override fun setWaittingDlgCancel(cancelable: Boolean) {
        mWaitingDialog?.apply {
            setCanceledOnTouchOutside(cancelable)
            setCancelable(cancelable)
        }
    }

    /**
     * Needs an attached fragment, because context!! throws when the fragment has no context.
     */
    fun showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(context!!)
        }
        mWaitingDialog!!.show()
    }

    fun showWaitingDialog(tips: String?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(context!!, tips)
        }
        mWaitingDialog!!.show()
    }

    override fun showWaitingDialog(listener: DialogInterface.OnCancelListener?,
                          tips: String?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(context!!, tips)
        }
        mWaitingDialog?.run {
            listener?.apply {
                setOnCancelListener(this)
            }
            show()
        }
    }

    override fun showWaitingDialog(listener: DialogInterface.OnCancelListener?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(context!!)
        }
        mWaitingDialog?.apply {
            listener?.apply {
                setOnCancelListener(this)
            }
            show()
        }
    }

    override fun update(tips: String?) {
        if (mWaitingDialog != null) {
            mWaitingDialog?.updateTips(tips)
        } else {
            showWaitingDialog(tips)
        }
    }

    override fun isViewAttached(): Boolean {
        // True only while the fragment has a host and a context and is added.
        return (host != null && context != null && isAdded)
    }

    override fun isViewDetached(): Boolean {
        // Not the negation of isViewAttached: it reflects only Fragment.isDetached, so a fragment
        // not yet added reports neither attached nor detached.
        return isDetached
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = KuyinHandler(this@BaseFragment)
        mIsFirstVisible = true
        // A missing key leaves mStsLocInfo null, and createPresenter then gets null info.
        if (arguments?.getSerializable(BUNDLE_ARGUMENT_STATSLOCINFO) != null) {
            mStsLocInfo = arguments!!.getSerializable(BUNDLE_ARGUMENT_STATSLOCINFO) as StatsLocInfo
        }
        mPresenter = createPresenter(savedInstanceState, arguments, mStsLocInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages and callbacks here keeps them from running after destruction.
        mHandler?.removeCallbacksAndMessages(null)
        mPresenter?.destroy()
        mPresenter = null

    }

    open fun getTitle(): String? {
        return null
    }

    /**
     * 统计用的页面名；没有时为null
     */
    open fun getPageName(): String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, a ViewPager sets the hint to false before the view exists, so this step
        // skips; the later true hint finds the view and loads.
        if (mIsFirstVisible && mIsVisibleToUser) {
            mIsFirstVisible = false
            requestOrLoadData()
        }
    }

    open fun setImmerseStatusBar(activity: Activity) {
        ImmerseStatusBar.setWhiteStatusBar(activity)
    }

    /**
     * 在ViewPager中使用时，对Fragment的ViewPager可见状态监听
     */
    open override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.mIsVisibleToUser = isVisibleToUser
        // Before the view exists, only the flag is recorded; onViewCreated acts on it.
        if (view == null) {
            return
        }

        if (isVisibleToUser) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false
                requestOrLoadData()
            } else {
                onViewVisibleChanged(true)
            }
        } else {
            onViewVisibleChanged(false)
        }
    }

    /**
     * 此方法用于ViewPager切换标签页时，对当前页可见状态监听
     * @param isCurrentlyVisible true-界面对用户可见
     */
    open fun onViewVisibleChanged(isCurrentlyVisible: Boolean) {
    }

    /**
     * 首次显示页面时加载数据。即点击ActionBar上的标签页第二次或之后切换到当前页时，不会触发此函数。
     */
    open fun requestOrLoadData() {}

    /**
     * The default returns null, leaving mPresenter null.
     */
    open fun createPresenter(savedInstanceState: Bundle?, arguments: Bundle?, info: StatsLocInfo?)
            : T? = null

    open fun getResultIntent(): Intent? = null

    /**
     * Override to handle message
     * @param message
     */
    open fun handleMessage(message: Message) {}

    /**
     * Handler static class
     */
    private class KuyinHandler internal constructor(fragment: BaseFragment<*>) : Handler() {
        /**
         * The weak reference lets the fragment be collected while messages are still queued;
         * messages that arrive after that are dropped.
         */
        private val weakRef: WeakReference<BaseFragment<*>> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = weakRef.get() ?: return
            val what = msg.what
            fragment.handleMessage(msg)
        }
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun finishActivity() {}

    /**
     * Applies the slide-in transition on the host activity when there is one.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        activity?.apply {
            overridePendingTransition(R.anim.lib_view_activity_in_from_right,
                R.anim.lib_view_activity_out_to_left)
        }
    }

    companion object {
        /**
         * Argument keys; only BUNDLE_ARGUMENT_STATSLOCINFO is read here, in onCreate.
         */
        const val BUNDLE_ARGUMENT_PAGE_NO = "bundle_argument_page_no"
        const val BUNDLE_ARGUMENT_SORT_NO = "bundle_argument_sort_no"
        const val BUNDLE_ARGUMENT_SSID = "bundle_argument_ssid"
        const val BUNDLE_ARGUMENT_ENTRY_STATS = "bundle_argument_entry_stats"
        const val BUNDLE_ARGUMENT_STATSLOCINFO = "bundle_argument_stslocinfo"
        const val REQUEST_CODE_LOGIN = 1
        const val REQUEST_CODE_BIND = 2
    }

}
