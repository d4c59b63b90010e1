/*
 * Checks that binding a share account is saved, so it survives a reload of the share config with
 * its user name and selection. It then checks that unbinding clears both the bound state and the
 * user name.
 */
package com.iflytek.ringdiyclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAccountManagerTest {

    /**
     * Searches the current share item list by id and returns null when no item has that id.
     */
    private static ShareItem find(Context c, String id) {
        for (ShareItem item : ShareAccountManager.getInstance().getShareItemList(c)) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void bindingIsKeptAcrossReloadAndUnbindingClearsTheUser() {
        Context c = RuntimeEnvironment.getApplication();
        // The final `true` binds the account under the user name "listener".
        ShareAccountManager.getInstance().updateShareItems(c, "sina_weibo", "listener", null, null, true);
        // Reloading the config makes the assertions read the saved state rather than the in-memory
        // change.
        ShareAccountManager.initAppShareConfig(c);
        ShareItem sina = find(c, "sina_weibo");
        assertTrue(sina.isBindAccount());
        assertTrue(sina.isSelected());
        assertEquals("listener", sina.getUserName());
        // Binding one account leaves the others unbound.
        assertFalse(find(c, "renren").isBindAccount());

        // Unbinding passes null for the user data and `false` for the bind flag.
        ShareAccountManager.getInstance().updateShareItems(c, "sina_weibo", null, null, null, false);
        ShareAccountManager.initAppShareConfig(c);
        assertFalse(find(c, "sina_weibo").isBindAccount());
        // After the reload the user name is gone as well as the bound state.
        assertNull(find(c, "sina_weibo").getUserName());
    }
}
