/*
 * Starts ScriptMyWorkActivity on a QueryScriptListResultV2 of two works passed in the intent
 * extra, then drives its HTTP callback directly. mRemoveIndex is set by reflection to mark the
 * first work as the one being deleted. A BaseResult with STATUS_FAILURE then arrives as the
 * DELETE_WORK_REQUEST_ID reply. Once the main looper has run, the adapter must still report both
 * works.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScriptMyWorkActivityTest {

    @Test
    public void aWorkTheServerRefusedToDeleteStaysInTheList() {
        QueryScriptListResultV2 works = new QueryScriptListResultV2();
        for (String id : new String[] {"101001", "101002"}) {
            ScriptInfoV2 script = new ScriptInfoV2();
            script.setId(id);
            script.setAuthorInfo(new BaseUserInfo());
            works.addItem(script);
        }
        // An empty ConfigInfo is saved before setup() so the activity is created with an app
        // config in place.
        App.getInstance().saveConfig(new ConfigInfo(), false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScriptMyWorkActivity.class)
                .putExtra(ScriptWorkActivity.INTENT_ID_SCRIPT_WORK_QUERY_RESULT, works);
        ScriptMyWorkActivity activity = Robolectric.buildActivity(ScriptMyWorkActivity.class, open).setup().get();

        // the delete of the first work was sent, and the server answers with a failure
        ReflectionHelpers.setField(activity, "mRemoveIndex", 0);
        BaseResult refused = new BaseResult();
        refused.setStatus(BaseResult.STATUS_FAILURE);
        refused.setReturnDesc("删除失败");
        activity.onHttpRequestCompleted(refused, RequestTypeId.DELETE_WORK_REQUEST_ID);
        // Runs anything the failure handling posted to the main thread before the count is read.
        ShadowLooper.idleMainLooper();

        // 2 means nothing was removed: index 0 was marked for removal, but the reply was a
        // failure.
        assertEquals(2, activity.mAdapter.getCount());
    }
}
