/*
 * Keeps one lazily created, process-wide stack of activities, which callers push onto directly
 * through the public field. finishAll pops and finishes entries until the stack is empty.
 * getTopActivity first pops finishing activities off the top, then returns the first one still
 * running, or null if none remain.
 */
package com.iflytek.ui;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack
{
    private ActivityStack()
    {
    }

    private static ActivityStack instance;
    public Stack<Activity> activities = new Stack<Activity>();

    public static ActivityStack getInstance()
    {
        // Creation is not synchronized, so two threads arriving together could each build an
        // instance.
        if (instance == null)
        {
            instance = new ActivityStack();
        }
        return instance;
    }

    public final void finishAll()
    {
        while (!activities.empty())
        {
            Activity activity = activities.pop();
            // Null entries are popped and skipped rather than finished.
            if (activity != null)
            {
                activity.finish();
            }
        }
    }

    public final Activity getTopActivity()
    {
        if (!activities.isEmpty())
        {
            Activity topActivity = activities.peek();
            // drop finishing activities from the top of the stack
            while (topActivity != null && topActivity.isFinishing())
            {
                activities.pop();
                if (activities.isEmpty())
                {
                    return null;
                }
                else
                {
                    topActivity = activities.peek();
                }
            }
            return topActivity;
        }
        return null;
    }

}
