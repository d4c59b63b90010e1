/*
 * Activity that finishes itself in onCreate, so launching it shows no screen and leaves none
 * behind.
 */
package com.iflytek.corebusiness.helper;

import android.app.Activity;
import android.os.Bundle;

public class BackgroundStartClientActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
