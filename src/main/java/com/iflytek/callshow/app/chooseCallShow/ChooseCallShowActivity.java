/*
 * Hosts the call-show chooser. On create it resets the saved telephone-number file version to -1
 * and places ChooseCallShowMainFragment in the layout. On every resume it runs a background city
 * lookup for a fixed number and logs the city when one is found.
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.callshow.R;
import com.iflytek.callshow.data.TelNoDB;
import com.iflytek.callshow.data.TelNoItem;
import com.iflytek.callshow.request.UpdateTelNoFileRequest;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.callshow.utils.string.StringUtil;

/**
 * 选择来电秀的主界面
 */
public class ChooseCallShowActivity extends FragmentActivity {
    private ChooseCallShowMainFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateTelNoFileRequest.saveLocalVersionNo(-1);
        setContentView(R.layout.activity_choose_calsshow);

        fragment = new ChooseCallShowMainFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_choose_calsshow_fragmentLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so returning to the screen repeats the lookup.
        this.startSearch("13000000000");
    }

    public void startSearch(final String String){
        AsyncTask<String, Void, Void> asyncTask = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Logger.log().i("CallShow startSearch");
                String mST = strings[0];

                // Null input and numbers shorter than seven characters end the task without a
                // lookup.
                if (null == mST || mST.length() < 7)
                    return null;
                else {
                    // The first seven characters are parsed as the number prefix, so "13000000000"
                    // gives 1300000; a non-digit prefix makes parseInt throw on the background
                    // thread.
                    int mT = Integer.parseInt((String)mST.subSequence(0, 7));

                    TelNoItem mTelNoItemItem = new TelNoItem();
                    mTelNoItemItem.setTelNo(mT);
                    TelNoDB.getInstance().findCity(mTelNoItemItem);

                    // The city is read from the same item that was passed to findCity, and it is
                    // logged only when non-empty.
                    String city = mTelNoItemItem.getTelCity();
                    if (StringUtil.isNotEmpty(city)) {
                        Logger.log().i("CallShow startSearch city:" + city);
                    }
                }
                return null;
            }
        };
        asyncTask.execute(String);
    }
}
