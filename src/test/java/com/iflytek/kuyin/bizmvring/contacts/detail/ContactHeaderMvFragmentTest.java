/*
 * Builds an MV contact item for a contact with a video-type MV, passes it to the MV header
 * fragment as a serialised argument, and attaches the fragment to a plain activity. The test
 * checks that the video player is visible, the theme view is gone and the contact type is normal.
 * It then checks that onScrollBottom leaves the player preparing, with the shared media manager
 * holding the MV's url.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact detail's MV header: a contact's video MV is shown in the MV player and plays once the header is scrolled fully open. */
@RunWith(RobolectricTestRunner.class)
public class ContactHeaderMvFragmentTest {

    @Test
    public void theContactsVideoMvPlaysInTheHeader() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), 3);
        ContactItem contact = new ContactItem();
        contact.mName = "Friend";
        contact.mPhoneNumber = "13000000001";
        // Wraps the plain contact. revMv set to true, together with a video-source MvDetail, is
        // the case under test.
        MvDetailContactItem item = new MvDetailContactItem(contact);
        item.revMv = true;
        item.mMvDetail = new MvDetail();
        item.mMvDetail.id = "mv9";
        item.mMvDetail.url = "http://video.example/mv9.mp4";
        item.mMvDetail.simg = "http://video.example/mv9.jpg";
        item.mMvDetail.srcType = MvDetail.MV_SOURCE_TYPE_VIDEO;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactHeaderMvFragment header = new ContactHeaderMvFragment();
        Bundle args = new Bundle();
        // The item travels as a Serializable under the bundle_detail_contact_item key of the
        // fragment's arguments.
        args.putSerializable("bundle_detail_contact_item", item);
        header.setArguments(args);
        // Added to android.R.id.content with commitNow, so its views can be found through the
        // activity right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();

        KuyinMvVideoPlayer player = (KuyinMvVideoPlayer) activity.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // With a video source the theme view is gone, while the video player is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.theme_show_view).getVisibility());
        assertEquals(ContactHeaderMvFragment.MV_CONTACT_TYPE_NORMAL, header.mContactType);

        // Simulates the header being scrolled fully open; the state checks after it show playback
        // has begun.
        header.onScrollBottom();
        assertEquals(KYVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // KYMediaManager is a singleton, so its current url reflects the last video started in
        // this process.
        assertEquals("http://video.example/mv9.mp4", KYMediaManager.instance().curVideoUrl);
    }
}
