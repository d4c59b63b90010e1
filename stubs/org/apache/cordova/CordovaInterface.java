/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/** What a plugin may use of its host activity. */
public interface CordovaInterface {
    Activity getActivity();

    Context getContext();

    ExecutorService getThreadPool();

    Object onMessage(String id, Object data);
}
