package com.iflytek.lib.view.inter;

import android.content.Intent;

/**
 * Runs once with the result of an activity started for a result.
 */
public interface ActivityResultTask {

    void execute(int resultCode, Intent data);
}
