/*
 * Builds the account unregister screen on top of WebViewFragment: a clause checkbox whose text
 * holds a clickable protocol link, and an unregister button whose enabled state follows the
 * checkbox. Tapping the button opens a confirm dialog, and confirming calls the view model's
 * unregister. onCreate gets the view model and observes its loading, success and toast LiveData.
 * On success it logs the user out locally, sets RESULT_OK with UNREGISTER_RESULT set to true, and
 * finishes the activity. Click handlers check mViewModel for null before using it.
 */
package com.iflytek.kuyin.bizuser.editaccount.unregister;

import androidx.lifecycle.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.rxdialog.RxAskDialog;
import com.iflytek.lib.view.viewmodel.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;

/**
 * 注销账号
 *
 */
public final class UserUnregisterFragment extends WebViewFragment {

    /**
     * Empty holder; its constructor that takes a marker only delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Extra key placed on the result intent, always with the value true, when unregistering
     * succeeds.
     */
    public static final String UNREGISTER_RESULT = "unregister_result";
    public UserUnregisterViewModel mViewModel;
    public CheckBox mCheckBox;
    public Button mUnregisterBtn;

    @Override
    public int getLayoutID() {
        return R.layout.biz_user_unregister_fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A null view leaves the checkbox null, and every later use of it is guarded.
        mCheckBox = view != null ? (CheckBox) view.findViewById(R.id.checkbox_clause) : null;
        if(mCheckBox != null){
            // ClickableSpan clicks are only delivered when a LinkMovementMethod is set, and the
            // transparent highlight keeps a tap from painting a coloured box over the link.
            mCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if(mCheckBox != null){
            mCheckBox.setHighlightColor(Color.TRANSPARENT);
        }
        String serviceProtocol = String.format(getString(R.string.biz_user_unregister_protocol),getString(R.string.app_name));
        SpannableString spannableString = new SpannableString(serviceProtocol);
        // The formatted text must contain 《 before 》, because the span range is built from these
        // two indexes. For example, 《 at 4 and 》 at 9 give a span from 4 to 10, which covers both
        // brackets.
        int start = kotlin.text.StringsKt.indexOf(serviceProtocol,"《",0,false);
        int end = kotlin.text.StringsKt.indexOf(serviceProtocol,"》",0,false);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                if (mViewModel != null) {
                    // Opens the protocol page through the view model; nothing happens if the view
                    // model is not yet set.
                    mViewModel.goUnregisterUserProtocolPage(getContext());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                // Draws the link in the theme colour without an underline, overriding the default
                // link look set by the super call.
                ds.setColor(getResources().getColor(R.color.lib_view_theme_color));
                ds.setUnderlineText(false);
            }
        };
        //后面+1，包括《》
        spannableString.setSpan(clickableSpan,start,end + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(mCheckBox != null){
            mCheckBox.setText(spannableString);
        }

        mUnregisterBtn = view != null ? (Button) view.findViewById(R.id.unregister_btn) : null;
        if(mUnregisterBtn != null){
            mUnregisterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View it) {
                    Context context = getContext();
                    if (context == null) {
                        // Throws a NullPointerException when the fragment has no context, so the
                        // dialog is never built without one.
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(context, "context!!");
                    // The dialog is created with false as its last argument, so it cannot be
                    // cancelled. Its first button says "think again" (reply 1); only the second,
                    // the OK button (reply 0), starts the unregister.
                    RxAskDialog.show(context, R.string.biz_user_unregister_tip_title, getString(R.string.biz_user_unregister_tip_content),  R.string.biz_user_unregister_tip_cancel, R.string.lib_view_ok,false).subscribe(new Consumer<Integer>() {
                        @Override
                        public final void accept(Integer it) {
                            // getContext() is read again when the reply arrives and may be null;
                            // the view model then posts null toast texts instead of messages.
                            if (Intrinsics.areEqual(it, 0) && mViewModel != null){
                                mViewModel.unregister(getContext());
                            }
                        }
                    });
                }
            });
        }
        if(mCheckBox != null){
            // Only the checkbox's change events enable or disable the button, so the button's
            // starting state comes from the layout.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(final CompoundButton buttonView, final boolean it) {
                    if(mUnregisterBtn != null){
                        mUnregisterBtn.setEnabled(it);
                    }
                }
            });
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so fragments of the same activity share one instance and it
        // survives configuration changes; the factory is needed because the constructor takes a
        // repository.
        mViewModel = (new ViewModelProvider(requireActivity(), (ViewModelProvider.Factory)(new UserUnregisterViewModelFactory()))).get(UserUnregisterViewModel.class);
        if (mViewModel != null) {
            // The local variable shadows the field and is typed as BaseViewModel to reach
            // getShowLoading.
            BaseViewModel mViewModel = this.mViewModel;
            if (mViewModel != null) {
                LiveData showLoading = mViewModel.getShowLoading();
                if (showLoading != null) {
                    // Observers are bound to the fragment's lifecycle, not its view's, and receive
                    // values only while it is started.
                    showLoading.observe(this, new Observer<Boolean>() {
                        public final void onChanged(Boolean it) {
                            // areEqual treats null as not true, so a null value also dismisses the
                            // waiting dialog.
                            if (Intrinsics.areEqual(it, true)) {
                                showWaitingDialog();
                            } else {
                                dismissWaitingDialog();
                            }

                        }
                    });
                }
            }
        }

        if (mViewModel != null) {
            LiveData liveData = mViewModel.getUnregisterSuccess();
            if (liveData != null) {
                liveData.observe(this, new Observer<Boolean>() {
                    public final void onChanged(Boolean it) {
                        if (Intrinsics.areEqual(it, true)) {
                            Context context = getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                            }
                            // Logs out locally before returning the result, so the caller already
                            // sees the user as logged out.
                            UserMgr.Companion.getInstance().exitLogin(context);
                            Intent intent = new Intent();
                            intent.putExtra(UNREGISTER_RESULT, true);
                            Activity mActivity = getActivity();
                            if (mActivity != null) {
                                // The result must be set before finish so that the caller receives
                                // RESULT_OK with the extra.
                                mActivity.setResult(Activity.RESULT_OK, intent);
                            }
                            mActivity = getActivity();
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }
                    }
                });
            }
        }

        if (mViewModel != null) {
            LiveData liveData = mViewModel.getToastTip();
            if (liveData != null) {
                liveData.observe(this, new Observer<String>() {
                    public final void onChanged(String it) {
                        // The text may be null when the view model had no context to read the
                        // string from.
                        toast(it);
                    }
                });
            }
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
