/*
 * Gives screens a shared base for runtime permissions, one reusable waiting dialog, slide
 * transitions and per-request result callbacks. A permission request stores its listener and
 * request code in fields. It skips the system prompt when everything is already held, and
 * otherwise goes through EasyPermissions. onRequestPermissionsResult then sends the answer either
 * to the rationale callbacks or to this activity's own PermissionCallbacks methods, which forward
 * it to the listener. The waiting dialog lives in mWaitingDialog: the first show creates it, later
 * shows reuse it, and dismissWaitingDialog clears it. Result tasks sit in a lazily created
 * SparseArray keyed by request code and run once when their result arrives.
 */
package com.iflytek.lib.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.SparseArray
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.iflytek.lib.permission.AppSettingsDialog
import com.iflytek.lib.permission.EasyPermissions
import com.iflytek.lib.permission.OnPermissionListener
import com.iflytek.lib.view.dialog.KuyinWaitingDialog
import com.iflytek.lib.view.inter.ActivityResultTask

open class BaseActivity : AppCompatActivity(), IBaseView, EasyPermissions.PermissionCallbacks {
    /**
     * The one waiting dialog shared by every show and update call; null means none exists, so the
     * next show builds a new one.
     */
    var mWaitingDialog: KuyinWaitingDialog? = null
    /**
     * Result tasks keyed by request code, created when the first task is registered; each entry is
     * removed once its result is delivered.
     */
    var taskMap: SparseArray<ActivityResultTask>? = null
    /**
     * Listener and request code of the latest checkAndRequestPermissions call; a later call
     * overwrites both, so only the most recent listener hears results.
     */
    var mPermissionListener: OnPermissionListener? = null
    var mRequestPermCode: Int = -1
    /**
     * Callbacks and code from requestPermissionsWithRationale; -1 means no such request yet, and
     * this code decides which receiver gets the system's answer.
     */
    var mRationaleCallbacks: com.iflytek.lib.view.permission.PermissionCallbacks? = null
    var mRationaleCode: Int = -1

    fun checkAndRequestPermissions(rationaleStr: String,
                                   requestCode: Int,
                                   permissionListener: OnPermissionListener?,
                                   vararg params: String) {
        // Uses the library's OK and Cancel strings for the rationale buttons.
        checkAndRequestPermissions(
            rationaleStr,
            R.string.lib_view_ok,
            R.string.lib_view_cancel,
            requestCode,
            permissionListener,
            *params)
    }

    fun checkAndRequestPermissions(rationaleStr: String,
                                   strPositive: Int,
                                   strNegative: Int,
                                   requestCode: Int,
                                   permissionListener: OnPermissionListener?,
                                   vararg params: String) {
        mRequestPermCode = requestCode
        mPermissionListener = permissionListener
        // When every permission is already held, the listener is called at once and synchronously.
        // For example, requestCode 5 with two granted permissions gives onPermGranted(5, both)
        // with no prompt; otherwise the outcome arrives later through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *params)) {
            mPermissionListener?.onPermGranted(mRequestPermCode, params.asList())
        } else {
            EasyPermissions.requestPermissions(this, rationaleStr, strPositive, strNegative,
                requestCode, *params)
        }
    }

    fun requestPermissionsWithRationale(rationale: String,
                                        requestCode: Int,
                                        callbacks: com.iflytek.lib.view.permission.PermissionCallbacks,
                                        vararg perms: String) {
        // The results of this request, and the recheck after the settings screen, go to callbacks.
        mRationaleCode = requestCode
        mRationaleCallbacks = callbacks
        // As in checkAndRequestPermissions, permissions already held are reported straight to
        // callbacks without a prompt.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            callbacks.onPermissionsGranted(requestCode, perms.asList())
        } else {
            EasyPermissions.requestPermissions(this, rationale, R.string.lib_view_ok,
                R.string.lib_view_cancel, requestCode, *perms)
        }
    }

    /**
     * Returns true when a permission was denied for good and the dialog leading to the settings
     * screen is shown; the answer then comes through onPermissionsRecheck.
     */
    fun handlePermanentlyDenied(perms: List<String>, rationale: String?): Boolean {
        return gotoSettingActivity(perms, rationale)
    }

    /**
     * Reads the OK and Cancel labels from resources and delegates to the four-argument form.
     */
    fun gotoSettingActivity(perms: List<String>, rationale: String?): Boolean {
        val strPositive = getString(R.string.lib_view_ok)
        val strCancel = getString(R.string.lib_view_cancel)
        return gotoSettingActivity(perms, rationale, strPositive, strCancel)
    }

    fun gotoSettingActivity(perms: List<String>, rationale: String?,
                            strPositive: String, strCancel: String): Boolean {
        // Returns false and shows nothing when no listed permission is permanently denied, so
        // callers can fall back to their own handling.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build(rationale, strPositive, strCancel).show()
            return true
        }
        return false
    }

    /**
     * Reached through EasyPermissions when the result's request code differs from mRationaleCode;
     * forwards to the latest checkAndRequestPermissions listener.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        mPermissionListener?.onPermGranted(requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        mPermissionListener?.onPermDenied(requestCode, perms)
    }

    override fun toast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    override fun toast(sequence: CharSequence?) {
        // Null text is ignored rather than shown.
        sequence ?: return
        Toast.makeText(this, sequence, Toast.LENGTH_SHORT).show()
    }

    /**
     * Changes the tips of an existing dialog, or creates and shows one with these tips when none
     * exists.
     */
    override fun update(tips: String?) {
        if (mWaitingDialog != null) {
            mWaitingDialog?.updateTips(tips)
        } else {
            showWaitingDialog(tips)
        }
    }

    /**
     * An existing dialog is reused as it is, so tips apply only when the dialog is first created.
     */
    fun showWaitingDialog(tips: String?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(this, tips)
        }
        mWaitingDialog?.show()
    }

    /**
     * Unlike the other overloads, this one applies tips to a reused dialog through setTitle and
     * always makes the dialog cancelable before attaching the listener.
     */
    fun showWaitingDialog(tips: String?, listener: DialogInterface.OnCancelListener) {
        val dlg = if (mWaitingDialog == null) {
            KuyinWaitingDialog(this, tips).also {
                mWaitingDialog = it
            }
        } else {
            mWaitingDialog!!.also { dialog ->
                tips?.let { dialog.setTitle(it) }
            }
        }
        dlg.apply {
            setCancelable(true)
            setOnCancelListener(listener)
            show()
        }
    }

    /**
     * A null listener leaves any cancel listener set earlier in place.
     */
    override fun showWaitingDialog(listener: DialogInterface.OnCancelListener?,
                          tips: String?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(this, tips)
        }
        mWaitingDialog?.apply {
            if (listener != null) {
                setOnCancelListener(listener)
            }
            show()
        }
    }

    override fun showWaitingDialog(listener: DialogInterface.OnCancelListener?) {
        if (mWaitingDialog == null) {
            mWaitingDialog = KuyinWaitingDialog(this)
        }
        mWaitingDialog?.apply {
            if (listener != null) {
                setOnCancelListener(listener)
            }
            show()
        }
    }

    /**
     * Clears the field even when the dialog was not showing, so the next show creates a fresh
     * dialog.
     */
    override fun dismissWaitingDialog() {
        mWaitingDialog?.apply {
            if (isShowing) dismiss()
            mWaitingDialog = null
        }
    }

    /**
     * Has no effect when no dialog exists yet, so call it after showing.
     */
    override fun setWaittingDlgCancel(cancelable: Boolean) {
        mWaitingDialog?.apply {
            setCanceledOnTouchOutside(cancelable)
            setCancelable(cancelable)
        }
    }

    /**
     * False once the activity is finishing or destroyed, so callers can check this before touching
     * the UI.
     */
    override fun isViewAttached(): Boolean {
        return !isFinishing && !isDestroyed
    }

    override fun isViewDetached(): Boolean {
        return !isViewAttached()
    }

    /**
     * Every plain startActivity call, including calls from subclasses, slides the new screen in
     * from the right.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.lib_view_activity_in_from_right,
            R.anim.lib_view_activity_out_to_left)
    }

    fun startActivity(intent: Intent, enter: Int, exit: Int) {
        super.startActivity(intent)
        overridePendingTransition(enter, exit)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, task: ActivityResultTask?) {
        startActivityForResult(intent, requestCode,
            R.anim.lib_view_activity_in_from_right,
            R.anim.lib_view_activity_out_to_left,
            task)
    }

    /**
     * The same as startActivityForResult with a task, under the name some screens call.
     */
    fun startForResult(intent: Intent, requestCode: Int, task: ActivityResultTask?) {
        startActivityForResult(intent, requestCode, task)
    }

    /**
     * A null task stores nothing, so a task registered earlier under the same code stays and will
     * run for this result. A non-null task replaces any task under that code.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int, enter: Int, exit: Int, task: ActivityResultTask?) {
        task?.let {
            taskMap = taskMap ?: SparseArray()
            taskMap?.put(requestCode, it)
        }
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(enter, exit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Looking up and then removing means each task runs at most once.
        taskMap?.let {
            it.get(requestCode)?.execute(resultCode, data)
            it.remove(requestCode)
        }
        // Both stored listeners are told, each with its own last request code, whichever of them
        // opened the settings screen.
        if (requestCode == 16061) {
            // Returned from the app settings screen
            mPermissionListener?.onPermSystemSettingResult(mRequestPermCode)
            mRationaleCallbacks?.onPermissionsRecheck(mRationaleCode)
        }
    }

    /**
     * Plays the reverse slide; finishNoAnim calls super.finish directly to skip this transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.lib_view_activity_in_from_left,
            R.anim.lib_view_activity_out_to_right)
    }

    fun finishNoAnim() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Results whose code matches mRationaleCode go to the rationale callbacks. Any other code,
     * e.g. 5 when mRationaleCode is 7, goes to this activity and so to onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward results to EasyPermissions
        val receiver: Any = if (requestCode == mRationaleCode && mRationaleCallbacks != null)
            mRationaleCallbacks!! else this@BaseActivity
        EasyPermissions.onRequestPermissionsResult(this@BaseActivity, requestCode, permissions,
            grantResults, receiver)
    }
}
