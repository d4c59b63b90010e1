/*
 * Runs the MV contacts presenter against a fake contacts provider holding two people, plus a
 * NetShowDao record giving the second person a video ring. A minimal fragment records what the
 * presenter shows. After startFetchContactList, the test pumps the main looper until
 * dismissLoading marks the load done, then checks the full list. It switches to the with-MV type
 * and checks the filtered list, then presses back twice: the first press returns to the full list
 * and the second finishes the activity. The page's fields, written by the presenter, are the state
 * the assertions read.
 */
package com.iflytek.kuyin.bizmvring.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizringbase.setringspecial.contact.ContactListView;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The MV contact list: the phone's contacts are listed with the video ring received from each, and the MV-only list holds just those. */
@RunWith(RobolectricTestRunner.class)
public class MvContactsPresenterImplTest {

    /**
     * Registered below under the contacts authority. Every query, whatever its URI, selection or
     * sort, returns the same two rows shaped to the caller's projection.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, and each row supplies five
            // values, so addRow throws for a projection of any other width.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "Ann", "138 0000 0001", null, null});
            // Bob's number is written with a country code, spaces and dashes, while the NetShowDao
            // record stores it as 13800000002. The with-MV assertions below pass only if the
            // presenter matches the two forms.
            cursor.addRow(new Object[]{"2", "Bob", "+86 138-0000-0002", null, null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Records the presenter's callbacks: type and shown keep the last showContactList call, loaded
     * turns true on dismissLoading, and showEmptyView sets shown to null. The other callbacks do
     * nothing.
     */
    public static class ListPage extends BaseFragment<IBasePresenter> implements ContactListView {
        int type;
        List<? extends ContactItem> shown;
        boolean loaded;
        @Override public void showLoading() { }
        @Override public void dismissLoading() { loaded = true; }
        @Override public void showContactList(int type, List<? extends ContactItem> contacts, String searchKey) { this.type = type; shown = contacts; }
        @Override public void refreshList() { }
        @Override public void updateFragmentType(int type) { }
        @Override public void setSearchMode(boolean searching) { }
        @Override public void showEmptyView() { shown = null; }
    }

    @Test
    public void listsThePhonesContactsWithTheirVideoRing() throws Exception {
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), 3);
        // Registers the fake provider under the com.android.contacts authority, so contact queries
        // made in this test resolve to it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        NetShowBean show = new NetShowBean();
        show.scid = "mv7";
        show.phoneNumber = "13800000002";
        show.resType = "1";
        show.url = Arrays.asList("http://video.example/mv7.mp4");
        // Stores a video ring with id mv7 and one url for Bob's number in its bare eleven-digit
        // form.
        NetShowDao.getInstance(RuntimeEnvironment.getApplication()).updateOrInsert(show);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListPage page = new ListPage();
        // commitNow attaches the page synchronously, so it is in the activity before the presenter
        // is built around it.
        activity.getSupportFragmentManager().beginTransaction().add(page, "contacts").commitNow();
        MvContactsPresenterImpl presenter = new MvContactsPresenterImpl(activity, page);
        presenter.startFetchContactList();
        // Up to 200 rounds of a 10 ms sleep plus a main-looper idle, ending once dismissLoading
        // has set loaded, so results posted from background loading reach the page.
        for (int i = 0; i < 200 && !page.loaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first load shows the all-contacts type with both rows, Ann first as the provider
        // returned her.
        assertEquals(ContactsModel.TYPE_ALL, page.type);
        assertEquals(2, page.shown.size());
        assertEquals("Ann", page.shown.get(0).mName);
        // The type switch is checked with no further wait, so the filtered list is shown
        // synchronously from the loaded data and holds only Bob.
        presenter.setFragmentType(ContactsModel.TYPE_WITH_MV);
        assertEquals(1, page.shown.size());
        MvDetailContactItem bob = (MvDetailContactItem) page.shown.get(0);
        assertEquals("Bob", bob.mName);
        // revMv and the detail url come from the stored NetShowBean, so the url equals the one
        // saved above.
        assertTrue(bob.revMv);
        assertEquals("http://video.example/mv7.mp4", bob.mMvDetail.url);

        // From the with-MV list, back returns to the all-contacts type. A second back, at the full
        // list, finishes the activity.
        presenter.onKeyBackPressed();
        assertEquals(ContactsModel.TYPE_ALL, page.type);
        presenter.onKeyBackPressed();
        assertTrue(activity.isFinishing());
    }
}
