/*
 * Fills ContactDataManager with eleven contacts, attaches the contact picker to a plain
 * FragmentActivity, and waits until its list holds all eleven. It then checks that the wait dialog
 * is gone and resets the shared contact list.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectSilenceContactFragmentTest {

    @Test
    public void elevenContactsLoadAndTheWaitDialogCloses() throws Exception {
        // Eleven contacts, each with its own name and number.
        List<SingleNumContactInfo> contacts = new ArrayList<SingleNumContactInfo>();
        for (int i = 0; i < 11; i++) {
            SingleNumContactInfo contact = new SingleNumContactInfo();
            contact.mName = "Contact " + i;
            contact.mNumber = "1380000000" + i;
            contacts.add(contact);
        }
        // The page reads its contacts from this shared singleton list.
        ContactDataManager.getInstance().contactList = contacts;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectSilenceContactFragment page = new SelectSilenceContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = (ListView) page.getView().findViewById(R.id.contact_list);
        // Polls up to 100 rounds of 50 ms of real time, about five seconds, until the adapter
        // exists and has eleven rows.
        for (int n = 0; n < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 11); n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Gives the dialog's dismissal, which may be posted after the rows are filled, another 200
        // ms and a looper run.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertEquals(11, list.getAdapter().getCount());
        // The page clears mWaitDialog once the contacts are shown.
        assertNull(page.mWaitDialog);
        // Empties the singleton list so later tests do not see these contacts.
        ContactDataManager.getInstance().contactList = new ArrayList<SingleNumContactInfo>();
    }
}
