/*
 * Callbacks through which a release task reports its final outcome.
 */
package com.iflytek.http.releaseringshow;

public interface ReleaseTaskListener {

    void onTaskSuccess(ReleaseTask task);

    void onTaskFailed(ReleaseTask task);
}
