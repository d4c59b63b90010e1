/*
 * Contract for a cancellable release job identified by uuid and state.
 */
package com.iflytek.http.releaseringshow;

public interface ReleaseTask {

    void start();

    void cancel();

    TaskState getState();

    long getUuid();

}
