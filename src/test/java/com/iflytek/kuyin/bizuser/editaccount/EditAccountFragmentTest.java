/*
 * Drives the app from its mine tab to the account editor under Robolectric, answers the album
 * request with a file, and checks that the avatar upload succeeds. NewerHome opens the home, and
 * each NewerHome.next moves to the activity that the previous one started. The album result and
 * then the crop result are fed back in the order the editor starts them. The new picture address
 * must begin with the base URL of the server that NewerHome holds.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StandIn;

/** The account editor, from the mine tab's user page: a picture chosen from the album becomes the avatar. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountFragmentTest {

    /**
     * A fresh NewerHome for each test, holding the home activity and the server that the test
     * reads the base URL from.
     */
    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void aPictureFromTheAlbumIsUploadedAsTheAvatar() throws Exception {
        mHome.open("20001");
        // The storage and camera permissions are granted on the application before any page of the
        // avatar flow is reached.
        shadowOf(mHome.home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MineTabFragment mine = mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_mine);
        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mRootView.performClick();
        BaseTitleFragmentActivity mainPage = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        mainPage.findViewById(com.iflytek.kuyin.bizmine.R.id.edit_account_info).performClick();
        BaseTitleFragmentActivity edit = NewerHome.next(mainPage, BaseTitleFragmentActivity.class);
        RecyclerView rows = (RecyclerView) edit.findViewById(R.id.biz_user_edit_account_rv);
        // RecyclerView adds its rows only when it is measured and laid out, so this is done by
        // hand at 480 by 1600 before the head portrait row is looked up by id.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        rows.findViewById(R.id.edit_item_head_portrait_rlyt).performClick();
        // The head portrait click opens a dialog, and its album option starts an activity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_photo_album_rlyt).performClick();

        // The file is put in the activity's cache directory and given a few bytes, so the URI
        // returned below points at a real, non-empty file.
        File picture = new File(edit.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        // The album request is taken from the started-for-result queue and answered with RESULT_OK
        // and the file URI as its data.
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // no cropping done: the picture itself is uploaded
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop request is answered with RESULT_OK and no data intent at all.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // StandIn.await is given a condition and its result is asserted, so the test waits for the
        // success toast instead of checking it only once.
        assertTrue(StandIn.await(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast())));
        String pic = UserMgr.getInstance().getUser().usrPic;
        // The address itself is the assertion message, so a failure shows what the user was given.
        assertTrue(pic, pic.startsWith(mHome.server.baseUrl()));
    }
}
