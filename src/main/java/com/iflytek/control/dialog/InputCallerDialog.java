/*
 * Runs a two-step phone check in a dialog. The user types an 11-digit number, a random-code
 * request goes out over HTTP, and when it succeeds a code field slides in. The code is then sent
 * for login or for account binding, depending on the dialog type. Entered numbers are kept as a
 * history in SharedPreferences under a SIZE key and CALLER0..N keys. A static last-caller field
 * outlives instances, so a reopened dialog starts at the code step until login or binding succeeds
 * or forced binding is declined. A wait dialog tagged with a step id tracks each pending call, and
 * a timeout or cancel aborts the matching request.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeParams;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.SMSInterceptManager;
import com.iflytek.ringdiyclient.login.BindManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.SoftInputManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号码输入对话框：获取短信验证码并登录或绑定
 */
public class InputCallerDialog implements HttpRequestListener, DialogInterface.OnCancelListener,
        CustomProgressDialog.OnTimeoutListener, DialogInterface.OnDismissListener, View.OnClickListener,
        SMSInterceptManager.OnRandomCodeInterceptListener
{
    /** 正常绑定 */
    public final static int DIALOG_TYPE_NORMAL_BIND  = 1;
    /** 正常登录*/
    public final static int DIALOG_TYPE_NORMAL_LOGIN = 0;
    
    /**强制绑定*/
    public final static String ERROR_NEED_FORCE_BIND = "2108";
    
    /** 获取验证码对话框ID */
    private final static int GETCODE_DIALOG_ID = 0;
    
    /** 登录对话框ID */
    private final static int LOGIN_DIALOG_ID   = 1;

    /** 对话框 */
    private MyDialog mDialog;

    /** 对话框根布局 */
    private LinearLayout mRootLayout;

    /** 主体布局中心布局 */
    private LinearLayout mCenterLayout;

    /** 主体布局标题 */
    private TextView mTitle;
    
    /** 号码编辑框 */
    private AutoCompleteTextView mNumEditer;

    /** 获取验证码按钮 */
    private ImageView mOk1Btn;

    /** 验证码布局 */
    private RelativeLayout mCodeLayout;

    /** 验证码编辑框  */
    private EditText mCodeEditer;

    /** 重新获取验证码按钮 */
    private LinearLayout mGetCodeAgainBtn;

    /** 登陆按钮*/
    private ImageView mOk2Btn;

    /** 上下文 */
    private Context mContext;

    /** 布局生成器 */
    private LayoutInflater mLayoutInf;

    /** 等待对话框 */
    private CustomProgressDialog mWaitDlg = null;

    /** 手机号码 */
    private String mCaller = null;

    /** 手机验证码 */
    private String mToken = null;

    /** 历史手机号码 */
    private List<String> mOldCallers = new ArrayList<String>();

    /** 上次进入保存的手机号码 */
    private static String mSaveLastCaller = null;

    /** 网络请求handler*/
    private BaseRequestHandler mRequestHandler = null;

    /** 登录状态变化监听 */
    private PhoneLoginDialog.PhoneLoginStatusListener mLoginStatusListener;

    /** 对话框类型 */
    private int mDialogType;

    /** 绑定状态监听 */
    private PhoneLoginDialog.PhoneBindStatusListener mBindStatusListener;

    /** 绑定类型 */
    private String mBindType = "1";

    /**
     * 构造函数
     * 
     * @param context
     * @param dialogType
     * @param listener
     */
    public InputCallerDialog(Context context, int dialogType, PhoneLoginDialog.PhoneLoginStatusListener listener)
    {
        // The context is cast to Activity here and in the HTTP callbacks, so it must be an
        // Activity.
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mDialogType = dialogType;
        mLoginStatusListener = listener;
        // Restores the number history. SIZE gives the count and each CALLERi holds one number.
        // Entries that are missing or not exactly 11 characters after trimming are skipped, so a
        // stored SIZE of 3 with one bad entry yields a list of two.
        SharedPreferences sp = mContext.getSharedPreferences("com.iflytek.ringdiyclient.oldcallers",
                Context.MODE_PRIVATE);
        int savedSize = sp.getInt("SIZE", 0);
        for (int i = 0; i < savedSize; i++)
        {
            String caller = sp.getString("CALLER" + i, null);
            if (null != caller && caller.trim().length() == 11)
            {
                mOldCallers.add(caller);
            }
        }
        // createDialog must run before the padding below, because it is what assigns mRootLayout.
        createDialog();

        Activity activity = (Activity) mContext;
        // Top padding is one fifth of the screen height, for example 384 px on a 1920 px tall
        // display. Side padding is 32 dip scaled by the font scale.
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        float fontScale = DeviceInformation.getFontScale(mContext);
        int hPadding = DisplayUtil.dip2px(32, fontScale);
        mRootLayout.setPadding(hPadding, screenHeight * 1 / 5, hPadding, 0);

        // 显示软健盘
        SoftInputManager.showSoftInput(mContext);

        // 关闭短信拦截功能
        SMSInterceptManager.getInstance().close();
        // Interception was just closed, so it only runs again after getSmscode opens it.
        // Registering this instance routes intercepted codes to onRandomCodeIntercept.
        SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
    }

    /**
     * 设置绑定状态变化观察者
     * 
     * @param listener
     */
    public void setBindStatusListener(PhoneLoginDialog.PhoneBindStatusListener listener)
    {
        mBindStatusListener = listener;
    }

    /**
     * 设置title
     * 
     * @param title
     */
    public void setTitle(String title)
    {
        // A null title leaves the text set by the layout.
        if (null != title)
        {
            this.mTitle.setText(title);
        }
    }

    /*
     * 创建对话框
     */
    private void createDialog()
    {
        // Inflates the layout, looks up every view, routes the three buttons to onClick and wraps
        // the tree in a cancelable MyDialog. show calls this again after dismiss has nulled
        // mDialog, so every view field is reassigned on each call.
        mDialog = null;
        View view = mLayoutInf.inflate(R.layout.input_caller_dialog_layout, null);
        mTitle = (TextView) view.findViewById(R.id.input_caller_title);
        mRootLayout = (LinearLayout) view.findViewById(R.id.input_caller_root_layout);
        mCenterLayout = (LinearLayout) view.findViewById(R.id.input_caller_center_layout);

        mNumEditer = (AutoCompleteTextView) view.findViewById(R.id.input_caller_numedit);
        mOk1Btn = (ImageView) view.findViewById(R.id.input_caller_ok1_btn);

        mCodeLayout = (RelativeLayout) view.findViewById(R.id.input_caller_code_layout);
        mCodeEditer = (EditText) view.findViewById(R.id.input_caller_codeedit);
        mGetCodeAgainBtn = (LinearLayout) view.findViewById(R.id.input_caller_get_code_again_btn);
        mOk2Btn = (ImageView) view.findViewById(R.id.input_caller_ok2_btn);

        mOk1Btn.setOnClickListener(this);
        mOk2Btn.setOnClickListener(this);
        mGetCodeAgainBtn.setOnClickListener(this);

        // initView reads the static mSaveLastCaller, which decides whether the dialog opens on the
        // number step or the code step.
        initView();

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);

        mDialog.setOnDismissListener(this);

        // 设置透明度
        mCenterLayout.getBackground().setAlpha(230);
    }

    private void initView()
    {
        // With no remembered number, only the number step shows. Otherwise a code was already sent
        // for that number: the number is prefilled, the get-code button is hidden, and focus goes
        // to the code field.
        if (mSaveLastCaller == null || "".equals(mSaveLastCaller.trim()))
        {
            mCodeLayout.setVisibility(View.GONE);
        }
        else
        {
            mCodeLayout.setVisibility(View.VISIBLE);
            mNumEditer.setText(mSaveLastCaller);
            mOk1Btn.setVisibility(View.INVISIBLE);
            mCodeEditer.requestFocus();
        }
    }

    /**
     * 显示对话框
     * 
     * @Title: show
     */
    public void show()
    {
        // After dismiss, mDialog is null, so the views are rebuilt with the same padding the
        // constructor applies. The SMS listener is registered again because onDismiss cleared it.
        if (mDialog == null)
        {
            createDialog();
            Activity activity = (Activity) mContext;
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            float fontScale = DeviceInformation.getFontScale(mContext);
            int hPadding = DisplayUtil.dip2px(32, fontScale);
            mRootLayout.setPadding(hPadding, screenHeight * 1 / 5, hPadding, 0);
        }
        SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
        mDialog.show();
    }

    /**
     * 关闭对话框
     * 
     * @Title: dismiss
     */
    public void dismiss()
    {
        if (mDialog != null)
        {
            // Nulling mDialog makes the next show build fresh views instead of reusing these.
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取验证码
     * 
     * @Title: getSmscode
     */
    private void getSmscode()
    {
        // Clears any old code so it is not submitted alongside a freshly requested one.
        mCodeEditer.setText("");
        mCaller = mNumEditer.getText().toString().trim();
        // Only exactly 11 characters pass, counted after trim, so an 11-digit entry typed with
        // surrounding spaces is accepted.
        if (mCaller == null || mCaller.length() != 11)
        {
            Toast.makeText(mContext, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }

        // 开启短信拦截功能
        SMSInterceptManager.getInstance().open();
        // addCaller returns true only when the number was new and has been saved, so the
        // suggestion adapter is rebuilt only when the history grew.
        if (addCaller(mCaller))
        {
            // 增加新的电话号码
            setAdapter();
        }

        // 请求取得短信验证码
        RandomCodeParams request = new RandomCodeParams();
        // The type and operation fields tell the server which code to send. The returned handler
        // is kept so a timeout or cancel can abort this request.
        request.caller = mCaller;
        // 验证码用途：登录
        request.type = "login";
        request.operation = "getsm";

        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);

        // The wait dialog is tagged GETCODE_DIALOG_ID, so onTimeout and onCancel cancel
        // mRequestHandler rather than a login.
        showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true, GETCODE_DIALOG_ID);
    }

    /**
     * 登录
     * 
     * @Title: login
     */
    private void login()
    {
        // The number is read again from the field, not taken from the earlier code request.
        mCaller = mNumEditer.getText().toString().trim();

        // 校验手机验证码
        mToken = mCodeEditer.getText().toString().trim();
        // An empty code stops here with a toast. No other format or length check is made on the
        // code.
        if (mToken == null || "".equalsIgnoreCase(mToken))
        {
            String strError = String.format(mContext.getString(R.string.please_input_correct_randomcode));
            Toast.makeText(mContext, strError,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ConfigInfo config = App.getInstance().getConfig();
        // If the user is already logged in with this same number, a toast shows that number masked
        // by formatPhoneNum and nothing is sent.
        if (config.isLogin() && mCaller.equals(config.getCaller()))
        {
            String strError = String.format(mContext.getString(R.string.login_with_the_same_phone_no),
                    formatPhoneNum(App.getInstance().getConfig().getCaller()));
            Toast.makeText(mContext,
                    strError,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Login passes the code as the token. Any other dialog type binds the number to the
        // current user id with mBindType, which starts as "1" and becomes "2" after a forced-bind
        // confirmation.
        if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN)
        {
            LoginManager.getInstance().login(mContext, "1", mCaller, null, null, mToken, new PhoneLoginListener());
        }
        else
        {
            BindManager.getInstance().bind(mContext, config.getUserId(), mToken, "1", mCaller, null, null, mBindType,
                    new PhoneBindListener());
        }
    }

    /**
     * <格式化手机号码> <功能详细描述>
     * 
     * @param caller
     * @return
     */
    private String formatPhoneNum(String caller)
    {
        // Keeps the first three characters and everything from index 7, so "12345678901" becomes
        // "123****8901".
        return caller.substring(0, 3) + "****" + caller.substring(7);
    }

    /**
     * 添加手机号码
     * 
     * @param caller
     * @Title: addCaller
     */
    private boolean addCaller(String caller)
    {
        // Rejects null numbers, numbers not 11 characters after trimming, and exact duplicates.
        // Otherwise it appends the number and persists the whole list.
        if (caller == null || caller.trim().length() != 11)
        {
            return false;
        }

        // 不允许重复
        int size = mOldCallers.size();
        for (int i = 0; i < size; i++)
        {
            if (mOldCallers.get(i).equals(caller))
            {
                // 已经存在的不应向alertview中添加
                return false;
            }
        }
        mOldCallers.add(caller);

        // 将电话号码保存
        save();
        return true;
    }

    /**
     * 设置历史号码列表显示
     * 
     * @Title: setAdapter
     */
    private void setAdapter()
    {
        // 添加历史号码
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.textsearchitem, mOldCallers);
        // A new adapter over the history list is attached each time the list grows.
        mNumEditer.setAdapter(adapter);
    }

    /**
     * 将电话号码保存到SharedPreferences中
     * 
     * @Title: save
     */
    public void save()
    {
        // Rewrites SIZE and every CALLERi by list index, so the order survives restarts. commit
        // writes synchronously before returning.
        SharedPreferences sp = mContext.getSharedPreferences("com.iflytek.ringdiyclient.oldcallers",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int size = mOldCallers.size();

        // 保存个数到SIZE
        editor.putInt("SIZE", size);
        for (int i = 0; i < size; i++)
        {
            // 保存CALLER0---N
            String caller = mOldCallers.get(i);
            if (null != caller && caller.trim().length() == 11)
            {
                editor.putString("CALLER" + i, caller);
            }
        }
        editor.commit();
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId)
    {
        // The HTTP callback may arrive off the main thread, so all UI work is posted to the
        // activity's UI thread. In the shown code, only the random-code request uses this
        // listener.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitDlg();
                // A null result is treated as a network failure. A failed result shows the
                // server's description. On success the code step appears and the number is stored
                // statically, so a reopened dialog starts at the code step.
                if (result != null)
                {
                    if (!result.requestSuccess())
                    {
                        Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        showCodeEditLayout();
                        mSaveLastCaller = mCaller;
                        Toast.makeText(mContext, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err)
    {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A transport error only closes the wait dialog and asks the user to retry later.
                dismissWaitDlg();
                Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 展现验证码编辑框
     * 
     * @Title: showCodeEditLayout
     */
    private void showCodeEditLayout()
    {
        // 避免重复动画
        if (mCodeLayout.getVisibility() != View.VISIBLE)
        {
            // 动画显示
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.input_caller_anim);
            // The animation, focus change and padding change happen only on the first switch to
            // the code step. The center layout then gets 10 dip padding on the sides and bottom,
            // and the get-code button is hidden.
            mCodeLayout.startAnimation(animation);
            mCodeLayout.setVisibility(View.VISIBLE);
            mCodeEditer.requestFocus();

            float fontScale = DeviceInformation.getFontScale(mContext);
            int hPadding = DisplayUtil.dip2px(10, fontScale);
            int vPadding = DisplayUtil.dip2px(10, fontScale);
            mCenterLayout.setPadding(hPadding, 0, hPadding, vPadding);

            mOk1Btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 展现等待对话框
     * 
     * @param time
     * @param cancel
     * @param id
     */
    private void showWaitDlg(int time, boolean cancel, int id)
    {
        // A new wait dialog is created only when none is showing, so a second request made during
        // a wait keeps the first dialog and its id.
        if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing()))
        {
            mWaitDlg = new CustomProgressDialog(mContext, time);
            mWaitDlg.setDialogId(id);
            mWaitDlg.setCancelable(cancel);
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.setOnTimeoutListener(this);
            mWaitDlg.show();
        }
    }

    /**
     * 消除等待对话框
     */
    private void dismissWaitDlg()
    {
        if (null != mWaitDlg)
        {
            // Nulling the field lets the next showWaitDlg create a fresh dialog.
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id)
    {
        // The id given to showWaitDlg decides what is aborted: LOGIN_DIALOG_ID cancels the login,
        // GETCODE_DIALOG_ID cancels and drops the code request.
        if (dlg != null)
        {
            dlg.cancel();
        }

        // 登陆超时
        if (id == LOGIN_DIALOG_ID)
        {
            // 登陆超时
            LoginManager.getInstance().cancelLogin();
        }
        else if (id == GETCODE_DIALOG_ID)
        {
            if (null != mRequestHandler)
            {
                mRequestHandler.cancel();
                mRequestHandler = null;
            }
        }

        Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // This handler receives cancels of both the wait dialog and mDialog. Either way, it aborts
        // whatever the current wait dialog tracks. The literals 0 and 1 match GETCODE_DIALOG_ID
        // and LOGIN_DIALOG_ID.
        if (null != mWaitDlg)
        {
            if (mWaitDlg.getDialogId() == 0)
            {
                if (null != mRequestHandler)
                {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
            }
            else if (mWaitDlg.getDialogId() == 1)
            {
                LoginManager.getInstance().cancelLogin();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // 关闭短信拦截功能
        SMSInterceptManager.getInstance().close();
        // Unregistering stops intercepted codes from reaching a dialog that is no longer shown.
        SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(null);
    }

    @Override
    public void onClick(View view)
    {
        // The get-code and get-again buttons both call getSmscode, which also clears the code
        // field.
        if (view == mOk1Btn)
        {
            getSmscode();
        }
        else if (view == mOk2Btn)
        {
            login();
        }
        else if (view == mGetCodeAgainBtn)
        {
            getSmscode();
        }
    }

    /**
     * 登陆监听
     * 
     */
    private class PhoneLoginListener implements LoginManager.LoginListener
    {
        @Override
        public void onStart()
        {
            // Binding reuses LOGIN_DIALOG_ID for its wait dialog, so a timeout during binding also
            // calls cancelLogin.
            showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true, LOGIN_DIALOG_ID);
        }

        @Override
        public void onSuccess(LoginResult result, String loginId)
        {
            // On success both dialogs close and the caller is told. The remembered number is
            // cleared so the next dialog opens at the number step.
            dismissWaitDlg();
            dismiss();
            if (mLoginStatusListener != null)
            {
                mLoginStatusListener.onSuccess();
            }

            // 登陆成功，清除上次进入保存的手机号码
            mSaveLastCaller = null;
        }

        @Override
        public void onFailed(LoginResult result)
        {
            // On failure the input dialog stays open and the remembered number is kept, so the
            // user can retry with the same code step.
            dismissWaitDlg();
            if (mLoginStatusListener != null)
            {
                mLoginStatusListener.onFailed(result);
            }
        }

        @Override
        public void onError()
        {
            // An error only closes the wait dialog; no message is shown from here.
            dismissWaitDlg();
        }
    }

    /**
     * 绑定监听
     * 
     */
    private class PhoneBindListener implements BindManager.BindListener, AskDialog.OnAskDialogClickListener
    {
        @Override
        public void onStart()
        {
            showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true, LOGIN_DIALOG_ID);
        }

        @Override
        public void onSuccess(LoginResult result, String loginId)
        {
            dismissWaitDlg();
            dismiss();
            if (null != mBindStatusListener)
            {
                mBindStatusListener.onSuccess();
            }
            
            //绑定成功，清除上次进入保存的手机号码
            mSaveLastCaller = null;
        }

        @Override
        public void onFailed(LoginResult result)
        {
            dismissWaitDlg();
            // Return code ERROR_NEED_FORCE_BIND opens an AskDialog showing the server's
            // description, with this listener receiving the answer. Any other failure, including a
            // null result, toasts the description when present and reports failure to the bind
            // listener.
            String strCode = null;
            if (result != null)
            {
                strCode = result.getReturnCode();
            }

            if (strCode != null && ERROR_NEED_FORCE_BIND.equals(strCode))
            {
                AskDialog dlg = new AskDialog(mContext, mContext.getString(R.string.app_name), result.getReturnDesc());
                dlg.setListener(this);
                dlg.show();
            }
            else
            {
                if (result != null)
                {
                    Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
                }
                if (null != mBindStatusListener)
                {
                    mBindStatusListener.onFailed();
                }
            }
        }

        @Override
        public void onBindAccountChanged()
        {
            // Passes an account change straight through to the bind status listener.
            if (null != mBindStatusListener)
            {
                mBindStatusListener.onCallerChanged();
            }
        }

        @Override
        public void onError()
        {
            dismissWaitDlg();
        }

        @Override
        public void onAskDialogConfirm()
        {
            // Confirming rebinds with type "2", using the stored token and number, but only when
            // the config reports a logged-in user. mBindType stays "2" for any later bind from
            // this instance.
            ConfigInfo config = App.getInstance().getConfig();
            if (config != null && !config.isNotLogin())
            {
                // 强制绑定
                mBindType = "2";
                BindManager.getInstance().bind(mContext, config.getUserId(), mToken, "1", mCaller, null, null,
                        mBindType, new PhoneBindListener());
            }
        }

        /**
         * Declining clears the remembered number so the next dialog opens at the number step. The
         * bind listener is not told of a failure here.
         */
        @Override
        public void onAskDialogCancel()
        {
            //不绑定，清除上次进入保存的手机号码
            mSaveLastCaller = null;
        }
    }

    @Override
    public void onRandomCodeIntercept(String rndcode)
    {
        // Fills the code field with the intercepted code. The user still taps the login button to
        // submit it.
        mCodeEditer.setText(rndcode);
    }
}
