/*
 * Opens the video-ring contact detail fragment by class name in a base fragment activity, handing
 * it an MV contact item as an intent extra. The test checks the page and its header together. The
 * contact's number and ring name fill the page's text views, the header's video player is visible
 * with the theme view gone, and the player is already preparing right after setup.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact's page (video ring version), started by fragment name: the contact's number and ring, and the contact's video MV playing in the header. */
@RunWith(RobolectricTestRunner.class)
public class MvContactDetailFragmentTest {

    @Test
    public void theContactPageShowsItsHeaderMv() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), 3);
        ContactItem contact = new ContactItem();
        contact.mName = "Friend";
        contact.mPhoneNumber = "13000000001";
        contact.mRingName = "Song";
        // Only the ring name is asserted below, where it appears as the subtitle.
        contact.mRingPath = "/sdcard/song.mp3";
        MvDetailContactItem item = new MvDetailContactItem(contact);
        item.revMv = true;
        item.mMvDetail = new MvDetail();
        item.mMvDetail.id = "mv9";
        item.mMvDetail.url = "http://video.example/mv9.mp4";
        item.mMvDetail.srcType = MvDetail.MV_SOURCE_TYPE_VIDEO;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        // The fragment to show is named by class, and the contact item goes in under the
        // bundle_arguments_mv_detail_contact key.
        intent.putExtra("fragment_class_name", MvContactDetailFragment.class.getName());
        intent.putExtra("bundle_arguments_mv_detail_contact", item);
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();

        // The number is shown exactly as stored, with no formatting.
        assertEquals("13000000001", ((TextView) activity.findViewById(R.id.phone_number_tv)).getText().toString());
        assertEquals("Song", ((TextView) activity.findViewById(R.id.sub_title_tv)).getText().toString());
        KuyinMvVideoPlayer player = (KuyinMvVideoPlayer) activity.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.theme_show_view).getVisibility());
        // The player is preparing straight after setup, with no scroll call, so the page starts
        // the header MV's playback itself.
        assertEquals(KYVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }
}
