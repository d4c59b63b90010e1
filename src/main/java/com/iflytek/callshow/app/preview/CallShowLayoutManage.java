/*
 * Wraps one call-show theme layout object that is known only through reflection. The constructor
 * builds it from the given class and takes the screen view either from the object itself or from
 * its getView(). setName, setLocation and setOnCallListener forward to same-named public methods
 * through invoke. startSearch looks up the caller's area in TelNoDB off the main thread, then
 * passes it to setLocation.
 */
package com.iflytek.callshow.app.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.data.TelNoDB;
import com.iflytek.callshow.data.TelNoItem;
import com.iflytek.callshow.utils.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Observer;

/**
 * 管理来电秀主题包里的布局类（com.iflytek.callshow.theme.CallShowLayout，由 AppTools.loadJarResource
 * 从主题 jar 中加载）。主题类的实例就是来电界面的 View，或由其 getView() 给出；
 * 姓名、归属地和接听/挂断监听通过反射交给主题类的同名方法。
 */
public class CallShowLayoutManage {
    /**
     * The theme object. It is null when no class was given or neither constructor worked, and then
     * every forwarded call does nothing and returns null.
     */
    private final Object layout;
    /**
     * Null when the object is not a View and has no getView() that returns one.
     */
    private final View callShowView;

    /**
     * @param layoutClass 主题布局类，为 null 时没有界面
     * @param isComeIn    true 为来电，false 为去电
     */
    public CallShowLayoutManage(Class layoutClass, boolean isComeIn) {
        Context context = CallShowApplication.getInstance().getApplication().getApplicationContext();
        Object instance = null;
        if (layoutClass != null) {
            instance = newInstance(layoutClass, context, isComeIn);
        }
        // Must be assigned before the invoke below, because invoke reads this field.
        layout = instance;
        if (instance instanceof View) {
            callShowView = (View) instance;
        } else {
            Object view = invoke("getView");
            callShowView = view instanceof View ? (View) view : null;
        }
    }

    private static Object newInstance(Class cls, Context context, boolean isComeIn) {
        try {
            // The (Context, boolean) form receives the incoming/outgoing flag. A class without it
            // is still built through the plain Context constructor, but the flag is not passed.
            Constructor c = cls.getConstructor(Context.class, boolean.class);
            return c.newInstance(context, isComeIn);
        } catch (Exception e) {
            // 没有 (Context, boolean) 构造时用 (Context)
        }
        try {
            Constructor c = cls.getConstructor(Context.class);
            return c.newInstance(context);
        } catch (Exception e) {
            Logger.log().e("CallShowLayoutManage create layout error", e);
        }
        return null;
    }

    private Object invoke(String name, Object... args) {
        if (layout == null) {
            return null;
        }
        for (Method m : layout.getClass().getMethods()) {
            // Matches by name and parameter count only, not by types, so an argument of the wrong
            // type surfaces as an exception from invoke, which is logged.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(layout, args);
                } catch (Exception e) {
                    Logger.log().e("CallShowLayoutManage " + name + " error", e);
                    return null;
                }
            }
        }
        return null;
    }

    public View getCallShowView() {
        return callShowView;
    }

    /** 接听/挂断/隐藏时主题回调 observer.update(null, 1/2/3) */
    public void setOnCallListener(Observer observer) {
        invoke("setOnCallListener", observer);
    }

    public void setName(String name, String desc) {
        invoke("setName", name, desc);
    }

    public void setLocation(String location) {
        invoke("setLocation", location);
    }

    /**
     * 按号码前七位在号段库中查归属地，查到后显示
     */
    public void startSearch(final String phoneNumber) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String number = strings[0];
                if (number == null) {
                    return null;
                }
                // Strips spaces, dashes and '+'. For example, "+86 138-0013-8000" becomes
                // "8613800138000", which has the 86 prefix and 13 digits, so the last 11
                // ("13800138000") are kept and its first seven give 1380013.
                number = number.replaceAll("[^0-9]", "");
                if (number.startsWith("86") && number.length() > 11) {
                    number = number.substring(number.length() - 11);
                }
                if (number.length() < 7) {
                    return null;
                }
                TelNoItem item = new TelNoItem();
                item.setTelNo(Integer.parseInt(number.substring(0, 7)));
                TelNoDB.getInstance().findCity(item);
                return item.getTelCity();
            }

            @Override
            protected void onPostExecute(String city) {
                // Runs on the UI thread. An unknown or too-short number leaves the shown location
                // as it was.
                if (city != null && city.length() > 0) {
                    setLocation(city);
                }
            }
        }.execute(phoneNumber);
    }
}
