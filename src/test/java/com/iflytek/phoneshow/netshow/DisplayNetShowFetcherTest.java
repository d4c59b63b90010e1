/*
 * Stores one NetShowBean for a caller number with NetShowDao. It then checks the status that
 * DisplayNetShowFetcher.queryNetShow returns, step by step: found, not found, file missing, and
 * switch off with no bean.
 */
package com.iflytek.phoneshow.netshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.iflytek.phoneshow.settings.PhoneShowSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DisplayNetShowFetcherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callerNumberFindsItsDownloadedShowWhenItsFilesExist() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File a = tmp.newFile("a.jpg");
        File b = tmp.newFile("b.jpg");
        NetShowBean bean = new NetShowBean();
        bean.scid = "sc1";
        bean.phoneNumber = "13912345678";
        bean.resType = "2";
        // buildFileName packs both paths into one field, and splitFileName1 below gives them back
        // in the same order.
        bean.fileName = NetShowBean.buildFileName(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()));
        NetShowDao.getInstance(context).updateOrInsert(bean);

        // A number given with the +86 prefix and with spaces and dashes still matches the bean
        // stored as 13912345678.
        NetPhoneShowStatus found = DisplayNetShowFetcher.queryNetShow(context, "+86 139-1234-5678");
        assertEquals(NetPhoneShowStatus.ERROR_NONE, found.errorCode);
        assertEquals("sc1", found.netShowBean.scid);
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()),
                NetShowBean.splitFileName1(found.netShowBean.fileName));

        assertEquals(NetPhoneShowStatus.ERROR_NOT_FOUND,
                DisplayNetShowFetcher.queryNetShow(context, "13800000000").errorCode);

        // Deleting one of the two files is enough to report ERROR_FILE_MISSING.
        b.delete();
        assertEquals(NetPhoneShowStatus.ERROR_FILE_MISSING,
                DisplayNetShowFetcher.queryNetShow(context, "13912345678").errorCode);

        // File b is still missing here, yet the result is ERROR_SWITCH_OFF, so the switch is
        // checked before the files.
        PhoneShowSettings.getInstance(context).setTaNetShowSwitch(false);
        NetPhoneShowStatus off = DisplayNetShowFetcher.queryNetShow(context, "13912345678");
        assertEquals(NetPhoneShowStatus.ERROR_SWITCH_OFF, off.errorCode);
        assertSame(null, off.netShowBean);
    }
}
