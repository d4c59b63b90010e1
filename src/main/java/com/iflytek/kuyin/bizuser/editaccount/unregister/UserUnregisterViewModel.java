package com.iflytek.kuyin.bizuser.editaccount.unregister;

import a.n.n;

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

import f.f.b.r;
import f.f.b.v;

import java.util.Arrays;

/**
 * 注销账号
 *
 */
public final class UserUnregisterViewModel extends BaseViewModel {

   public UserUnregisterRepository userUnregisterRepository;
   public final n<Boolean> unregisterSuccess;
   public final n<String> toastTip;
   public UserUnregisterViewModel(UserUnregisterRepository userUnregisterRepository) {
      r.b(userUnregisterRepository, "userUnregisterRepository");
      this.userUnregisterRepository = userUnregisterRepository;
      this.unregisterSuccess = new n<>();
      this.toastTip = new n<>();
   }

   public final n<Boolean> getUnregisterSuccess() {
      return this.unregisterSuccess;
   }

   public final n<String> getToastTip() {
      return this.toastTip;
   }


   /**
    * Does nothing when context is null. Otherwise it opens WebViewFragment in BaseFragmentActivity
    * with the protocol title and URL.
    */
   public final void goUnregisterUserProtocolPage(Context context) {

      Intent intent;
      if (context == null) {
         return;
      }
      intent = new Intent(context, BaseFragmentActivity.class);
      intent.putExtra("fragment_class_name", WebViewFragment.class.getName());

      String title ="";
      Object[] objArray = new Object[]{title};
      v stringCompanionObject = v.a;
      String format = context.getString(R.string.biz_user_unregister_protocol_title);
      title = String.format(format, Arrays.copyOf(objArray, objArray.length));
      r.a(title, "java.lang.String.format(format, *args)");

      intent.putExtra("key_webview_title", title);
      // The app name is added as an "app" query parameter before the whole URL string goes to
      // UrlEncode.encodeUTF8.
      intent.putExtra("key_webview_url", UrlEncode.encodeUTF8(context.getString(R.string.biz_user_unregister_protocol_url) + "?app=" + AppConfig.APP_NAME));
      context.startActivity(intent);

      return;

   }


   /**
    * Every path through both callbacks clears the loading flag before anything else, so the
    * fragment's waiting dialog always closes. When viewContext is null, the toast message that
    * gets posted is null.
    */
   public final void unregister(final Context viewContext) {
      setShowLoading(true);
      this.userUnregisterRepository.unregister(new OnRequestListener<BaseResult>() {

         public void onResponse(BaseResult data) {
            setShowLoading(false);
            if (data != null) {
               // A reply that is not requestSuccess() still counts as unregistered when retcode is
               // "2005". It then takes the same success path, which posts true and the success
               // toast.
               if(!data.requestSuccess() && !r.a(data.retcode, "2005")){
                  n<String> toastTip = getToastTip();
                  String mString = viewContext != null ? viewContext.getString(R.string.biz_user_unregister_failed) : null;
                  toastTip.b(mString);
                  return;
               }
               getUnregisterSuccess().b(true);
               n<String> toastTip = getToastTip();
               String mString = viewContext != null ? viewContext.getString(R.string.biz_user_unregister_success) : null;
               toastTip.b(mString);
            } else {
               n<String> toastTip = getToastTip();
               String mString;
               if (viewContext != null) {
                  mString = viewContext.getString(R.string.biz_user_unregister_failed);
               } else {
                  mString = null;
               }

               toastTip.b(mString);
            }
         }

         public void onRequestFailed(int responseCode, String failedMsg) {
            setShowLoading(false);
            String mString;
            String mString1;
            // -1 shows the timeout message and -2 the network message. Any other code shows the
            // server error message.
            switch (responseCode) {
               case -1:
                  n<String> toastTip = getToastTip();
                  mString1 = viewContext != null ? viewContext.getString(R.string.lib_view_network_timeout_retry_later) : null;
                  toastTip.b(mString1);
                  break;
               case -2:
                  n<String> toastTip1 = getToastTip();
                  mString = viewContext != null ? viewContext.getString(R.string.lib_view_network_exception_check_network) : null;
                  toastTip1.b(mString);
                  break;
               default:
                  n<String> toastTip2 = getToastTip();
                  mString = viewContext != null ? viewContext.getString(R.string.lib_view_server_exception_retry_later) : null;
                  toastTip2.b(mString);
                  break;
            }

         }

      });
   }

}
