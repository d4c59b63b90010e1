/*
 * Runs a user's home page: the owner's name, avatar, background, make and like counts, a notice
 * badge on one's own page, and a pull-to-refresh list of the owner's activity with playable audio.
 * On resume it sends a main-page query and an activity query together, counts them in
 * mReqMainInfoIndex, and keeps one wait dialog open until both replies arrive. Those replies, and
 * all later ones, reach onHttpRequestCompleted or onHttpRequestError, which switch on the request
 * type id on the UI thread. On one's own page the avatar or background can be replaced by camera
 * or gallery through the shared mCurPicFile, then saved and uploaded.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolorringlist.QueryColorRingWorkRequest;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailRequest;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconParser;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.DynamicDetailActivity;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.ModifyNickNameActivity;
import com.iflytek.ringdiyclient.MyColorRingActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.SMSHelperService;
import com.iflytek.ringdiyclient.SystemMessageActivity;
import com.iflytek.ringdiyclient.UserLikeActivity;
import com.iflytek.ringdiyclient.UserMainPageActivity;
import com.iflytek.ringdiyclient.UserMakeActivity;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.BitmapCutter;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.ProductClientKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the listener for its own views, list refresh and paging, adapter row actions, both image
 * loaders, protocol queries and the raw upload POST, so every callback below reads and writes the
 * same fields.
 */
public class UserMainPageEntity extends BaseBLIViewEntity implements View.OnClickListener,DropDownToRefreshListView.OnRefreshListener,HttpRequestListener,DropDownToRefreshListView2.OnGetMoreListener,MyDynamicAdapter.OnMyDymItemClickListener,AdapterView.OnItemClickListener,ImageLoader.OnImageLoaderListener,HttpPostRequestTest.HttpPostListener{
    /**
     * Request type id for the query that opens another user's page; it is negative, which keeps it
     * apart from the positive ids in the completion switch.
     */
    private final static int REQUEST_ID_OTHERPAGE_REQUEST  = -5;
    /**
     * Marks which image a pick is for; mGetPicType holds it and it picks the crop shape, the save
     * path, the upload kind and the success toast.
     */
    private static final int GET_ICON=1;
    private static final int GET_BG=2;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; their values
     * overlap GET_ICON and GET_BG, but the two sets are used in separate places.
     */
    private final static int TAKE_BIG_PICTURE = 1;
    private final static int CROP_BIG_PICTURE = 2;
    private final static int CHOOSE_BIG_PICTURE = 3;
    /**
     * Camera folder on external storage; createView creates it if it is missing, and capture files
     * are named inside it.
     */
    private final static String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    //request counter
    private int mReqMainInfoIndex = 0;
    /**
     * Account whose page is shown; every query takes its id from here, so it must be non-null by
     * onResume. A main-page reply or a successful upload replaces it.
     */
    private AccountInfo mHostInfo;
    //layout
    private ImageView mColorRingIV;
    private TextView mColorRingTV;
    private TextView mSysNoteTV;
    private View mColorRingLayout;
    private ImageView mUserLogoIV;
    private ImageView mViewBGLogo;
    private TextView mUserNameTV;
    private View mMakeLayout;
    private TextView mMakeCountTV;
    private View mLikeLayout;
    private TextView mLikeTV;
    private DropDownToRefreshListView2 mListView;
    /**
     * Header frame that initInfo sizes to the background height so the header lines up with the
     * background image.
     */
    private View mFrameLayout;
    private TextView mMakeTipTV,mLikeTipTV;
    
    //adapter
    private MyDynamicAdapter mAdapter;
    
    //上一页数据
    private QueryMainPageResult mMainPageResult;
    private QueryUserActivityResult mDymResult;
    private QuerySystemMessageResult mMsgResult;
    
    //request handler
    private BaseRequestHandler mDymReqHandler;  //个人动态
    private BaseRequestHandler mHostReqHandler; //个人信息
    /**
     * Three separate handles let cancelMainPageRequest, cancelUserDymRequest and cancelRequest
     * each abort only their own query; mReqHandler holds the most recent single-screen query
     * (make, like, color ring, detail or other page).
     */
    private BaseRequestHandler mReqHandler;
    /**
     * Switches own-page behaviour: tip texts, the color ring row, the notice badge, image
     * replacement, nickname editing and the type sent with the make query.
     */
    private boolean mIsMyMainPage;
    
    //bitmaps and loaders
    private Bitmap mUserIcon = null;
    private Bitmap mUserBg = null;
    private ImageLoader mAuthorLoader = null;
    private ImageLoader mBgLoader = null;
    /**
     * File shared by camera capture, gallery pick and crop; whichever step runs last leaves the
     * image here for decodeUriAsBitmap.
     */
    private File mCurPicFile = null;
    private int mGetPicType = -1;
    /**
     * Rounded default avatar, built once, reused as the placeholder for each icon load, and
     * recycled in onDestroy.
     */
    private Bitmap mFirstUserIcon = null;
    /**
     * The reload flags go false once a local image is chosen, so the next main-page reply does not
     * swap the fresh local bitmap for a download; each main-page reply sets them back to true.
     * mUploading keeps the wait dialog open while a POST runs.
     */
    private boolean mReloadIcon = true,mReloadBg = true, mUploading = false;
    
    /**
     * Non-null only while an upload runs; onCancel and onTimeout clear it, and onHttpPostResult
     * then ignores a late reply.
     */
    private HttpPostRequestTest mHttpPost;
    
    /**
     * Kept from a successful upload until the next main-page reply copies its image URLs into that
     * reply.
     */
    private UploadUserIconResult mUserResult;
    
    /**
     * A supplied main-page result takes priority over host as the shown account; a supplied
     * activity result fills the list at once in initInfo.
     */
    public UserMainPageEntity(Context context, Application app, Activity activity, boolean isme,AccountInfo host,
            QueryMainPageResult result,  QueryUserActivityResult dymResult) {
        super(context, app, activity);
        mIsMyMainPage = isme;
        mMainPageResult = result;
        if(mMainPageResult != null){
            mHostInfo = mMainPageResult.mAccountInfo;
        }else{
            mHostInfo = host;
        }
        mDymResult = dymResult;
        mUploading = false;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.mainpage, null);
        
        // Reset on each build so the first main-page reply is allowed to load both images.
        mReloadBg = true;
        mReloadIcon = true;
        mUploading = false;
        // Runs before the views are looked up, so on the first build mUserNameTV is still null;
        // only mHostInfo is taken from config here, and initInfo sets the name shown.
        reloadAccountOnMinePage();
        
        //find views
        mFrameLayout = view.findViewById(R.id.mp_userinfo_layout);
        mViewBGLogo = (ImageView) view.findViewById(R.id.mp_user_bg_logo);
        mColorRingLayout = view.findViewById(R.id.my_colorring_layout);
        mColorRingIV = (ImageView)view.findViewById(R.id.my_colorring_iv);
        mColorRingTV = (TextView)view.findViewById(R.id.my_colorring_tv);
        mUserLogoIV = (ImageView) view.findViewById(R.id.my_myicon_iv);
        mUserNameTV = (TextView)view.findViewById(R.id.my_myicon_tv);
        mUserNameTV.setOnClickListener(this);
        mMakeLayout = view.findViewById(R.id.mp_make_layout);
        mMakeCountTV = (TextView)view.findViewById(R.id.mp_make_count);
        mLikeLayout = view.findViewById(R.id.mp_like_layout);
        mLikeTV = (TextView)view.findViewById(R.id.mp_like_count);
        mSysNoteTV = (TextView)view.findViewById(R.id.mp_sysnote);
        mListView = (DropDownToRefreshListView2)view.findViewById(R.id.pulllist);
        mMakeTipTV = (TextView)view.findViewById(R.id.mp_make_tip);
        mLikeTipTV = (TextView)view.findViewById(R.id.mp_like_tip);
        mListView.setOnItemClickListener(this);
        
        // Needs every view found above; it sizes them, sets texts and listeners, and starts the
        // image loads.
        initInfo();
        
        // File.delete removes a directory only when it is empty, and mkdir then recreates the
        // folder if it is gone; mkdir creates just the last level, so its parent must already
        // exist.
        File dir = new File(PHOTO_DIR);
        if(true == dir.isDirectory())
        {
            dir.delete();
        }
        if(!dir.exists()){
            dir.mkdir();
        }
        // Default capture target; getPicFromCapture gives it a fresh timestamped name before each
        // shot.
        mCurPicFile =new File(PHOTO_DIR,(getPhotoFileName()));
        
        return view;
    }
    
    /**
     * Fills the freshly inflated views from mHostInfo, mMainPageResult, mDymResult and mMsgResult,
     * and wires every click, refresh and paging listener to this object.
     */
    private void initInfo(){
        Bitmap tmpUserIcon;
        BitmapDrawable bmpDraw= (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.account_manager_myimage);
        tmpUserIcon = BitmapCutter.toRoundBitmap(bmpDraw.getBitmap());
        
        Drawable bgDrawable = mContext.getResources().getDrawable(R.drawable.user_bg);
        // The background image and the header frame both take the intrinsic height of the default
        // background drawable, so header height follows that resource at the current density.
        int height = bgDrawable.getIntrinsicHeight();
        
        ViewGroup.LayoutParams layoutParams = mViewBGLogo.getLayoutParams();
        layoutParams.height=height;
        mViewBGLogo.setLayoutParams(layoutParams);
        mViewBGLogo.setOnClickListener(this);
        
        ViewGroup.LayoutParams fl = mFrameLayout.getLayoutParams();
        fl.height = height;
        mFrameLayout.setLayoutParams(fl);
        
        String txt;
        // Tip labels read as the viewer's own on their own page and as the owner's on someone
        // else's.
        if(mIsMyMainPage){
            mMakeTipTV.setText("我制作");
            mLikeTipTV.setText("我喜欢");
        }else{
            mMakeTipTV.setText("TA制作");
            mLikeTipTV.setText("TA喜欢");
        }
        txt = "彩铃审核状态";
        SpannableString ss = new SpannableString(txt);
        UnderlineSpan span = new UnderlineSpan();
        // Underlines the whole label: the span runs from 0 to the text length.
        ss.setSpan(span, 0, txt.length(), 0);
        mColorRingTV.setText(ss);
        
        // The color ring row shows only on one's own page, and the notice badge also needs
        // formatSysNoteCount to return text, i.e. at least one new notice.
        if(mIsMyMainPage){
            mColorRingLayout.setVisibility(View.VISIBLE);
            txt = formatSysNoteCount();
            if(txt != null){
                mSysNoteTV.setVisibility(View.VISIBLE);
                mSysNoteTV.setText(txt);
            }else{
                mSysNoteTV.setVisibility(View.GONE);
            }
        }else{
            mColorRingLayout.setVisibility(View.GONE);
            mSysNoteTV.setVisibility(View.GONE);
        }
        mColorRingLayout.setOnClickListener(this);
        
        bgDrawable = mContext.getResources().getDrawable(R.drawable.account_manager_myimage);
        // The avatar view is made square, sized to the default avatar's intrinsic width, so
        // downloaded and picked icons fill the same box.
        height = bgDrawable.getIntrinsicWidth();
        ViewGroup.LayoutParams params = mUserLogoIV.getLayoutParams();
        params.height = height;
        params.width = height;
        mUserLogoIV.setLayoutParams(params);
        mUserLogoIV.setImageBitmap(tmpUserIcon);
        mUserLogoIV.setOnClickListener(this);
        // mHostInfo is null when neither host nor a result was passed; name and images then keep
        // their defaults.
        if(null != mHostInfo){
            mUserNameTV.setText(mHostInfo.formatNickName());
            loadAuthorIamge(mHostInfo);
            loadBackground(mHostInfo);
        }
        
        mMakeLayout.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        // Counts come from a supplied result only; otherwise they stay blank until the main-page
        // reply (type 138) sets them.
        if(mMainPageResult != null){
            mMakeCountTV.setText(String.valueOf(mMainPageResult.mMake));
            mLikeTV.setText(String.valueOf(mMainPageResult.mLike));
        }
        mSysNoteTV.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setGetMoreListener(this);
        mColorRingIV.setOnClickListener(this);
        mColorRingTV.setOnClickListener(this);
        // The list gets an adapter only when an activity result was supplied; otherwise
        // onQueryMyDymOK creates one when the reply arrives.
        if(null != mDymResult){
            createAdapter();
            mListView.setAdapter(mAdapter);
        }
    }
    
    /**
     * Shows the placeholder at once, then queues the account's head picture on mAuthorLoader;
     * onItemComplete rounds the downloaded bitmap and shows it.
     */
    private void loadAuthorIamge(BindInfo authorInfo){
        if(mAuthorLoader == null){
            mAuthorLoader = new ImageLoader(mContext);
            mAuthorLoader.addOnImageLoaderListener(this);
        }
        Bitmap tmpUserIcon;
        BitmapDrawable bmpDraw= (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.account_manager_myimage);
        if (mFirstUserIcon == null) {
            tmpUserIcon = BitmapCutter.toRoundBitmap(bmpDraw.getBitmap());
            mFirstUserIcon = tmpUserIcon;
        }
        mUserLogoIV.setImageBitmap(mFirstUserIcon);
        
        // clear drops any URL still queued for an earlier account, so only the current icon is
        // fetched; load runs even when nothing was queued.
        mAuthorLoader.clear();
        if(authorInfo.mHeadPicUrl != null && !"".equalsIgnoreCase(authorInfo.mHeadPicUrl)){
            // Path keyed by the URL; onHttpPostResult renames an uploaded icon to this path for
            // the new URL.
            String path = getUserImgPath(authorInfo.mHeadPicUrl, GET_ICON);
            mAuthorLoader.addUrl(authorInfo.mHeadPicUrl, authorInfo.mId,path);
        }
        mAuthorLoader.load();
    }
    
    /**
     * Shows the default background, then fetches the account's background only when its URL is
     * non-empty; onItemComplete shows the result unchanged.
     */
    private void loadBackground(AccountInfo account){
        if(mBgLoader == null){
            mBgLoader = new ImageLoader(mContext);
            mBgLoader.addOnImageLoaderListener(this);
        }
        mViewBGLogo.setImageResource(R.drawable.user_bg);
        mBgLoader.clear();
        if(account.mBgUrl != null && !"".equalsIgnoreCase(account.mBgUrl)){
            String path = getUserImgPath(account.mBgUrl, GET_BG);
            mBgLoader.addUrl(account.mBgUrl, account.mId,path);
            mBgLoader.load();
        }
    }
    
    /**
     * Builds a new adapter over the current list; this object is both the row action listener and
     * the adapter's listener.
     */
    private void createAdapter() {
        mAdapter = new MyDynamicAdapter(mContext, mDymResult.getDymList(),
                this,mIsMyMainPage);
        mAdapter.setListener(this);
    }
    
    @Override
    protected void onCreate() {
        super.onCreate();
    }
    
    /**
     * Clears the playing row by setting index -1 on both the base field and the adapter, after
     * closing the buffering dialog.
     */
    @Override
    protected void onPlayerError(String reason) {
        super.onPlayerError(reason);
        dismissBufDialog();
        mCurPlayIndex = -1;
        mAdapter.setPlayIndex(-1);
    }
    
    @Override
    protected void onPlayerStarted() {
        dismissBufDialog();
        // Marks the row in mCurPlayIndex as playing once audio really starts, not at tap time.
        mAdapter.setPlayIndex(mCurPlayIndex);
    }
    
    @Override
    protected void onPlayerStopped() {
        dismissBufDialog();
        mCurPlayIndex = -1;
        if (mAdapter != null) {
            mAdapter.setPlayIndex(mCurPlayIndex);
        }
    }
    
    @Override
    protected String formatAudioCacheFileName(Object object) {
        // Cache path is keyed by the audio URL, so two rows with the same URL share one cache
        // file.
        FriendsDymInfo friendDym = (FriendsDymInfo) object;
        String ringId = friendDym.mAudioUrl;
        return FolderMgr.getInstance().getAudioCacheFilePath(ringId);
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object object, String ringID) {
        // Streams from the row's audio URL; the ringID argument is not used.
        FriendsDymInfo friendDym = (FriendsDymInfo) object;
        NetUrlItem item = new NetUrlItem(friendDym.mAudioUrl, mContext);
        return item;
    }
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem,
            PlayableItem tmpItem, int index) {
        // Counts as the same item only when it is the same object and the same row, so an
        // identical clip in another row starts again.
        if (playingItem == tmpItem && mCurPlayIndex == index) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void refreshDymList() {
    }
    
    @Override
    protected boolean requestMoreDym() {//不使用，在requestMoreDyms中执行
        return false;
    }
    
    /**
     * Both cached results are cleared on purpose so both queries always go out; for example the
     * counter goes 0, then 1 after the main-page query, then 2 after the activity query, and each
     * reply later takes off one.
     */
    @Override
    public void onResume() {
        super.onResume();

        mMainPageResult = null;
        mDymResult = null;
        mReqMainInfoIndex = 0;
        
        if(mMainPageResult == null){
            requestMainPage(mHostInfo.mId);
            mReqMainInfoIndex++;
        }
        if(mDymResult == null){
            requestMyDynamic(mHostInfo.mId);
            mReqMainInfoIndex++;
        }
        if(mAdapter != null){
            // Empties the list while the new activity page loads.
            mAdapter.replaceInfo(null);
        }
        if(mReqMainInfoIndex > 0){
            // The dialog id is -2; onCancel maps -2 to cancelling both queries and ending the
            // refresh.
            showWaitDilaog(0,true, -2);
        }
        IFlytekLog.e("XXX", "request count = " + mReqMainInfoIndex);
    }
    
    /**
     * On one's own page, swaps mHostInfo for the logged-in account from config and updates the
     * name label if the view already exists.
     */
    private void reloadAccountOnMinePage() {
        if (mIsMyMainPage == true) {
            ConfigInfo config = App.getInstance().getConfig();
            if(config != null){
                mHostInfo = config.getAccountInfo();
                AccountInfo accountInfo = config.getAccountInfo();
                if (accountInfo != null) {
                    String curAccountName = mHostInfo.mNickName;
                    IFlytekLog.e("devuser", "onresume界面时："+curAccountName);
                    if (mUserNameTV != null) {
                        mUserNameTV.setText(curAccountName);
                    }
                }
            }
        }
    }
    
    @Override
    public void onDestroy(){
        // Stops any upload first so no reply lands after teardown, then cancels all three queries
        // and drops loaders and bitmaps.
        super.onDestroy();
        if(mHttpPost != null)
        {
            mHttpPost.stopRequest();
        
            mHttpPost = null;
        }
        cancelMainPageRequest();
        cancelUserDymRequest();
        mView = null;
        if(mReqHandler != null){
            mReqHandler.cancel();
            mReqHandler = null;
        }
        // The picked or downloaded bitmaps are only released, while the placeholder this class
        // built itself is recycled.
        if(mUserIcon != null){
            mUserIcon = null;
        }
        if(mUserBg != null)
        {
        	mUserBg = null;
        }
        if(mAuthorLoader != null){
            mAuthorLoader.clear();
            mAuthorLoader = null;
        }
        if(mBgLoader != null)
        {
        	mBgLoader.clear();
        	mBgLoader = null;
        }
        if(mFirstUserIcon != null){
            mFirstUserIcon.recycle();
            mFirstUserIcon = null;
        }
    }
    
    @Override
    public void onPause() {
        // Stops playback and all three queries when the screen leaves the foreground; an upload in
        // progress keeps running.
        super.onPause();
        stopPlayer();
        cancelMainPageRequest();
        cancelUserDymRequest();
        if(mReqHandler != null){
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
    
    /**
     * Builds a crop intent for uri sized by mGetPicType: background gives 2:1 at 480×240, anything
     * else 1:1 at 100×100; output goes back into uri and the bitmap is also asked for in the
     * result.
     */
    public Intent getCropImageIntent(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if(mGetPicType == GET_BG){
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 240);
        }else{
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
        }
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", uri);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        return intent;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only RESULT_OK is handled here; cancels and unknown codes go to the base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {  
              case TAKE_BIG_PICTURE:  
                    // A camera shot is uncropped in mCurPicFile, so crop runs on that same file
                    // with CROP_BIG_PICTURE, and its output replaces the shot; background uses 2:1
                    // at 480×240, icon 1:1 at 100×100.
                    if(mGetPicType == GET_BG){
                        cropImageUri(Uri.fromFile(mCurPicFile), 2, 1, 480, 240,CROP_BIG_PICTURE);//get pic from camera ,then call system cut pic
                    }else{
                        cropImageUri(Uri.fromFile(mCurPicFile), 1, 1, 100, 100,CROP_BIG_PICTURE);//get pic from camera ,then call system cut pic
                    }
                  break; 
              case CHOOSE_BIG_PICTURE:
                    // The picker was already told to crop and write into mCurPicFile by
                    // getPhotoPickIntent, so the file is decoded directly.
                    Uri uri = Uri.fromFile(mCurPicFile);
                    Bitmap bitmap = decodeUriAsBitmap(uri);
                    if (bitmap != null){
                        if(mGetPicType == GET_BG){
                            onUserBgImage(bitmap);
                        }else{
                            onUserIconImage(bitmap,true);
                        }
                    }
                    break;
                  
              case CROP_BIG_PICTURE:  
                  // Crop output sits in mCurPicFile; a background is shown and uploaded, an icon
                  // is rounded, saved and uploaded.
                  Uri uri2 = Uri.fromFile(mCurPicFile);
                  Bitmap bitmap2 = decodeUriAsBitmap(uri2);
                  if (bitmap2 != null){
                      if(mGetPicType == GET_BG){
                          onUserBgImage(bitmap2);
                      }else{
                          onUserIconImage(bitmap2,true);
                      }
                  }
                  break; 
              default:  
                  super.onActivityResult(requestCode, resultCode, data);
                  break;  
              } 
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    /**
     * Starts the system crop on uri, with output written back to the same uri and return-data off,
     * so the CROP_BIG_PICTURE handler reads the file; if the crop screen cannot start, a toast is
     * shown instead.
     */
    private void cropImageUri(Uri uri, int aspectX, int aspectY, int outputX, int outputY,int requestCode) 
    { 
        try{
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true"); 
            
            intent.putExtra("aspectX", aspectX); 
            intent.putExtra("aspectY", aspectY); 
            intent.putExtra("outputX", outputX); 
            intent.putExtra("outputY", outputY); 
    
            intent.putExtra("scale", true); 
            intent.putExtra("output", uri);  
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());  
            intent.putExtra("noFaceDetection", true); // no face detection
            mActivity.startActivityForResult(intent, requestCode);  
        }catch (Exception e) {
            Toast.makeText(mContext, "启动图片剪辑失败", Toast.LENGTH_SHORT).show();                
        }
    }
    
    /**
     * The first decode opens mCurPicFile; on OutOfMemoryError it reopens uri and decodes at one
     * quarter width and height. A missing file returns null at once without a toast; any other
     * null result shows a toast below.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){  
        Bitmap bitmap = null;  
        ContentResolver cr1 = mContext.getContentResolver();  
        InputStream in1 = null;  
        try {  
             in1 = cr1.openInputStream(Uri.fromFile(mCurPicFile));   
             bitmap = BitmapFactory.decodeStream(in1);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            return bitmap;
        } catch(java.lang.OutOfMemoryError e){  
            // retry with a downsampled decode
            try {
                // The retry runs only when the first stream was opened, since a null stream means
                // the failure came before decoding.
                if( in1 != null)
                {
                    in1.close();
                    in1 = null;
                    in1 = cr1.openInputStream(uri);
                    BitmapFactory.Options bfOp = new BitmapFactory.Options();
                    // Sample size 4 divides each side by 4, so a 4000×3000 photo decodes as
                    // 1000×750, a sixteenth of the pixels.
                    bfOp.inSampleSize=4;  
                    bitmap = BitmapFactory.decodeStream(in1, null, bfOp);
                    if( in1 != null )
                    {
                        in1.close();
                        in1=null;
                    }
                }
           } catch (IOException e1) {
               e1.printStackTrace();
           }catch(java.lang.OutOfMemoryError ooe3333){
               Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
               return bitmap;
           }finally{
               if( in1 != null)
               {
                   try {
                    in1.close();
                    in1 = null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
               }
           }
        }finally{  
            if( in1 != null)
            {
                try {
                    in1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null) {
            Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
        return bitmap;  
    }  
    
    @Override
    public String getTitle() {
        // Own page shows a fixed title; otherwise the owner's formatted nickname, which needs
        // mHostInfo to be set.
        return mIsMyMainPage?"我的主页":String.format("%s", mHostInfo.formatNickName());
    }

    @Override
    public String getMenuTip() {
        return null;
    }
    
    /**
     * A null result is ignored, so the badge keeps its previous state; otherwise the badge is
     * shown or hidden from the new count.
     */
    public void onSysMsgResult(QuerySystemMessageResult result){
        if(result != null){
            mMsgResult = result;
            //刷新页面
            String msg = formatSysNoteCount();
            if(msg != null){
                mSysNoteTV.setVisibility(View.VISIBLE);
                mSysNoteTV.setText(msg);
            }else{
                mSysNoteTV.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Asks for the page after the current one, e.g. page index 2 gives "3", with the same page id;
     * type -1 sends the reply to onGetMoreOK and ties it to timer -1. Returns false when there is
     * nothing more, so the list stops showing a load.
     */
    private boolean requestMoreDyms(){
        boolean ret = false;
        if (mDymResult != null && mDymResult.hasMore()) {
            QueryUserActivityRequest req = new QueryUserActivityRequest(mHostInfo.mId, "1");
            req.setPage(String.valueOf(mDymResult.getPageIndex() + 1));
            req.setPageId(mDymResult.getPageId());
            req.setRequestTypeId(-1);
            String text = req.getPostContent();
            mDymReqHandler = HttpRequestInvoker.execute(req, this, text, mContext);
            startTimer(req.getRequestTypeId(), 0);
            ret = true;
        }
        return ret;
    }
    
    private void onGetMoreOK(QueryUserActivityResult result){
        if (mDymResult != null) {
            // The next page is merged into the existing result, and the same adapter is told to
            // redraw; if onResume has already cleared mDymResult, the page is dropped.
            mDymResult.mergeInfo(result);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private void onRequestOtherpage(QueryMainPageResult result){
        // The new page gets both the account and the full result, so its constructor takes the
        // account from the result.
        Intent intent = new Intent(mContext, UserMainPageActivity.class);
        intent.putExtra("bindinfo", result.mAccountInfo);
        intent.putExtra("mainpage", result);
        stopPlayer();
        mContext.startActivity(intent);
    }
    
    private void requestColorring(){
        String userId = mHostInfo.mId;
        // Sent with an empty type; if this query fails with code 1501, the completion handler
        // opens bindAccount and a successful bind sends it again.
        String type = "";
        QueryColorRingWorkRequest req = new QueryColorRingWorkRequest(userId, type);
        String text = req.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(req, this, text, mContext);
        showWaitDilaog(0, true, req.getRequestTypeId());
    }
    
    private void bindAccount(){
        // Uses login type 4 with an extra tip when config says the current IMSI supports SMS
        // uplink, otherwise type 1; only success acts, by repeating the color ring query.
        int type = 1;
        String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)){
            type = 4;
        }
        PhoneLoginDialog dlg = new PhoneLoginDialog(mContext, type, null);
        dlg.setBindStatusListener(new PhoneLoginDialog.PhoneBindStatusListener(){
            @Override
            public void onSuccess() {
                onBindCallerSuccess();
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onCancel() {
            }

			@Override
			public void onCallerChanged() {
			}});
        if(type == 4){
            dlg.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
        }
        dlg.show();
    }
    
    private void onBindCallerSuccess(){
        requestColorring();
    }
    
    private void onRequestMyColorRingStatusOK(QueryUserActivityResult result){
        // Closes the wait dialog opened by requestColorring before showing the status screen.
        dismissWaitDialog();
        Intent intent = new Intent(mContext, MyColorRingActivity.class);
        intent.putExtra("result", result);
        stopPlayer();
        mActivity.startActivity(intent);
    }
    
    /**
     * Cancels whichever single-screen query mReqHandler holds; the main-page and activity queries
     * have their own cancel methods.
     */
    private void cancelRequest(){
        if(mReqHandler != null){
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    private void requestMake() {
        String userId = mHostInfo.mId;
        // Type "1" for one's own works, "2" for another user's.
        String type = mIsMyMainPage?"1" : "2";
        QueryMyRingWorkRequest req = new QueryMyRingWorkRequest(userId, type);
        String text = req.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(req, this, text, mContext);
        showWaitDilaog(0, true, req.getRequestTypeId());
    }
    
    /**
     * The result is handed over with the owner account and the isme flag so the next screen can
     * phrase itself for the viewer or for someone else.
     */
    private void onQueryMakeOK(QueryUserActivityResult result){
        dismissWaitDialog();
        Intent intent = new Intent(mContext, UserMakeActivity.class);
        intent.putExtra("isme", mIsMyMainPage);
        intent.putExtra("result", result);
        intent.putExtra("user", mHostInfo);
        stopPlayer();
        mContext.startActivity(intent);
    }
    
    private void requestLike() {
        String userId = mHostInfo.mId;
        // Asks for the first page of the owner's likes; like the other single-screen queries it
        // owns mReqHandler and its own wait dialog.
        QueryLikeListRequest req = new QueryLikeListRequest(userId, "1");
        String text = req.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(req, this, text, mContext);
        showWaitDilaog(0, true, req.getRequestTypeId());
    }
    
    private void onQueryLikeOK(QueryUserActivityResult result){
        dismissWaitDialog();
        Intent intent = new Intent(mContext, UserLikeActivity.class);
        intent.putExtra("isme", mIsMyMainPage);
        intent.putExtra("result", result);
        intent.putExtra("user", mHostInfo);
        stopPlayer();
        mContext .startActivity(intent);
    }
    
    /**
     * The reply is handled under type 138; no timer starts here, since the onResume wait dialog
     * covers it.
     */
    private void requestMainPage(String userId){
        QueryMainPageRequest req = new QueryMainPageRequest(userId, "1");
        String text = req.getPostContent();
        mHostReqHandler = HttpRequestInvoker.execute(req, this, text, mContext);
    }
    
    private void cancelMainPageRequest(){
        if(mHostReqHandler != null){
            mHostReqHandler.cancel();
            mHostReqHandler = null;
        }
        // Also stops timer 138 so a pending timeout does not fire after the cancel.
        stopTimer(138);
    }
    
    /**
     * Fetches the first page of the owner's activity; its reply arrives as type 139.
     */
    private void requestMyDynamic(String userId){
        QueryUserActivityRequest req = new QueryUserActivityRequest(userId, "1");
        String text = req.getPostContent();
        mDymReqHandler = HttpRequestInvoker.execute(req, this, text, mContext);
    }
    
    /**
     * A new adapter replaces the old one, and playback stops because mCurPlayIndex refers to rows
     * of the old list.
     */
    private void onQueryMyDymOK(QueryUserActivityResult result){
        mDymResult = result;
        if(mDymResult != null){
            createAdapter();
            mListView.setAdapter(mAdapter);
            stopPlayer();
        }
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }
    
    private void cancelUserDymRequest(){
        if(mDymReqHandler != null){
            mDymReqHandler.cancel();
            mDymReqHandler = null;
        }
        // Also stops timer 139 so a pending timeout does not fire after the cancel.
        stopTimer(139);
    }
    
    private void requestDymDetail(FriendsDymInfo dym) {
        String userId = null;
        // Sends the viewer's own id from config, not the page owner's; it is null when there is no
        // config.
        ConfigInfo config = App.getInstance().getConfig();
        if(config != null){
            userId = config.getUserId();
        }
        QueryDymDetailRequest req = new QueryDymDetailRequest(dym.mId,dym.mType,userId);
        String text = req.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(req, this,text,mContext);
        showWaitDilaog(0, true, req.getRequestTypeId());
    }
    
    private void onQueryDymDetailOK(QueryDymDetailResult result){
        dismissWaitDialog();
        Intent intent = new Intent(mContext, DynamicDetailActivity.class);
        intent.putExtra("detail", result);
        stopPlayer();
        mContext.startActivity(intent);
    }
    
    
    
    private void viewSysNotes() {
        // Stores the notice result under the owner id before mMsgResult is cleared below, then
        // hides the badge and clears the menu badge when hosted by MenuActivity.
        SMSHelperService.saveSysResult(mContext, mMsgResult, mHostInfo.mId);
        mSysNoteTV.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, SystemMessageActivity.class);
        intent.putExtra("msg_result", mMsgResult);
        stopPlayer();
        mContext.startActivity(intent);
        mMsgResult = null;
        if(mActivity instanceof MenuActivity){
            ((MenuActivity)mActivity).clearSysMessage();
        }
    }
    
    public void clearMessage(){
        mMsgResult = null;
    }
    
    /**
     * Gives null when there is no result or no new notices; e.g. 5 gives "5条新通知" and 150 is capped
     * to "99+条新通知".
     */
    private String formatSysNoteCount() {
        String rst = null;
        if(mMsgResult != null){
            int count = mMsgResult.getNewCount();
            if(count > 0){
                String num = String.valueOf(count);
                if(count > 99){
                    num = "99+";
                }
                rst = String.format("%s条新通知", num);
            }
        }
        return rst;
    }
    
    /**
     * Compares with the page owner's id, ignoring case; a null id never matches.
     */
    private boolean isClickMyself(String userId){
        if(userId == null){
            return false;
        }
        if(userId.equalsIgnoreCase(mHostInfo.mId)){
            return true;
        }
        return false;
    }
    /**
     * Rounding falls back to the original bitmap if it yields null; with save set, the unrounded
     * bitmap is written as JPEG at quality 90 to the temporary icon path, which must exist before
     * uploadUserIcon reads it.
     */
    private void onUserIconImage(Bitmap bitmap,boolean save){
        if(bitmap != null){
            Bitmap tmp = BitmapCutter.toRoundBitmap(bitmap);
            if(tmp != null){
                mUserIcon = tmp;
            }else{
                mUserIcon = bitmap;
            }
            mUserLogoIV.setImageBitmap(mUserIcon);
            if(save){
                try {
                    String path = getUserImgPath(null,GET_ICON);
                    
                    File c = new File(path);
                    // The old temporary file is removed first so the stream writes a new file.
                    if(c.exists()){
                        c.delete();
                    }
                    FileOutputStream fout = new FileOutputStream(c);
                    bitmap.compress(Bitmap.CompressFormat.JPEG,90,fout);
                    fout.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stops the next main-page reply from replacing the local icon with a download.
                mReloadIcon = false;
                uploadUserIcon();
            }
        }
    }
    
    /**
     * Shows the picked background, writes it as JPEG at quality 90 to the temporary background
     * path, and starts the upload; unlike icons, there is no mode that skips saving.
     */
    private void onUserBgImage(Bitmap bitmap){
        if(bitmap != null){
            mUserBg = bitmap;
            mViewBGLogo.setImageBitmap(mUserBg);
            try {
                String tmp = getUserImgPath(null,GET_BG);
                File c = new File(tmp);
                if(c.exists()){
                    c.delete();
                }
                FileOutputStream fout = new FileOutputStream(c);
                mUserBg.compress(Bitmap.CompressFormat.JPEG,90,fout);
                fout.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mReloadBg = false;
            uploadUserBg();
        }
    }
    
    /**
     * Paths are keyed by the logged-in user id from config, not the page owner, and need a config;
     * a null id gives the temporary file used for uploads, a URL gives that image's stored file.
     */
    private String getUserImgPath(String id,int type){
        String tmp = "";
        IFlytekLog.e("devuser", "下载的图片地址："+id);
        ConfigInfo config = App.getInstance().getConfig();
        String userId = config.getUserId();
        if(type == GET_BG){
            tmp = FolderMgr.getInstance().getUserBgPath(userId, id);
        }else{
            tmp = FolderMgr.getInstance().getUserImgPath(userId, id);
        }
        IFlytekLog.e("devuser", "图片保存地址："+tmp);
        return tmp;
    }
    
    /**
     * Posts the saved icon file as image/jpeg with kind "0"; nothing is sent when there is no URL
     * builder. The wait dialog uses id -3, which onCancel and onTimeout map to stopping the POST.
     */
    private void uploadUserIcon(){
        
        try{
            String time = ProductClientKey.generateTime();
            ProtocolUrlBuilder tmpA = App.getInstance().getUrlBuilder();
            if(tmpA != null)
            {
                String url = App.getInstance().getUrlBuilder().getUploadUserIconUrlV2(time,"0",mContext);
                mHttpPost = new HttpPostRequestTest(mContext);
                mHttpPost.setHttpPostListener(this);
                mHttpPost.open(url, "image/jpeg");
                mHttpPost.setRequestData(getUserImgPath(null, GET_ICON));
                mHttpPost.start();
                mUploading = true;
                showWaitDilaog(-1, true, -3);
            }
        }catch (Exception e) {
            e.printStackTrace();  
        }
    }

    /**
     * Same as uploadUserIcon, but with kind "1" and the temporary background file.
     */
    private void uploadUserBg(){
        try{
            String time = ProductClientKey.generateTime();
            ProtocolUrlBuilder tmpA = App.getInstance().getUrlBuilder();
            if(tmpA != null)
            {
                String url = App.getInstance().getUrlBuilder().getUploadUserIconUrlV2(time,"1",mContext);
                mHttpPost = new HttpPostRequestTest(mContext);
                mHttpPost.setHttpPostListener(this);
                mHttpPost.open(url, "image/jpeg");
                mHttpPost.setRequestData(getUserImgPath(null, GET_BG));
                mHttpPost.start();
                mUploading = true;
                showWaitDilaog(-1, true, -3);
            }
        }catch (Exception e) {
            e.printStackTrace();  
        }
    }
    
    /*
     * click events
     */
    @Override
    public void onClick(View v) {
        // Routes each tap by view identity; picture and nickname taps do nothing on another user's
        // page.
        if (v == mColorRingIV || v == mColorRingTV) {
            requestColorring();
        }else if(v == mMakeLayout){
            requestMake();
        }else if(v == mLikeLayout){
            requestLike();
        }else if(v == mSysNoteTV){
            viewSysNotes();
        }else if(v == mUserLogoIV){
        	// mGetPicType must be set before the pick starts, because onActivityResult and the
        	// upload handlers read it when the pick returns.
        	mGetPicType = GET_ICON;
            onGetNewPicture(1, 1, 100, 100);
        }else if(v == mViewBGLogo){
        	mGetPicType = GET_BG;
            onGetNewPicture(2, 1, 480, 240);
        }else if(v == mUserNameTV){
        	if(mIsMyMainPage)
        	{
	        	Intent intent = new Intent(mContext,ModifyNickNameActivity.class);
	        	mActivity.startActivity(intent);
        	}
        }
    }
    
    /**
     * Offers camera or gallery on one's own page only; the camera path ignores the sizes passed
     * here, since the crop shape is chosen later in onActivityResult from mGetPicType.
     */
    private void onGetNewPicture(final int aspectX, final int aspectY, final int outputX, final int outputY){
        if(mIsMyMainPage){
            SelectCamaraOrPicBrowserDialog dlg = new SelectCamaraOrPicBrowserDialog(mContext);
            dlg.setListener(new SelectCamaraOrPicBrowserDialog.OnSelectListener(){

                @Override
                public void onSelectCamara() {
                    getPicFromCapture();
                }

                @Override
                public void onSelectPicBrowser() {
                    getPicFromContent( aspectX,  aspectY,  outputX,  outputY);
                }});
            
            dlg.show();
        }
    }
    
    private void getPicFromCapture()
    { 
        // Needs mounted external storage; each shot gets a new timestamped file, so a failed shot
        // leaves no stale image behind.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            mCurPicFile = new File(PHOTO_DIR,getPhotoFileName());
            try{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurPicFile));
                mActivity.startActivityForResult(intent, TAKE_BIG_PICTURE);
            }catch (Exception e) {
                Toast.makeText(mContext, "无法打开您的相机", Toast.LENGTH_LONG).show();                
            }  
        }else{
            Toast.makeText(mContext, R.string.sd_inexistence_tips, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens the gallery with crop settings; the image comes back as CHOOSE_BIG_PICTURE and is read
     * from mCurPicFile.
     */
    private void getPicFromContent(int aspectX, int aspectY, int outputX, int outputY)
    {
        try{
            Intent intent;  
            intent = getPhotoPickIntent(aspectX,aspectY,outputX,outputY); 
            mActivity.startActivityForResult(intent, CHOOSE_BIG_PICTURE);
        }catch (Exception e) {
            Toast.makeText(mContext, "无法打开您的相册", Toast.LENGTH_LONG).show();                
        }  
    }
    
    /** 
     * 裁剪图片。 
     */ 
    public Intent getPhotoPickIntent(int aspectX, int aspectY, int outputX, int outputY){ 
        // The picker is asked to crop to the given aspect and size and write a JPEG into
        // mCurPicFile; return-data is off, so the result is read from the file, not the intent.
        Intent intent = new Intent(Intent.ACTION_PICK, null); 
        intent.setType("image/*"); 
        intent.putExtra("crop", "true"); 
        intent.putExtra("aspectX", aspectX); 
        intent.putExtra("aspectY", aspectY); 
        intent.putExtra("outputX", outputX); 
        intent.putExtra("outputY", outputY); 
        intent.putExtra("scale", true);
        intent.putExtra("return-data",false);
        intent.putExtra("output", Uri.fromFile(mCurPicFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent; 
    } 

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Names follow the pattern IMG_yyyyMMdd_HHmmss.jpg, so two shots in the same second would
        // share a name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    /*
     * pull to refresh
     */
    @Override
    public void onRefresh() {
        // Only the activity query is re-sent and the counter is not raised, so its reply takes it
        // below zero, e.g. 0 to -1; the check is <=0, so the dialog still closes.
        requestMyDynamic(mHostInfo.mId);


        // Timer -2 covers the refresh; on one's own page the notice count is fetched again too.
        startTimer(-2, 0);
        if(mIsMyMainPage){
            ConfigInfo config = App.getInstance().getConfig();
            SMSHelperService.querySystemMessage(mContext,config);
        }
    }
    @Override
    public void onTimeout(final CustomProgressDialog dlg,int whatRequest) {
        super.onTimeout(dlg,whatRequest);
        
        // Timeouts of single-screen queries cancel mReqHandler and warn of a network timeout.
        if(whatRequest == 141 
                ||whatRequest ==142
                || whatRequest == 149
                || whatRequest == 148){
            cancelRequest();
            Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
        }else if(whatRequest == 139){
            cancelUserDymRequest();
        }else if(whatRequest == 138){
            cancelMainPageRequest();
        }else if(whatRequest < 0){
            Toast.makeText(mContext, R.string.network_timeout,Toast.LENGTH_LONG).show();
            if(whatRequest == -1){
                if (mListView != null) {
                    mListView.removeLoadingLayout();
                }
            }else if(whatRequest == -2){
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }else if(whatRequest == -3){
                if(mHttpPost != null)
                {
                    mHttpPost.stopRequest();
                    mHttpPost = null;
                    mUploading = false;
                }
            }
        }   
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(dialog instanceof CustomProgressDialog){
            if(mHttpPost != null)
            {
                mHttpPost.stopRequest();
                mHttpPost = null;
                mUploading = false;
            }
            int req = ((CustomProgressDialog)dialog).getDialogId();
            switch(req){
            case -3:
                cancelUserDymRequest();
                cancelMainPageRequest();
                if(mListView != null){
                    mListView.onRefreshComplete();
                }
                break;
            case -2:
                cancelUserDymRequest();
                cancelMainPageRequest();
                if(mListView != null){
                    mListView.onRefreshComplete();
                }
                return;
            case -1:
                cancelUserDymRequest();
                if(mListView != null){
                    mListView.removeLoadingLayout();
                }
                return;
            default:
                break;
            }
            cancelRequest();
        }
    }
    @Override
    public void onHttpRequestCompleted(BaseResult result, final int requestTypeId) {
    	// The reload flags are captured on the calling thread before a 138 reply resets them, so
    	// the code on the UI thread decides with the values from before this reply.
    	final boolean reloadbg = mReloadBg;
    	final boolean reloadicon = mReloadIcon;
        if(requestTypeId == 138)
        {
        	mReloadBg = true ;
        	mReloadIcon = true;
        }
        final BaseResult fResult = result;
        // Replies are handled on the UI thread because views and dialogs are changed.
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	if(requestTypeId == -1)
                {
                    stopTimer(-1);
                    if (mListView != null) {
                        mListView.removeLoadingLayout();
                    }
                }
            	// Each main-page or activity reply takes one off the counter; with two pending it
            	// goes 2, 1, 0, and the dialog closes at 0 unless an upload still runs.
            	if(requestTypeId == 139 || requestTypeId == 138){
                    mReqMainInfoIndex --;
                    stopTimer(-2);
                    IFlytekLog.e("XXX", "onHttpRequestCompleted request count = " + mReqMainInfoIndex);
                    if (mReqMainInfoIndex <= 0 && mUploading == false) {
                        dismissWaitDialog();
                    }
                    if(requestTypeId==139 && mListView != null && mListView != null)
                    {
                        mListView.onRefreshComplete();
                    }
            	}
                // A null result only shows a retry toast; no handler below runs.
                if(fResult == null){
                //  请求返回空的时候处理
                    Toast.makeText(mContext, R.string.network_exception_retry_later,
                            Toast.LENGTH_LONG).show();
                }else if(!fResult.requestSuccess()){
                    //  请求失败时处理
                    if(requestTypeId == 141 
                            ||requestTypeId ==142
                            || requestTypeId ==149
                            || requestTypeId == 148
                            || requestTypeId == REQUEST_ID_OTHERPAGE_REQUEST){
                        // Single-screen queries opened their own wait dialog, so a failure closes
                        // it here.
                        dismissWaitDialog();
                    }
                    Toast.makeText(mContext, fResult.getReturnDesc(),
                            Toast.LENGTH_LONG).show();
                    // A color ring query that fails with code 1501 leads to phone binding.
                    if(requestTypeId == 149){
                        if("1501".equals(fResult.getReturnCode())){
                            bindAccount();
                        }
                    }
                }else{
                    switch (requestTypeId) {
                    case REQUEST_ID_OTHERPAGE_REQUEST:
                        onRequestOtherpage((QueryMainPageResult)fResult);
                        break;
                    case -1:
                        onGetMoreOK((QueryUserActivityResult)fResult);
                        break;
                    case 138:
                        // Main-page reply: name and counts are updated, then avatar and background
                        // reload only when their URLs changed.
                        QueryMainPageResult mainResult = (QueryMainPageResult)fResult;
                        mMainPageResult = mainResult;
                        String userName = mMainPageResult.mAccountInfo.formatNickName();
                        IFlytekLog.e("devuser", "首页信息请求结果："+userName);
                        mUserNameTV.setText(userName);
                        int likeCount = mMainPageResult.mLike;
                        int makeCount = mMainPageResult.mMake;
                        mLikeTV.setText(String.valueOf(likeCount));
                        mMakeCountTV.setText(String.valueOf(makeCount));
                        // A pending upload result overrides the server's URLs, so the comparison
                        // below sees the uploaded images.
                        if(mUserResult != null){
                            mMainPageResult.mAccountInfo.mBgUrl = mUserResult.getAccountInfo().mBgUrl;
                            mMainPageResult.mAccountInfo.mHeadPicUrl = mUserResult.getAccountInfo().mHeadPicUrl;
                            mUserResult = null;
                        }
                        boolean iconUpdate = false;
                        boolean bgUpdate = false;
                        if(mHostInfo != null){
                        	// Reloads when the stored URL is missing, or when it differs and the
                        	// captured flag allows it; e.g. just after a local pick the flag is
                        	// false, so a differing URL keeps the local bitmap.
                        	if(mHostInfo.mHeadPicUrl == null || (!mHostInfo.mHeadPicUrl.equalsIgnoreCase(mMainPageResult.mAccountInfo.mHeadPicUrl) && reloadicon)){
                        		iconUpdate = true;
                        	}
                        	if(mHostInfo.mBgUrl == null || (!mHostInfo.mBgUrl.equalsIgnoreCase(mMainPageResult.mAccountInfo.mBgUrl) && reloadbg)){
                        		bgUpdate = true;
                        	}
                        }
                        // The account is replaced before the loaders run so they fetch the new
                        // URLs.
                        mHostInfo = mMainPageResult.mAccountInfo;
                        if(iconUpdate){
                        	// Inside MenuActivity, the head URL in the config account is updated
                        	// too, and the menu icon is refreshed.
                        	if(mActivity instanceof MenuActivity)
                        	{
                        		ConfigInfo config = App.getInstance().getConfig();
	                            if(config != null){
	                                AccountInfo tmp = config.getAccountInfo();
	                                if(tmp != null)tmp.mHeadPicUrl=mMainPageResult.mAccountInfo.mHeadPicUrl;
	                            }
                        		((MenuActivity)mActivity).setRightMenuIcon();
                        	}
                        	loadAuthorIamge(mHostInfo);
                        }
                        if(bgUpdate)
                        {
                        	loadBackground(mHostInfo);
                        }
                        break;
                    case 139:
                        QueryUserActivityResult result = (QueryUserActivityResult)fResult;
                        onQueryMyDymOK(result);
                        break;
                    case 141:
                        result = (QueryUserActivityResult)fResult;
                        onQueryMakeOK(result);
                        break;
                    case 142:
                        result = (QueryUserActivityResult)fResult;
                        onQueryLikeOK(result);
                        break;
                    case 148:
                        QueryDymDetailResult detail = (QueryDymDetailResult)fResult;
                        onQueryDymDetailOK(detail);
                        break;
                    case 149:
                        result = (QueryUserActivityResult)fResult;
                        onRequestMyColorRingStatusOK(result);
                        break;
                    default:
                        break;
                    }
                }	
            }});
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, final String reason) {
        // A failed main-page query still resets the reload flags so the next attempt may load
        // images.
        if(requestTypeId == 138)
        {
        	mReloadBg = true ;
        	mReloadIcon = true;
        }
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	// Failures update the counter and dialogs the same way replies do, so one error
            	// does not leave the wait dialog open.
            	if(requestTypeId == 139 || requestTypeId == 138){
                    mReqMainInfoIndex --;
                    stopTimer(-2);
                    IFlytekLog.e("XXX", "onHttpRequestCompleted request count = " + mReqMainInfoIndex);
                    if (mReqMainInfoIndex <= 0 && mUploading == false) {
                        dismissWaitDialog();
                    }
                    if(requestTypeId==139 && mListView != null && mListView != null)
                    {
                        mListView.onRefreshComplete();
                    }
            	}else if(requestTypeId == -1)
                {
                    stopTimer(-1);
                    if (mListView != null) {
                        mListView.removeLoadingLayout();
                    }
                }
            //  请求出错时处理
                Toast.makeText(mContext, R.string.network_exception_retry_later,
                        Toast.LENGTH_LONG).show();
                // Always shows a retry toast, and closes the wait dialog that single-screen
                // queries opened.
                if(requestTypeId == 141 
                        ||requestTypeId ==142
                        || requestTypeId ==149
                        || requestTypeId == 148
                        || requestTypeId == REQUEST_ID_OTHERPAGE_REQUEST){
                    dismissWaitDialog();
                }
            }});
    }

    
    
    @Override
    public void onSetMyWork(int position, View v) {
        // Ignores positions outside the current list before opening the set-as-ring dialog.
        if(mDymResult != null){
            int size = mDymResult.size();
            if(position >= 0 && position < size){
                FriendsDymInfo dymInfo = mDymResult.getDymList().get(position);
                showSetMyWorkDialog(v, dymInfo);
            }
        }
    }

    @Override
    public void onPlayRingAudio(int position) {
        // Plays or stops the tapped row; the row index becomes mCurPlayIndex for the player
        // callbacks.
        FriendsDymInfo info = mDymResult.getDymList().get(position);
        playOrStop(info,position);
    }
    
    @Override
    public void onClickItem(int position) {
        
        // A stale position after the list changed is swallowed, so no detail query is sent.
        try {
            FriendsDymInfo dym = mDymResult.getDymList().get(position);
            requestDymDetail(dym);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pullTitleBtn(View v) {
    }
    
    @Override
    public void onHttpPostError(int errorCode) {
    	// Runs on the UI thread; the shown image returns to the account's current URL, dropping
    	// the local pick, and the dialog closes only if no main query is pending.
    	mActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				mUploading = false;
				if(mGetPicType == GET_ICON){
					loadAuthorIamge(mHostInfo);
                }else{
                	loadBackground(mHostInfo);
                }
				if (mReqMainInfoIndex <= 0) {
                    dismissWaitDialog();
                }
	            Toast.makeText(mContext, R.string.network_exception_retry_later,
	                    Toast.LENGTH_SHORT).show();
			}
    	});
    }

    @Override
    public void onHttpPostResult(final InputStream is) {
    	// A null mHttpPost means the upload was cancelled or timed out, so a late reply is
    	// ignored.
    	if(mHttpPost != null)
    	{
	    	if(is == null)
	    	{
	    		onHttpPostError(-1);
	    	}else{
		    	mActivity.runOnUiThread(new Runnable()
		    	{
		    		
	                @Override
		            public void run() {
	                    try {
	                    	mUploading = false;
		                    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				            int ch;
	                        // The response is read one byte at a time into memory, then parsed as
	                        // a whole.
	                        while ((ch = is.read()) != -1) {  
	                            baos.write(ch);  
	                        }
	                        IFlytekLog.e("图片上传result", "result -->" + baos.toString());
		                    UploadUserIconParser parser = new UploadUserIconParser();
		                    UploadUserIconResult result = (UploadUserIconResult) parser.parse(baos);
		                    
		            		// Closes the upload dialog only when no main-page or activity query is
		            		// still pending.
		            		if (mReqMainInfoIndex <= 0) {
		                        dismissWaitDialog();
		                    }
		                    if(result != null){
		                        if(result.requestSuccess()){
		                            // Kept so the next main-page reply uses these URLs, and also
		                            // copied at once into the current main-page result.
		                            mUserResult = result;
		                            if(mMainPageResult != null){
		                                mMainPageResult.mAccountInfo.mBgUrl = mUserResult.getAccountInfo().mBgUrl;
		                                mMainPageResult.mAccountInfo.mHeadPicUrl = mUserResult.getAccountInfo().mHeadPicUrl;
		                            }
		                            mHostInfo = result.getAccountInfo();
		                            String toast = "头像修改成功";
		                            if(mGetPicType == GET_BG){
		                                toast = "背景修改成功";
		                            }
		                            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		                            // The account and user info are stored and saved in config,
		                            // and mHostInfo is re-read from config so page and config
		                            // agree.
		                            ConfigInfo config = App.getInstance().getConfig();
		                            config.setUserInfo(result.getUserInfo());
		                            config.setAccountInfo(result.getAccountInfo());
		                            mHostInfo = config.getAccountInfo();
		                            ConfigInfo.save(mContext, config);
		                            if(mGetPicType != GET_BG){
		                                ((MenuActivity)mActivity).setRightMenuIcon();
		                            }
		                            // Renames the temporary file to the path for the new URL, the
		                            // same path the loaders get for that URL.
		                            File tmp = new File(getUserImgPath(null,mGetPicType));
		                            String url;
		                            if(mGetPicType == GET_BG){
		                            	url = mHostInfo.mBgUrl;
		                            }else{
		                            	url = mHostInfo.mHeadPicUrl;
		                            }
		                            File dst = new File(getUserImgPath(url,mGetPicType));
		                            tmp.renameTo(dst);
		                        }else{
		                            // On a rejected upload the image is reloaded from the
		                            // unchanged account and the server's message is shown.
		                            if(mGetPicType == GET_ICON){
		                            	loadAuthorIamge(mHostInfo);
		                            }else{
		                            	loadBackground(mHostInfo);
		                            }
		                            Toast.makeText(mContext, result.getReturnDesc(),Toast.LENGTH_SHORT).show();
		                        }
		                    }else{
		                        // An unparsable reply takes the same path as a network error:
		                        // restore the image, close the dialog and show a toast.
		                        onHttpPostError(-1);
		                    }
	                    } catch (XmlPullParserException e) {
	                        e.printStackTrace();
	                        onHttpPostError(-1);
	                    }catch (IOException e) {
	                        e.printStackTrace();
	                        onHttpPostError(-1);
	                    }catch (Exception e) {
	                        e.printStackTrace();
	                        onHttpPostError(-1);
	                    }
		             }
		    	});
	    	}
    	}
    }

    @Override
    public void onGetContactsSuccess() {
    }

    @Override
    public boolean onGetMore() {
        // Returns whether a next page was requested; false when there are no more pages.
        return requestMoreDyms();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List row taps take the same path as the adapter's row tap, opening the detail query.
        onClickItem(position);
    }

    /**
     * Opens the page of the notice's author, but only when the row and its author have ids; if
     * that author owns this page, a toast says so instead.
     */
    @Override
    public void onClickSysNick(int position) {
        List<FriendsDymInfo> dyms = mDymResult.getDymList();
        if(position >= 0 && position < dyms.size()){
            FriendsDymInfo dymInfo = dyms.get(position);
            if(dymInfo != null && dymInfo.mAuthor != null && dymInfo.mAuthor.mId != null){
                Sysnote note = dymInfo.mSysnote;
                String userId = null;
                if(note != null && note.getAuthorInfo() != null && note.getAuthorInfo().mId != null){
                    userId = note.getAuthorInfo().mId;
                }
                if(userId != null){
                    if(isClickMyself(userId)){
                        if(mIsMyMainPage){
                            Toast.makeText(mContext, "您已经在自己的主页了", Toast.LENGTH_LONG).show();
                        }else{
                            String nick = mHostInfo.formatNickName();
                            Toast.makeText(mContext, "您已经在"+ nick + "的主页了", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Type "2" with id -5 makes the reply open a new page screen; the 30000
                        // passed here is this dialog's first value, unlike the 0 used elsewhere.
                        QueryMainPageRequest req = new QueryMainPageRequest(userId, "2");
                        req.setRequestTypeId(REQUEST_ID_OTHERPAGE_REQUEST);
                        String text = req.getPostContent();
                        mReqHandler = HttpRequestInvoker.execute(req, this,
                                text, mContext);
                        showWaitDilaog(30000,true, req.getRequestTypeId());
                    }
                }
            }
        }
    }

	@Override
	public void onItemComplete(ImageLoader loader,String id, Bitmap bitmap) {
		if(bitmap != null)
		{
			// Downloaded icons go through onUserIconImage with save off, so they are rounded but
			// not stored or uploaded again; backgrounds are shown as they are.
			if(loader == mAuthorLoader)
            {
				onUserIconImage(bitmap,false);
            }else if(loader == mBgLoader)
            {
                mViewBGLogo.setImageBitmap(bitmap);
            }
		}
	}

	@Override
	public void onCancel(ImageLoader loader) {
		
	}
	@Override
	public void onError(ImageLoader loader,String id, int err) {
		
	}
	@Override
	public void onComplete(ImageLoader loader) {
		
	}
	
}
