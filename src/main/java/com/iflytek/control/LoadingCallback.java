package com.iflytek.control;

/**
 * The owner of a list's "load more" row: the row asks it to load the next page (again, after a
 * failed try, when {@code isReLoad}).
 */
public interface LoadingCallback
{
    void execute(boolean isReLoad);
}
