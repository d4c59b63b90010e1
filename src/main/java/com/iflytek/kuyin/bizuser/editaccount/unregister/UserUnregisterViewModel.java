/*
 * Holds the unregister screen state: the loading flag from BaseViewModel, plus unregisterSuccess
 * and toastTip LiveData. unregister shows loading, calls the repository, and in each callback
 * clears loading, then posts success and a toast text, or a failure toast.
 * goUnregisterUserProtocolPage launches a WebViewFragment inside BaseFragmentActivity. postValue
 * is used throughout, so callbacks may arrive on any thread.
 */
package com.iflytek.kuyin.bizuser.editaccount.unregister;

import androidx.lifecycle.MutableLiveData;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.UrlEncode;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.viewmodel.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

/**
 * 注销账号
 *
 */
public final class UserUnregisterViewModel extends BaseViewModel {

   public UserUnregisterRepository userUnregisterRepository;
   /**
    * Only ever posted true; a failure is reported through toastTip alone.
    */
   public final MutableLiveData<Boolean> unregisterSuccess;
   /**
    * Carries null whenever the callback's context was null.
    */
   public final MutableLiveData<String> toastTip;
   public UserUnregisterViewModel(UserUnregisterRepository userUnregisterRepository) {
      Intrinsics.checkNotNullParameter(userUnregisterRepository, "userUnregisterRepository");
      this.userUnregisterRepository = userUnregisterRepository;
      this.unregisterSuccess = new MutableLiveData<>();
      this.toastTip = new MutableLiveData<>();
   }

   public final MutableLiveData<Boolean> getUnregisterSuccess() {
      return this.unregisterSuccess;
   }

   public final MutableLiveData<String> getToastTip() {
      return this.toastTip;
   }


   public final void goUnregisterUserProtocolPage(Context context) {

      Intent intent;
      // Without a context no intent can be built or started, so the method returns doing nothing.
      if (context == null) {
         return;
      }
      intent = new Intent(context, BaseFragmentActivity.class);
      intent.putExtra("fragment_class_name", WebViewFragment.class.getName());

      String title ="";
      Object[] objArray = new Object[]{title};
      StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
      String format = context.getString(R.string.biz_user_unregister_protocol_title);
      // The only format argument is the empty string, so a placeholder in the title resource is
      // replaced by nothing.
      title = String.format(format, Arrays.copyOf(objArray, objArray.length));
      Intrinsics.checkNotNullExpressionValue(title, "java.lang.String.format(format, *args)");

      intent.putExtra("key_webview_title", title);
      // The whole URL, including the ?app= query, passes through UrlEncode.encodeUTF8 before it is
      // handed to the web view.
      intent.putExtra("key_webview_url", UrlEncode.encodeUTF8(context.getString(R.string.biz_user_unregister_protocol_url) + "?app=" + AppConfig.APP_NAME));
      context.startActivity(intent);

      return;

   }


   public final void unregister(final Context viewContext) {
      // Loading is shown before the request, and every callback path below turns it off first.
      setShowLoading(true);
      this.userUnregisterRepository.unregister(new OnRequestListener<BaseResult>() {

         public void onResponse(BaseResult data) {
            setShowLoading(false);
            if (data != null) {
               // Success means requestSuccess() or a retcode of "2005"; for example, a reply with
               // requestSuccess() false and retcode "2005" falls through to the success branch.
               if(!data.requestSuccess() && !Intrinsics.areEqual(data.retcode, "2005")){
                  MutableLiveData<String> toastTip = getToastTip();
                  String mString = viewContext != null ? viewContext.getString(R.string.biz_user_unregister_failed) : null;
                  toastTip.postValue(mString);
                  return;
               }
               // Success is posted before the toast; the fragment's observer then logs out and
               // finishes the activity.
               getUnregisterSuccess().postValue(true);
               MutableLiveData<String> toastTip = getToastTip();
               String mString = viewContext != null ? viewContext.getString(R.string.biz_user_unregister_success) : null;
               toastTip.postValue(mString);
            } else {
               // A null result is treated as a failure and gets the same failure toast.
               MutableLiveData<String> toastTip = getToastTip();
               String mString;
               if (viewContext != null) {
                  mString = viewContext.getString(R.string.biz_user_unregister_failed);
               } else {
                  mString = null;
               }

               toastTip.postValue(mString);
            }
         }

         public void onRequestFailed(int responseCode, String failedMsg) {
            setShowLoading(false);
            String mString;
            String mString1;
            // -1 shows the timeout text, -2 the network exception text, and any other code the
            // server exception text.
            switch (responseCode) {
               case -1:
                  MutableLiveData<String> toastTip = getToastTip();
                  mString1 = viewContext != null ? viewContext.getString(R.string.lib_view_network_timeout_retry_later) : null;
                  toastTip.postValue(mString1);
                  break;
               case -2:
                  MutableLiveData<String> toastTip1 = getToastTip();
                  mString = viewContext != null ? viewContext.getString(R.string.lib_view_network_exception_check_network) : null;
                  toastTip1.postValue(mString);
                  break;
               default:
                  MutableLiveData<String> toastTip2 = getToastTip();
                  mString = viewContext != null ? viewContext.getString(R.string.lib_view_server_exception_retry_later) : null;
                  toastTip2.postValue(mString);
                  break;
            }

         }

      });
   }

}
