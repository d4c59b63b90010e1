/*
 * Shows a paged grid of voice skins, loads their thumbnails in the background and fetches further
 * pages as the user scrolls. A list result passed to the constructor, or fetched on resume when
 * none was given, goes to createAdapter. createAdapter binds the grid, queues one image per item
 * and highlights the skin already in use. Scrolling reaches execute through AutoLoadListener,
 * which requests the next page; replies are posted to mUIHandler and appended by
 * onRequestMoreSuccess. Tapping an item opens VoiceSkinItemActivity, and a RESULT_OK reply stores
 * that skin's name and id in SharedPreferences, which setApplyedItem later reads back.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.AutoLoadListener.AutoLoadCallback;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.ImageLoader.OnImageLoaderListener;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult.VoiceSkinItem;
import com.iflytek.http.protocol.voiceskin.VoiceSkinRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.VoiceSkinAdapter;
import com.iflytek.ringdiyclient.VoiceSkinAdapter.OnVoiceSkinItemClickListener;
import com.iflytek.ringdiyclient.VoiceSkinItemActivity;
import com.iflytek.ringdiyclient.data.VoiceSkinListCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.SquareImageStrechHelper;
import com.iflytek.utility.RingtoneManagerEnhanced;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceSkinViewEntity extends BaseViewEntity implements
        AutoLoadCallback, HttpRequestListener, OnImageLoaderListener,
        OnItemClickListener {

	public static final String INTENT_KEY_VOICE_SKIN_RESULT = "intent_key_voice_skin_result";
	//铃音皮肤
	public static final String VOICE_FILE = "com.iflytek.ringdiy_VOICESKIN";
	/**
	 * Keys in the VOICE_FILE preferences that hold the name and id of the last applied skin.
	 */
	public static final String VOICESKIN_NAME ="voiceskin_name";
	public static final String VOICESKIN_ID ="voiceskin_id";
	private VoiceSkinAdapter mAdapter;

	private GridView mGridView;
	private List<VoiceSkinItem> mSkinItems = new ArrayList<VoiceSkinItem>();

	/**
	 * Position of the most recently tapped item, or -1 before any tap; onActivityResult reads it
	 * to learn which skin was applied.
	 */
	private int mSelected = -1;
	/**
	 * Position of the skin currently in use, or -1 when none is marked.
	 */
	private int mUsingPos = -1;

	/**
	 * Scroll listener that calls back into execute to load further pages.
	 */
	private AutoLoadListener mListener = new AutoLoadListener(this);
	private VoiceSkinListResult mResult;
	/**
	 * True while a page request is in flight, so execute does not start a second one.
	 */
	private boolean mRequesting = false;

	private static final int APPLY_CODE = 0;

	/**
	 * Handler of the pending HTTP request, kept so that cancelling the wait dialog can abort it.
	 */
	protected BaseRequestHandler mRequestHandler = null;


	/**
	 * Sizes passed to SquareImageStrechHelper together with the placeholder drawable.
	 */
	private static final int DEFAULT_WIDTH = 480;
	private static final int DEFAULT_HEIGHT = 800;

    private ImageLoader mImageLoader;
	/**
	 * The result may be null; onResume then requests the first page.
	 */
	public VoiceSkinViewEntity(Context context, Application application,
            Activity activity, VoiceSkinListResult result) {
        super(context, application, activity);
        mResult = result;
        
    }

	@Override
    protected void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        resumeImageLoader();

         // Each resume while no list has arrived yet issues a fresh first-page request.
         if(mResult == null){
        	 
        	 requestMoreVoiceSkin();	
         }		
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseImageLoader();
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every item's bitmap, then the view and adapter, before the loader is cleared.
		for(int i =0; i<mSkinItems.size(); i++){
			VoiceSkinItem item = mSkinItems.get(i);
			item.setBitmap(null);
		}
		mView = null;
		mAdapter = null;
		destroyImageLoader();
		
	}

	/**
	 * Builds a new loader and queues each item's picture URL keyed by its id, with a disk path
	 * from FolderMgr. Only createAdapter calls it, once per adapter.
	 */
	private void loadImage() {

		mImageLoader = new ImageLoader(mContext);
		SquareImageStrechHelper mHelper = new SquareImageStrechHelper(mActivity, DEFAULT_WIDTH, DEFAULT_HEIGHT, R.drawable.voice_item_pic);
		mImageLoader.setImageProcessor(mHelper);

		mImageLoader.addOnImageLoaderListener(this);

		FolderMgr fMgr = FolderMgr.getInstance();
		for (int i = 0; i < mSkinItems.size(); i++) {
			VoiceSkinItem item = mSkinItems.get(i);
			String filePath = fMgr.getImageName(item.mPicUrl, "voice_skin",
					item.mId);
			mImageLoader.addUrl(item.mPicUrl, item.mId, filePath);
		}

		mImageLoader.load();
	}

	private void pauseImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.cancel();
		}
	}

	private void resumeImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.resume();
		}
	}

	private void destroyImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.clear();
			mImageLoader = null;
		}

	}

	@Override
	public void onComplete(ImageLoader loader) {
	}

	@Override
	public void onError(ImageLoader loader, String key, int errCode) {
	}

	@Override
	public void onItemComplete(ImageLoader loader, String key, Bitmap bmp) {
		// Matches the loaded key to an item id ignoring case; the first match gets the bitmap and
		// the grid is redrawn.
		for (int i = 0; i < mSkinItems.size(); i++) {
			VoiceSkinItem item = mSkinItems.get(i);
			if (key.equalsIgnoreCase(item.mId)) {
				item.setBitmap(bmp);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onCancel(ImageLoader loader) {
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			int requestTypeId) {
		// A null result takes the error path with code -1, so the flag, dialog and toast are
		// handled in one place.
		if (result == null) {
			onHttpRequestError(-1, requestTypeId, null);
		} else {
			// Posted to mUIHandler so the flag, dialog and toast are handled on that handler's
			// thread.
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					mRequesting = false;
					dismissWaitDialog();
					if (result.requestSuccess()) {
						onRequestMoreSuccess(result);
					} else {
						Toast.makeText(mContext, result.getReturnDesc(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mRequesting = false;
				dismissWaitDialog();
				Toast.makeText(mContext, R.string.network_exception_retry_later,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Cancelling the wait dialog clears the in-flight flag and aborts the request, so a later
	 * scroll can ask again.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		mRequesting = false;
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	protected View createView() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.voice_skin, null);
		mGridView = (GridView) view.findViewById(R.id.voice_skin_gridview);
		// The adapter exists here only if a result is already held; otherwise it is built when the
		// first page arrives.
		mGridView.setOnScrollListener(mListener);
		createAdapter();
		return view;
	}

	private void createAdapter() {
		// Runs at most once, since a non-null adapter skips the block. It needs mGridView, so
		// createView must have run first.
		if (mResult != null) {
			if (mAdapter == null) {
				mSkinItems = mResult.getList();
				mAdapter = new VoiceSkinAdapter(mSkinItems, mContext);
				mAdapter.setListener(new OnVoiceSkinItemClickListener() {
					@Override
					public void onVoiceSkinItemClick(int pos) {
						mSelected = pos;
						gotoItemApplyActivity(mSkinItems.get(pos));
					}
				});
				mGridView.setAdapter(mAdapter);
				loadImage();
				// Must follow adapter creation, because it calls mAdapter.setSelectPos.
				setApplyedItem();
	    	}
		}
	}

	@Override
	public String getTitle() {
		return "铃音皮肤";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void pullTitleBtn(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any RESULT_OK marks the last tapped position as applied,
		// highlights it and stores it.
		if (resultCode == Activity.RESULT_OK) {
			if(mAdapter != null){
				mAdapter.setSelectPos(mSelected);
			}
			if(mSkinItems != null && mSelected >=0 && mSelected < mSkinItems.size() ){
				saveVoiceSkin(mSkinItems.get(mSelected));
			}
			mUsingPos = mSelected;
		}
	}
	
	/**
	 * Looks up the stored skin by id and name, both compared ignoring case. The first match is
	 * highlighted only if the system still uses all three of its sound files, and the loop stops
	 * at that match either way. The return value tells the caller whether it must refresh the
	 * adapter itself.
	 */
	private boolean setApplyedItem(){
		boolean result = false;
		VoiceSkinItem lastItem = loadVoiceSkin();
		if( lastItem != null){
			for( int i = 0; i < mSkinItems.size(); i ++){
				VoiceSkinItem item = mSkinItems.get(i);
				if( lastItem.mId.equalsIgnoreCase(item.mId) && lastItem.mSkinName.equalsIgnoreCase(item.mSkinName) ){
					if(isVoiceItemApplyed(item)){
						mUsingPos = i;
						mAdapter.setSelectPos(mUsingPos);
						result =true;
					}
					break;
				}
			}
		}
		return result;
		
	}
	private boolean isVoiceItemApplyed(VoiceSkinItem item){
		
		// Builds the expected ringtone, alarm and notification file names, maps each to a path
		// through FolderMgr, and requires all three to be applied.
		String ringFileName = formatFileName(item.mSkinName,
				mContext.getString(R.string.ringtone),item.mRingName);
		String alarmFileName = formatFileName(item.mSkinName,
				mContext.getString(R.string.alarmaudio), item.mAlarmName);
		String notifyFileName = formatFileName(item.mSkinName,
				mContext.getString(R.string.notification),item.mSmsName);
		String ringPath = FolderMgr.getInstance().getRingringName(ringFileName);
		String alarmPath = FolderMgr.getInstance().getRingringName(alarmFileName);
		String notifyPath = FolderMgr.getInstance().getRingringName(notifyFileName);
	    boolean isRingtoneapply = RingtoneManagerEnhanced.isRingtoneApplyed(
	    		mContext, ringPath, ringFileName);
	    boolean isAlarmapplye = RingtoneManagerEnhanced.isAlarmApplyed(mContext,
	    		alarmPath, alarmFileName);
	    boolean isNotificationapply = RingtoneManagerEnhanced.isNotificationApplyed(
	    		mContext, notifyPath, notifyFileName);

		return isRingtoneapply && isAlarmapplye && isNotificationapply;
	}

	private String formatFileName(String skinName, String appName, String ringName) {
		// For example, skin "Rain" with ring name "a" gives "Rain_" + the ringtone string + "_a" +
		// the mp3 suffix string.
		return skinName + "_" + appName + "_" + ringName
		+ mContext.getString(R.string.mp3sufix);
	}

	@Override
	public void execute(boolean autoLoad) {

		if (mResult != null) {
			int totalRecordCnt = mResult.getTotal();
			// Asks for the next page only while the server total exceeds the items held and no
			// page request is in flight; mRequesting is cleared when a request completes, fails
			// or is cancelled.
			if (totalRecordCnt > mResult.getList().size() && !mRequesting) {
				requestMoreVoiceSkin();
				mRequesting = true;
			}
		}
	}
	
	private void requestMoreVoiceSkin() {
		VoiceSkinRequest request = new VoiceSkinRequest();
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		if (mResult != null) {
			// Requests the page after the last one held and reuses its page id; with no result
			// yet, neither is set, which asks for the first page.
			request.setPage(String.valueOf(mResult.getPage() + 1));
			request.setPageId(mResult.getPageId());
		}
		mRequestHandler = invoker.execute(request, this,
				request.getPostContent(), mContext);
		showWaitDilaog(0,true,request.getRequestTypeId());
	}

	private void onRequestMoreSuccess(BaseResult result) {
		// The first page becomes the whole result and builds the adapter; later pages are appended
		// to it.
		if (mResult == null) {
			mResult = (VoiceSkinListResult) result;
			createAdapter();
		} else {
			VoiceSkinListResult r = (VoiceSkinListResult) result;
			int size = r.getList().size();
			if (size > 0) {
				// The loader is cancelled while the new URLs are queued and resumed afterwards.
				// This relies on loadImage having already created mImageLoader.
				pauseImageLoader();
				FolderMgr fMgr = FolderMgr.getInstance();
				for (int i = 0; i < size; i++) {
					VoiceSkinItem item = r.getList().get(i);
					mResult.addItem(item);
					String filePath = fMgr.getImageName(item.mPicUrl,
							"voice_skin", item.mId);
					mImageLoader.addUrl(item.mPicUrl, item.mId, filePath);
				}
				// Copies the paging state from the new page, so the next execute asks for the
				// following page and compares against the latest total.
				mResult.setPageIndex(r.getPage());
				mResult.setPageId(r.getPageId());
				mResult.setTotal(r.getTotal());
				mSkinItems = mResult.getList();
				
				if( !setApplyedItem()) {
					mAdapter.notifyDataSetChanged();
				}
				resumeImageLoader();
				// A failed cache write is only logged; the items on screen are unaffected.
				try {
					VoiceSkinListCache.save(mResult, mContext);
				} catch (IOException ioEx) {
					ioEx.printStackTrace();
				}
			}

		}
	}
	
	
	private void saveVoiceSkin(VoiceSkinItem item){
		
		// A null item is stored with an empty name, which loadVoiceSkin reads back as no saved
		// skin.
		if( item == null){
			item = new VoiceSkinItem();
			item.mSkinName = "";
			item.mId = "";
		}
		SharedPreferences settings = mContext.getSharedPreferences(VOICE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(VOICESKIN_NAME, item.mSkinName);
		editor.putString(VOICESKIN_ID, item.mId);
		editor.commit();
		
	}
	
	/**
	 * Returns null when no non-blank name is stored; otherwise returns an item carrying the stored
	 * name and id.
	 */
	private VoiceSkinItem loadVoiceSkin(){
		
		VoiceSkinItem item = new VoiceSkinItem();
		SharedPreferences settings = mContext.getSharedPreferences(VOICE_FILE,
				Context.MODE_PRIVATE);
		item.mSkinName = settings.getString(VOICESKIN_NAME, null);
		if( item.mSkinName != null && item.mSkinName.trim().length() > 0){
			item.mId = settings.getString(VOICESKIN_ID, null);
		}else {
			item = null;
		}
		return item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Records the position and opens the apply screen, the same path as the adapter's item
		// callback.
		mSelected = position;
		gotoItemApplyActivity(mSkinItems.get(position));
	}
	
	private void removeVoiceSkin(){
		
		// Clears all audio settings, removes the highlight and stored skin, and reports the result
		// in a toast.
		RingtoneManagerEnhanced.removeAllAudioSettings(mContext);
		boolean setDef = true;
		if(setDef){
			mAdapter.setSelectPos(-1);
			mUsingPos = -1;
			saveVoiceSkin(null);
			Toast.makeText(mContext, "已成功取消声音皮肤设置", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(mContext, "暂不能取消声音皮肤，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void gotoItemApplyActivity(VoiceSkinItem item){
		// Sends a new VoiceSkinItem built from the tapped one under "voice_apply"; the outcome
		// comes back through onActivityResult.
		VoiceSkinItem tmp = new VoiceSkinItem(item);
		Intent i = new Intent(mContext, VoiceSkinItemActivity.class);
		i.putExtra("voice_apply", tmp);
		mActivity.startActivityForResult(i, APPLY_CODE);
	
	}
}
