/*
 * Two tests of ContactDetailFragment hosted in BaseFragmentActivity through the
 * fragment_class_name extra. The first initialises Fresco, PhoneShowAPI and the router
 * registrations, then passes an MvDetailContactItem wrapping a ContactItem. It expects a
 * ContactHeaderMvFragment in header_fragment_container. The second passes no contact, expects the
 * activity to be finishing right after create, and then destroys it.
 */
package com.iflytek.kuyin.bizuser.contacts.detail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvring.contacts.detail.ContactHeaderMvFragment;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A contact's page gets its header MV from the video ring module registered on the router. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailFragmentTest {

    @Test
    public void theContactPageHoldsTheHeaderMv() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), 3);
        // The header comes through the router, so the registrations are made before the activity
        // is built.
        RouterRegisterMgr.registerRouter(RuntimeEnvironment.getApplication());
        ContactItem contact = new ContactItem();
        contact.mName = "Friend";
        contact.mPhoneNumber = "13000000001";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", ContactDetailFragment.class.getName());
        // The contact goes in wrapped as MvDetailContactItem under
        // BUNDLE_ARGUMENTS_MV_DETAIL_CONTACT; the second test leaves this extra out.
        intent.putExtra(ContactDetailFragment.BUNDLE_ARGUMENTS_MV_DETAIL_CONTACT, new MvDetailContactItem(contact));
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();

        // The header is a child of the page fragment, so the lookup goes through
        // getChildFragmentManager rather than the activity's manager.
        assertTrue(activity.getFragment().getChildFragmentManager()
                .findFragmentById(R.id.header_fragment_container) instanceof ContactHeaderMvFragment);
    }

    @Test
    public void aContactPageOpenedWithoutAContactClosesCleanly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", ContactDetailFragment.class.getName());
        // Only create() runs, not setup(), because the finish is expected during creation and
        // start or resume is not needed to see it.
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        // Drives the finishing activity through to destruction, so the page's teardown also runs
        // with no contact.
        controller.destroy();
    }
}
