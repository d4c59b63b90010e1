package com.iflytek.tabframework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets a test start activities embedded in an ActivityGroup (LocalActivityManager.startActivity) on
 * Robolectric's SDK 35. There ActivityThread.performLaunchActivity first asks
 * SdkSandboxActivityAuthority whether the intent is an SDK-sandbox one, through the thread's system
 * context and that context's IPackageManager.getSdkSandboxPackageName(). Robolectric's ActivityThread
 * has no system context (null: the NullPointerException "context is null"), and its IPackageManager
 * proxy answers that call with UnsupportedOperationException. This gives the thread the application's
 * base context as system context, and its package manager an answer for the sandbox package name.
 * Robolectric's shadow also answers Activity.getParent() from a field of its own that the launch
 * leaves empty; each activity's shadow is given the parent that the launch attached to it.
 */
public final class EmbeddedActivities {

    private EmbeddedActivities() {
    }

    public static void enable() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", base);
        PackageManager pm = base.getPackageManager();
        final Object ipm = ReflectionHelpers.getField(pm, "mPM");
        Class<?> type = ReflectionHelpers.loadClass(EmbeddedActivities.class.getClassLoader(),
                "android.content.pm.IPackageManager");
        Object wrapped = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().equals("getSdkSandboxPackageName")) {
                        return "com.android.sdksandbox";
                    }
                    try {
                        return method.invoke(ipm, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setField(pm, "mPM", wrapped);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ParentLink());
    }

    private static final class ParentLink implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // Activity's own field: a page may declare an mParent of its own
            Activity parent;
            try {
                Field field = Activity.class.getDeclaredField("mParent");
                field.setAccessible(true);
                parent = (Activity) field.get(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (parent != null) {
                Shadows.shadowOf(activity).setParent(parent);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
