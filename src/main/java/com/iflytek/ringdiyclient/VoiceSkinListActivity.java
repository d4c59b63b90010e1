/*
 * Shows a grid of voice skins taken from a list result passed in the intent, loads their pictures
 * in the background, and tracks which skin is applied. Tapping any other skin opens the apply
 * screen; a RESULT_OK reply marks that skin and saves its id and name in shared preferences.
 * Tapping the applied skin removes all audio settings and clears the saved entry. On start, the
 * saved skin is marked only if its ringtone, alarm and notification files are all still applied.
 * Scrolling asks for more pages, which are appended to the same result, get their pictures queued
 * and are saved to cache.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult.VoiceSkinItem;
import com.iflytek.http.protocol.voiceskin.VoiceSkinRequest;
import com.iflytek.ringdiyclient.data.VoiceSkinListCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.SquareImageStrechHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceSkinListActivity extends CustomBaseActivity implements
        AdapterView.OnItemClickListener, ImageLoader.OnImageLoaderListener,
        AutoLoadListener.AutoLoadCallback {
    public static final String INTENT_KEY_VOICE_SKIN_RESULT = "intent_key_voice_skin_result";
    public static final String VOICE_FILE = "com.iflytek.ringdiy_VOICESKIN";
    public static final String VOICESKIN_NAME = "voiceskin_name";
    public static final String VOICESKIN_ID = "voiceskin_id";

    /**
     * Default size handed to the image stretch helper.
     */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 800;
    private static final int APPLY_CODE = 0;

    private GridView mGridView;
    private VoiceSkinAdapter mAdapter;
    private ImageLoader mImageLoader;

    private VoiceSkinListResult mResult;
    private List<VoiceSkinItem> mSkinItems = new ArrayList<VoiceSkinItem>();

    /**
     * Position tapped and sent to the apply screen, awaiting its result; -1 means none. Kept
     * across recreation through the saved state.
     */
    private int mSelected = -1;
    /**
     * Position of the skin now applied, or -1 when none is applied.
     */
    private int mUsingPos = -1;

    private AutoLoadListener mListener = new AutoLoadListener(this);
    
    /**
     * Set while a next-page request is in flight, so scrolling does not start a second one.
     */
    private boolean mRequesting = false;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.ringdiyclient.CustomBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the tapped position lets onActivityResult still mark the right item after the
        // activity is recreated.
        if (savedInstanceState != null) {
            mSelected = savedInstanceState.getInt("selected_pos", -1);
        }

        mResult = (VoiceSkinListResult) getIntent().getSerializableExtra(
                INTENT_KEY_VOICE_SKIN_RESULT);
        // Without a result there is nothing to show, so the activity ends at once.
        if (null == mResult) {
            IFlytekLog.e("skin_debug", "逻辑错误");
            this.finish();
            return;
        }

        mSkinItems = mResult.getList();
        setCenterView(R.layout.voice_skin);

        mGridView = (GridView) findViewById(R.id.voice_skin_gridview);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(mListener);

        mAdapter = new VoiceSkinAdapter(mSkinItems, this);
        mGridView.setAdapter(mAdapter);

        // Pictures are queued before the applied skin is marked; both rely on mSkinItems already
        // being filled.
        loadImage();

        setMenuActTitle("声音皮肤");

        setApplyedItem();

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseImageLoader();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_pos", mSelected);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bitmaps held by the result's items so they do not hold the pictures after the
        // activity ends.
        if (mResult != null) {
            List<VoiceSkinItem> list = mResult.getList();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    VoiceSkinItem item = list.get(i);
                    if (item != null) {
                        item.setBitmap(null);
                    }
                }
            }
        }

        destroyImageLoader();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.ringdiyclient.CustomBaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeImageLoader();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Example: with mUsingPos 2, tapping 2 removes the skin, while tapping 5 stores mSelected
        // = 5 and opens the apply screen. While mUsingPos is -1, every tap opens the apply screen.
        if (position != mUsingPos) {
            mSelected = position;
            gotoItemApplyActivity(mSkinItems.get(position));
        } else {
            removeVoiceSkin();
        }
    }

    private void removeVoiceSkin() {
        // Clears the audio settings, then hides every label and saves a null item, which is stored
        // as an empty name and id; loadVoiceSkin treats an empty name as nothing saved.
        RingtoneManagerEnhanced.removeAllAudioSettings(this);
        boolean setDef = true;
        if (setDef) {
            mAdapter.setSelectPos(-1);
            mUsingPos = -1;
            saveVoiceSkin(null);
            Toast.makeText(this, "已成功取消声音皮肤设置", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "暂不能取消声音皮肤，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goto voice skin apply activity
     * 
     */
    private void gotoItemApplyActivity(VoiceSkinItem item) {
        // The apply screen gets a new item built from the tapped one, not the listed instance; its
        // reply arrives in onActivityResult under APPLY_CODE.
        VoiceSkinItem tmp = new VoiceSkinItem(item);
        Intent i = new Intent(this, VoiceSkinItemActivity.class);
        i.putExtra("voice_apply", tmp);
        startActivityForResult(i, APPLY_CODE);
    }

    private void loadImage() {
        mImageLoader = new ImageLoader(this);

        // The helper, given the default size and the placeholder drawable, is set as the loader's
        // image processor.
        SquareImageStrechHelper helper = new SquareImageStrechHelper(this,
                DEFAULT_WIDTH, DEFAULT_HEIGHT, R.drawable.voice_item_pic);
        mImageLoader.setImageProcessor(helper);
        mImageLoader.addOnImageLoaderListener(this);

        FolderMgr mgr = FolderMgr.getInstance();
        for (int i = 0; i < mSkinItems.size(); i++) {
            VoiceSkinItem item = mSkinItems.get(i);
            // Each picture gets a local path built from its URL, the "voice_skin" folder and the
            // item id; the id is the key that onItemComplete uses to find the item.
            String picPath = mgr.getImageName(item.mPicUrl, "voice_skin",
                    item.mId);
            mImageLoader.addUrl(item.mPicUrl, item.mId, picPath);
        }
        mImageLoader.load();
    }

    private void pauseImageLoader() {
        // Paired with resumeImageLoader through onPause and onResume; the null checks cover the
        // time after destroyImageLoader.
        if (mImageLoader != null)
            mImageLoader.cancel();
    }

    private void resumeImageLoader() {
        if (mImageLoader != null)
            mImageLoader.resume();
    }

    private void destroyImageLoader() {
        if (mImageLoader != null) {
            // Nulling the field after clear makes any later pause or resume do nothing.
            mImageLoader.clear();
            mImageLoader = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.iflytek.http.ImageLoader.OnImageLoaderListener#onItemComplete(com
     * .iflytek.http.ImageLoader, java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
        // Matches the finished id against item ids, ignoring case, and stops at the first match.
        // The bitmap is stored on the item for the adapter to read, and the whole grid is redrawn
        // for each image.
        for (int i = 0; i < mSkinItems.size(); i++) {
            VoiceSkinItem item = mSkinItems.get(i);
            if (id.equalsIgnoreCase(item.mId) == true) {
                item.setBitmap(bmp);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.http.ImageLoader.OnImageLoaderListener#onCancel(com.
     * iflytek.http.ImageLoader)
     */
    @Override
    public void onCancel(ImageLoader loader) {
        // Return nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.http.ImageLoader.OnImageLoaderListener#onComplete(com
     * .iflytek.http.ImageLoader)
     */
    @Override
    public void onComplete(ImageLoader loader) {
        // Return nothing
    }

    @Override
    public void onError(ImageLoader loader, String id, int errId) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with a tapped position still inside the list marks and saves the skin.
        // For example, mSelected -1 (nothing tapped) skips all of it. The request code is not
        // checked.
        if (resultCode == RESULT_OK && mSelected >= 0 && mSelected < mSkinItems.size()) {
            mAdapter.setSelectPos(mSelected);
            saveVoiceSkin(mSkinItems.get(mSelected));
            mUsingPos = mSelected;
        }
    }

    /**
     * Returns true only when the saved skin is found by id and name (case ignored) and all three
     * of its files are still applied. The loop stops at the first id and name match even when that
     * skin is not applied. When it marks an item, setSelectPos already redraws the grid.
     */
    private boolean setApplyedItem() {
        boolean result = false;

        VoiceSkinItem lastItem = loadVoiceSkin();
        if (lastItem == null) {
            return result;
        }

        for (int i = 0; i < mSkinItems.size(); i++) {
            VoiceSkinItem item = mSkinItems.get(i);
            if (lastItem.mId.equalsIgnoreCase(item.mId)
                    && lastItem.mSkinName.equalsIgnoreCase(item.mSkinName)) {
                if (isVoiceItemApplyed(item)) {
                    mUsingPos = i;
                    mAdapter.setSelectPos(i);
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    private void saveVoiceSkin(VoiceSkinItem item) {
        // A null item is saved as an empty name and id, which loadVoiceSkin later reads as no
        // saved skin.
        if (item == null) {
            item = new VoiceSkinItem();
            item.mSkinName = "";
            item.mId = "";
        }
        SharedPreferences settings = getSharedPreferences(VOICE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VOICESKIN_NAME, item.mSkinName);
        editor.putString(VOICESKIN_ID, item.mId);
        // commit writes synchronously, so the saved skin is on disk before the method returns.
        editor.commit();
    }

    private VoiceSkinItem loadVoiceSkin() {
        VoiceSkinItem item = new VoiceSkinItem();
        SharedPreferences settings = getSharedPreferences(VOICE_FILE, Context.MODE_PRIVATE);

        item.mSkinName = settings.getString(VOICESKIN_NAME, null);
        // A missing or blank name means no skin is saved and null is returned; the id is read only
        // when a name exists.
        if (item.mSkinName == null || item.mSkinName.trim().length() <= 0) {
            item = null;
        } else {
            item.mId = settings.getString(VOICESKIN_ID, null);
        }
        return item;
    }

    private boolean isVoiceItemApplyed(VoiceSkinListResult.VoiceSkinItem item) {
        // Builds the file name of each of the three sounds, resolves each to a path through
        // FolderMgr, and counts the skin as applied only when ringtone, alarm and notification all
        // match.
        String ringName = formatFileName(item.mSkinName,
                getString(R.string.ringtone), item.mRingName);
        String alarmName = formatFileName(item.mSkinName,
                getString(R.string.alarmaudio), item.mAlarmName);
        String notiName = formatFileName(item.mSkinName,
                getString(R.string.notification), item.mSmsName);

        String ringPath = FolderMgr.getInstance().getRingringName(ringName);
        String alarmPath = FolderMgr.getInstance().getRingringName(alarmName);
        String notiPath = FolderMgr.getInstance().getRingringName(notiName);
        boolean isRingApplyed = RingtoneManagerEnhanced.isRingtoneApplyed(this,
                ringPath, ringName);
        boolean isAlarmApplye = RingtoneManagerEnhanced.isAlarmApplyed(this,
                alarmPath, alarmName);
        boolean isNotiApplyed = RingtoneManagerEnhanced.isNotificationApplyed(
                this, notiPath, notiName);

        return isRingApplyed && isAlarmApplye && isNotiApplyed;
    }

    private String formatFileName(String itemName, String resType,
            String typeName) {
        // Example: item "Rain", type "R" and name "bell" give "Rain_R_bell" followed by the suffix
        // string resource.
        return itemName + "_" + resType + "_" + typeName
                + getString(R.string.mp3sufix);
    }

    @Override
    public void execute(boolean isFirst) {
        // Scroll callback: a request starts only when the server total exceeds the items held and
        // none is in flight. For example, a total of 30 with 20 held starts one; a total of 20
        // with 20 held does nothing.
        if(null != mResult){
            int totalCnt = mResult.getTotal();//取获得数量
            if(totalCnt > mResult.getList().size() && !mRequesting){
                requestMoreVoiceSkin();
                mRequesting = true;
            }
        }
    }

    private void requestMoreVoiceSkin() {
        VoiceSkinRequest request = new VoiceSkinRequest();
        // Asks for the page after the one last loaded, with the same page id.
        request.setPage(String.valueOf(mResult.getPage()+1));//请求下一页
        request.setPageId(mResult.getPageId());
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        // The reply arrives in onHttpRequestCompleted, with this activity as the listener.
        mRequestHandler = invoker.execute(request, this,
                request.getPostContent(), this);
        
        showWaitDlg();
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        // UI work runs on the main thread. The in-flight flag is cleared first, so a failed
        // request can be retried on the next scroll.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequesting = false;
                dismissWaitDlg();
                if (result.requestSuccess()) {
                    onRequestMoreSuccess(result);
                } else {
                    Toast.makeText(VoiceSkinListActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An empty page changes nothing, and the page index is not advanced. Otherwise the loader is
     * paused while the new items and their picture URLs are queued, then resumed.
     */
    private void onRequestMoreSuccess(BaseResult result) {
        VoiceSkinListResult r = (VoiceSkinListResult)result;
        int size = r.getList().size();
        if (size > 0) {
            pauseImageLoader();
            FolderMgr mgr = FolderMgr.getInstance();
            for (int i = 0; i < size; i++) {
                VoiceSkinItem item = r.getList().get(i);
                mResult.addItem(item);
                String path = mgr.getImageName(item.mPicUrl, "voice_skin",
                        item.mId);
                mImageLoader.addUrl(item.mPicUrl, item.mId, path);
            }
            // Copies the new page index, page id and total so the next scroll asks for the
            // following page and compares against the current total.
            mResult.setPageIndex(r.getPage());//翻页
            mResult.setPageId(r.getPageId());
            mResult.setTotal(r.getTotal());
            mSkinItems = mResult.getList();
            // setApplyedItem redraws the grid itself when it marks an item; otherwise the grid is
            // redrawn here to show the appended items.
            if (!setApplyedItem()) {
                mAdapter.notifyDataSetChanged();
            }
            resumeImageLoader();
            
            try {
                // Saves the grown result to cache; a write failure is only printed, and the list
                // on screen is kept.
                VoiceSkinListCache.save(mResult, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
