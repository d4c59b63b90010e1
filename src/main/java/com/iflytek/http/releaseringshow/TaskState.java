package com.iflytek.http.releaseringshow;

/**
 * The states of a release task: not started, running, done, failed, cancelled.
 */
public enum TaskState
{
    IDLE, RUNNING, SUCCESS, FAILED, CANCEL
}
