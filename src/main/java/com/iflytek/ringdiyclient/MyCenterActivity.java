/*
 * Shows the signed-in user's avatar, nickname and caller, and offers entry rows that either query
 * the user's posted scripts, images or colour rings, or return a jump command to the activity that
 * started this one. The user info comes from the app-wide ConfigInfo. mCaller and mNickName keep a
 * snapshot of it, which onResume compares against the config to decide what to redraw. Queries
 * share one handler, mReqHandler, and one listener that dispatches on the request type id. A new
 * avatar from the camera or album is scaled, written to a per-caller temp JPEG and posted. On
 * success the config is saved and the temp file is renamed to the cached icon path.
 */
package com.iflytek.ringdiyclient;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.PicFetcherDialog;
import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pic.query.QueryImageListRequest;
import com.iflytek.http.protocol.pic.query.QueryImageListResult;
import com.iflytek.http.protocol.queryusersetorpostworks.QueryUserSetOrPostWorksRequest;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListRequestV2;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconParser;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyClickableSpan;
import com.iflytek.utility.ProductClientKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户中心
 */
public class MyCenterActivity extends CustomBaseActivity implements View.OnClickListener,
                PicFetcherDialog.OnCamaraAlbumSelectListener, ImageLoader.OnImageLoaderListener,
                HttpPostRequestTest.HttpPostListener, View.OnTouchListener {
    /*********************************************************************************
     * 控件部分
     ********************************************************************************/
    private View mPostScriptView, mCollScriptView, mPostYouTuView, mCollYouTuView, mColorRingView;
    /**
     * Icon and label of each entry row, matched by prefix to the row views above; onTouchLayout
     * swaps their image and text colour while a row is pressed.
     */
    private ImageView  mPostScriptIV, mCollScriptIV, mPostYouTuIV, mCollYouTuIV, mColorRingIV;
    private TextView mPostScriptTV, mCollScriptTV, mPostYouTuTV, mCollYouTuTV, mColorRingTV;
    private ImageView mMyLogoIV;
    private TextView mNickNameTV, mCallerTV;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell camera
     * results from album results.
     */
    public static final int REQID_CAMARA = 1;
    public static final int REQID_ALBUM = 2;
    /*********************************************************************************
     * 服务部分
     ********************************************************************************/
    private ImageLoader mImageLoader;
    /**
     * Bitmap currently shown as the avatar. After onUserIconImage this is the stretched copy, and
     * it is the bitmap compressed into the temp file for upload.
     */
    private Bitmap mUserIcon;
    /**
     * Caller recorded at the last initUserInfo or onTip; onResume compares it with the config to
     * decide whether the account changed and the avatar must be reloaded.
     */
    private String mCaller;
    /**
     * Upload in progress. A new instance is created for each upload, and onDestroy stops the
     * latest one.
     */
    private HttpPostRequestTest mHttpPost;
    /**
     * Parsed upload response. It is written on the thread that delivers the post result and read
     * inside the runOnUiThread runnable.
     */
    private UploadUserIconResult mUserIconResult;
    /**
     * Nickname as drawn on screen; a blank name is replaced by the placeholder prompt text before
     * display.
     */
    private String mNickName;
    /**
     * Handle of the most recent query; each request overwrites it, and cancelRequest cancels it
     * and clears it to null.
     */
    private BaseRequestHandler mReqHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before any of the findViewById lookups below.
        setCenterView(R.layout.my_center);
        setMenuActTitle(R.string.usercenter);
        mPostScriptView = findViewById(R.id.my_post_script_layout);
        mCollScriptView = findViewById(R.id.my_coll_script_layout);
        mPostYouTuView = findViewById(R.id.my_post_youtu_layout);
        mCollYouTuView = findViewById(R.id.my_coll_youtu_layout);
        mColorRingView = findViewById(R.id.my_colorring_layout);
        
        
        mPostScriptIV = (ImageView)findViewById(R.id.my_post_script_icon);
        mPostScriptTV = (TextView)findViewById(R.id.my_post_script_text);
        mCollScriptIV = (ImageView)findViewById(R.id.my_coll_script_icon);
        mCollScriptTV = (TextView)findViewById(R.id.my_coll_script_text);
        mPostYouTuIV = (ImageView)findViewById(R.id.my_post_youtu_icon);
        mPostYouTuTV = (TextView)findViewById(R.id.my_post_youtu_text);
        mCollYouTuIV = (ImageView)findViewById(R.id.my_coll_youtu_icon);
        mCollYouTuTV = (TextView)findViewById(R.id.my_coll_youtu_text);
        mColorRingIV = (ImageView)findViewById(R.id.my_colorring_icon);
        mColorRingTV = (TextView)findViewById(R.id.my_colorring_text);
        

        // Rows get a click listener for the action and a touch listener; onTouch returns false, so
        // the touch does not consume the event and the click still fires.
        mPostScriptView.setOnClickListener(this);
        mCollScriptView.setOnClickListener(this);
        mPostYouTuView.setOnClickListener(this);
        mCollYouTuView.setOnClickListener(this);
        mColorRingView.setOnClickListener(this);
        
        mPostScriptView.setOnTouchListener(this);
        mCollScriptView.setOnTouchListener(this);
        mPostYouTuView.setOnTouchListener(this);
        mCollYouTuView.setOnTouchListener(this);
        mColorRingView.setOnTouchListener(this);

        mMyLogoIV = (ImageView) findViewById(R.id.my_logo_image);
        mNickNameTV = (TextView) findViewById(R.id.my_nickname);
        mCallerTV = (TextView) findViewById(R.id.my_caller);
        // Tapping the avatar opens the camera/album chooser, whose choice comes back through
        // onSelectCamara or onSelectAlbum.
        mMyLogoIV.setOnClickListener(this);
        
        // The title tip works as the switch-account button, handled in onTip.
        setTitleTipVisibility(View.VISIBLE);
        setTitleTipText("切换账号");
        
        ConfigInfo config = App.getInstance().getConfig();
        BaseUserInfo userInfo = config.getUserInfo();
        mCaller = userInfo.getCaller();
        // isUserChange is true on first show, so the avatar download is always started here.
        initUserInfo(config, true);
    }
    
    @Override
    public void onTip() {
        super.onTip();
        Intent intent = new Intent(this, ClientLoginActivity.class);
        // The login screen is started without expecting a result, so it only receives this
        // request-code extra; the outcome is detected in onResume through the config.
        intent.putExtra("tag_request_code", 10);
        // mCaller is refreshed just before leaving, so that onResume compares against the account
        // that was active when the login screen opened.
        mCaller = App.getInstance().getConfig().getCaller();
        startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ConfigInfo config = App.getInstance().getConfig();
        // If the user signed out meanwhile, this screen closes instead of showing stale data.
        if(config.isNotLogin()) {
            finish();
        } else {
            boolean isUserChange = isUserChanged(config);
            boolean isNickNameChanged = isNickNameChanged(config);
            // Text is redrawn on either change, but the avatar is re-downloaded only when the
            // account itself changed (isUserChange).
            if(isUserChange || isNickNameChanged) {
                initUserInfo(config, isUserChange);
            }
        }
    }
    
    @SuppressWarnings("deprecation")
    private void initUserInfo(ConfigInfo config, boolean isUserChange) {
        // Snapshots caller and nickname into the fields that isUserChanged and isNickNameChanged
        // later compare with.
        BaseUserInfo userInfo = config.getUserInfo();
        mCaller = userInfo.getCaller();
        mNickName = userInfo.getNickName();
        config.getNickName();
        int color = getResources().getColor(R.color.am_my_nickname);
        // A null nickname is treated like an empty one; a blank result (e.g. "  ") becomes the
        // set-nickname prompt, drawn in its own colour.
        if(mNickName == null) {
            mNickName = "";
        } 
        if("".equals(mNickName.trim())) {
            mNickName = "设置昵称";
            color = getResources().getColor(R.color.am_set_my_nickname);
        }
        // The span covers the whole text, from 0 to its length; the tap itself is handled by the
        // TextView click listener set below, which opens ModifyNickNameActivity.
        SpannableString ss = new SpannableString(mNickName);
        ss.setSpan(new MyClickableSpan () {
            @Override
            public void onClick(View v) {
            }
        }, 0, mNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置可点击的字符
        mNickNameTV.setText(ss);
        mNickNameTV.setTextColor(color);
        mNickNameTV.setOnClickListener(this);
        

        mCallerTV.setText(mCaller);
        // Reloading only on account change avoids downloading the same avatar again after a
        // nickname edit.
        if(isUserChange) {
            loadImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all three kinds of background work this screen may start: the pending query,
        // the avatar download and the avatar upload.
        cancelRequest();
        if(mImageLoader != null) {
            mImageLoader.cancel();
        }
        if(mHttpPost != null) {
            mHttpPost.stop();
        }
    }
    
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.my_logo_image:
                // The dialog calls back into this activity through the OnCamaraAlbumSelectListener
                // methods.
                PicFetcherDialog dlg = new PicFetcherDialog(this, this);
                dlg.show();
                break;
            case R.id.my_nickname:
                i = new Intent(this, ModifyNickNameActivity.class);
                startActivity(i);
                break;
            case R.id.my_colorring_layout:
                requestMyColorring();
                break;
            case R.id.my_post_script_layout:
                requestMyScript();
                break;
            case R.id.my_coll_script_layout:
                // The collection rows do not query anything here: they finish with RESULT_OK and a
                // jump_command (1 for scripts, 2 for images) for the starting activity to act on.
                i = new Intent();
                i.putExtra("jump_command", 1);
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.my_post_youtu_layout:
                requestMyYouTu();
                break;
            case R.id.my_coll_youtu_layout:
                i = new Intent();
                i.putExtra("jump_command", 2);
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }
    
    private void loadImage() {
        ConfigInfo config = App.getInstance().getConfig();
        String url = config.getUserIconUrl();
        IFlytekLog.e("liangma", "用户头像地址" + url);
        // The placeholder is set first, so a previous account's picture is not left visible while
        // downloading or when the URL is blank.
        mMyLogoIV.setImageResource(R.drawable.auther_img);
        if(url == null || "".equalsIgnoreCase(url.trim())) {
            IFlytekLog.e("liangma", "用户头像地址不合法");
            return;
        }
        // A single loader is reused; cancelling it drops any earlier download before the new URL
        // is queued.
        if(mImageLoader ==  null) {
            mImageLoader = new ImageLoader(this);
        } else {
            mImageLoader.cancel();
        }
        // The downloaded file is cached under a path built from the current caller and the icon
        // URL.
        String icon = getUserIconPath(false, url);
        mImageLoader.addUrl(url, "icon", icon);
        mImageLoader.addOnImageLoaderListener(this);
        mImageLoader.load();
        IFlytekLog.e("liangma", "开始下载用户头像");
    }
    
    /**
     * The temp path depends only on the caller (url is ignored). The cached path depends on caller
     * and URL, so a new icon URL gets a new cache file.
     */
    private String getUserIconPath(boolean isTemp, String url) {
        ConfigInfo config = App.getInstance().getConfig();
        String caller = config.getCaller();
        String path = isTemp ? FolderMgr.getInstance().getUserIconTempPath(caller) : FolderMgr.getInstance().getUserImgPath(caller, url);
        return path;
    }
    
    private void requestMyScript() {
        ConfigInfo config = App.getInstance().getConfig();
        String caller = config.getCaller();
        String nickName = config.getNickName();
        // Asks for page 1 of the user's own scripts; the answer arrives in mReqListener and goes
        // to onQueryMyWorkOK.
        QueryScriptListRequestV2 req = QueryScriptListRequestV2.getMyWorkRequest(caller, nickName, 1);
        mReqHandler = HttpRequestInvoker.execute(req, mReqListener, req.getPostContent(), this);
        // The wait dialog's timeout and cancel callbacks both cancel this request through
        // cancelRequest.
        showWaitDlg();
    }
    
    private void requestMyYouTu() {
        ConfigInfo config = App.getInstance().getConfig();
        // Requests the first page of the user's own images; the result is routed to
        // onQueryMyYouTuWorkOK.
        QueryImageListRequest request = QueryImageListRequest.getFirstWorkPageRequest(config.getCaller(), null, "1");
        mReqHandler = HttpRequestInvoker.execute(request, mReqListener, request.getPostContent(), this);
        showWaitDlg();
    }
    
    @Override
    public void onTimeout(CustomProgressDialog dialog, int type) {
        // When the wait dialog times out, the request is abandoned as well.
        super.onTimeout(dialog, type);
        cancelRequest();
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // When the user dismisses the wait dialog, the pending query is cancelled too.
        super.onCancel(dialog);
        cancelRequest();
    }
    private void cancelRequest() {
        if(mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
    private void requestMyColorring() {
        ConfigInfo config = App.getInstance().getConfig();
        String caller = config.getCaller();
        // Queries the user's colour rings, page "1"; the listener casts the answer to
        // QueryScriptListResultV2.
        QueryUserSetOrPostWorksRequest request = new QueryUserSetOrPostWorksRequest(caller, "1");
        mReqHandler = HttpRequestInvoker.execute(request, mReqListener, request.getPostContent(), this);
        showWaitDlg();
    }
    
    private void onQueryMyWorkOK(QueryScriptListResultV2 result) {
        // An empty or zero-size list shows a toast and opens no screen.
        if(result.getScriptListSize() <= 0) {
            Toast.makeText(this, R.string.my_work_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ScriptMyWorkActivity.class);
        // The whole result object is passed to ScriptMyWorkActivity along with the title to
        // display.
        intent.putExtra("intent_id_script_work_query_result", result);
        intent.putExtra("intent_id_script_work_query_title", "我发布的段子");
        startActivity(intent);
    }

    private void onQueryMyYouTuWorkOK(QueryImageListResult result) {
    }
    
    
    private void onQueryMyColorringOK(QueryScriptListResultV2 result) {
        // The result is passed under the key "result", which MyColorRingActivity reads.
        Intent intent = new Intent(this, MyColorRingActivity.class);
        intent.putExtra("result", result);
        startActivity(intent);
    }
    
    /*********************************************************************************
     * 回调处理部分
     ********************************************************************************/
    private HttpRequestListener mReqListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId, final String errorDesc) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDlg();
                    Toast.makeText(MyCenterActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
                }
            });
        }
        
        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
            // A null result is reported as an error with code -1, which shows the generic network
            // toast.
            if(result == null) {
                onHttpRequestError(-1, requestTypeId, null);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDlg();
                        // Server-side failures show the server's own return description instead of
                        // the network message.
                        if(result.requestSuccess()) {
                            // Dispatches by request type id. The cast in each branch requires that
                            // id to carry that result class: 114 and 128 carry script-list
                            // results, 125 an image-list result.
                            switch (requestTypeId) {
                                case 114:
                                    onQueryMyWorkOK((QueryScriptListResultV2)result);
                                    break;
                                case 128:
                                    onQueryMyColorringOK((QueryScriptListResultV2)result);
                                    break;
                                case 125:
                                    onQueryMyYouTuWorkOK((QueryImageListResult)result);
                            }
                        } else {
                            Toast.makeText(MyCenterActivity.this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    };
    
    @Override
    public void onSelectCamara() {
        // No output URI is given, so the camera returns the photo in the "data" extra; the data
        // URI path is tried as a fallback below.
        Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(intentCamera, REQID_CAMARA);
    }
    @Override
    public void onSelectAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQID_ALBUM);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without an intent are ignored for both request codes.
        if (resultCode != android.app.Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQID_CAMARA) {
            if(data != null){
                Bitmap bitmap = null;
                Bundle bundle = data.getExtras();
                if(bundle != null) {
                    bitmap=(Bitmap) bundle.get("data");
                }
                if(bitmap == null) {
                    Uri uri = data.getData();
                    if(uri != null) {
                        // The URI's path is decoded directly as a file path.
                        bitmap=BitmapFactory.decodeFile(uri.getPath());
                    }
                }
                if(bitmap == null) {
                    Toast.makeText(this, "拍摄失败", Toast.LENGTH_SHORT).show();
                } else {
                    onUserIconImage(bitmap, true);
                }
            }
        } else if(requestCode == REQID_ALBUM) {
            // The stream is decoded at full size first; if that yields null, the "data" extra the
            // picker may attach is tried next.
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            InputStream inputStream = null;
            try {
                inputStream = cr.openInputStream(uri);
                //这里第一步先生产一个原生的大图
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                //如果解码结果是null，这里采用第二种方式获取位图
                if (bitmap == null && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.getParcelable("data");
                    }
                }
                if (bitmap == null) {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                } else {
                    onUserIconImage(bitmap, true);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            } catch (OutOfMemoryError e) {  
                //解码原图内存溢出时，重新读取并按采样缩小
                try {  
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                        inputStream = null;  
                        inputStream = cr.openInputStream(uri);  
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();  
                    //这里的4表示，读取宽高各为原图4分之1的图片，这样读出来的bitmap就小了
                    options.inSampleSize = 4;  
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (bitmap == null && data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.getParcelable("data");
                        }
                    }
                    if (bitmap == null) {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    } else {
                        onUserIconImage(bitmap, true);
                    }
                } catch (FileNotFoundException e1) {  
                    e1.printStackTrace();  
                    
                } catch (OutOfMemoryError ee) {  
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();  
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            // Setting the stream to null here keeps the outer finally from closing
                            // it a second time.
                            inputStream = null;
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } finally {
                // Closes the stream on the success path and when the first decode fails.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    @Override
    public void onItemComplete(ImageLoader loader, String id, Bitmap bitmap) {
        // A downloaded avatar is only shown and stored in the temp file; it is not uploaded again
        // (isUpload false).
        if(bitmap != null) {
            onUserIconImage(bitmap, false);
        }
    }
    
    @Override
    public void onCancel(ImageLoader loader) {
        
    }
    @Override
    public void onComplete(ImageLoader loader) {
        
    }
    @Override
    public void onError(ImageLoader loader, String url, int errorCode) {
        
    }
    
    private void onUserIconImage(Bitmap bitmap, boolean isUpload) {
        int resWidth;
        int resHeight;
        {
            // The placeholder drawable's intrinsic size is the target size; for a 120x120
            // placeholder every avatar is stretched to 120x120.
            Drawable drawable = getResources().getDrawable(R.drawable.auther_img);
            resWidth = drawable.getIntrinsicWidth();
            resHeight = drawable.getIntrinsicHeight();
        }
        Bitmap dest = BitmapStretcher.getStretchBitmap(bitmap, resWidth, resHeight);
        // The source is recycled only when the stretcher returned a separate bitmap; if it
        // returned null or the same bitmap, the source is kept and shown.
        if(dest != null && dest != bitmap) {
            bitmap.recycle();
            mUserIcon = dest;
        } else {
            mUserIcon = bitmap;
        }
        
        mMyLogoIV.setImageBitmap(mUserIcon);
        // Cancels any avatar download still running, so it cannot replace the picture just chosen.
        if(mImageLoader != null) {
            mImageLoader.cancel();
        }
        try {
            String path = getUserIconPath(true, null);
            File tmp = new File(path);
            // The old temp file is removed, then the icon is written as JPEG at quality 90;
            // uploadUserIcon posts this same file.
            if(tmp.exists()) {
                tmp.delete();
            }
            FileOutputStream fos = new FileOutputStream(tmp);
            mUserIcon.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only camera or album pictures are uploaded.
        if(isUpload) {
            uploadUserIcon();
        }
    }
    
    private void uploadUserIcon() {
        try {
            // The generated time is an input to the upload URL.
            String time = ProductClientKey.generateTime();
            ProtocolUrlBuilder urlBuilder = App.getInstance().getUrlBuilder();
            // Without a URL builder the method returns silently, with no upload and no wait
            // dialog.
            if(urlBuilder == null) {
                return;
            }
            String reqUrl = App.getInstance().getUrlBuilder().getUploadUserIconUrl(time, MyCenterActivity.this);
            IFlytekLog.e("fgtian", "请求的URL:" + reqUrl);
            mHttpPost = new HttpPostRequestTest(this);
            mHttpPost.setHttpPostListener(this);
            IFlytekLog.e("liangma", "录音上传地址" + reqUrl);
            // The body is sent with type image/jpeg and read from the temp file written by
            // onUserIconImage.
            mHttpPost.open(reqUrl, "image/jpeg");
            mHttpPost.setRequestData(getUserIconPath(true, null));
            mHttpPost.start();
            // The dialog is shown only after start succeeds; if an exception is thrown earlier it
            // is only printed.
            showWaitDlg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onHttpPostError(int errorCode) {
        // Post errors may arrive off the UI thread, so the dialog and toast are handled through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDlg();
                Toast.makeText(MyCenterActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onHttpPostResult(InputStream result) {
        // Cleared first so a null, unparsable or failed response never leaves an earlier result
        // behind.
        mUserIconResult = null;
        if(result != null) {
            try {
                // The response is parsed on the callback thread; only the UI work is posted to the
                // main thread.
                mUserIconResult = (UploadUserIconResult) new UploadUserIconParser().parse(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDlg();
                        if(mUserIconResult != null) {
                            if(mUserIconResult.requestSuccess()) {
                                Toast.makeText(MyCenterActivity.this, "成功", Toast.LENGTH_SHORT).show();
                                ConfigInfo config = App.getInstance().getConfig();
                                // On success the server's user info, including the new icon URL,
                                // replaces the config's and is saved.
                                config.setUserInfo(mUserIconResult.getUserInfo());
                                try {
                                    ConfigInfo.save(MyCenterActivity.this, config);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The file cached for the new icon URL is deleted so the rename
                                // has a free target, then the uploaded temp file becomes that
                                // cached file.
                                File path = new File(getUserIconPath(false, config.getUserIconUrl()));
                                if(path.exists()) {
                                    path.delete();
                                }
                                File tmp = new File(getUserIconPath(true, null));
                                tmp.renameTo(path);
                            } else {
                                Toast.makeText(MyCenterActivity.this, mUserIconResult.getReturnDesc(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A response that parsed to null is reported like a network error.
                            onHttpPostError(-1);
                        }
                    }
                });
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Parse and read failures also fall back to the generic error toast.
                onHttpPostError(-1);
            } catch (IOException e) {
                e.printStackTrace();
                onHttpPostError(-1);
            }
        } else {
            onHttpPostError(-1);
        }
    }
    
    private boolean isUserChanged(ConfigInfo config) {
        // Without a recorded caller there is nothing to compare with, so no change is reported.
        if(mCaller == null) {
            return false;
        }
        String caller = config.getCaller();
        // Any difference from the config's caller counts as an account switch, which also triggers
        // an avatar reload.
        if(!mCaller.equals(caller)) {
            return true;
        } else {
            return false;
        }
    }
    
    
    private boolean isNickNameChanged(ConfigInfo config) {
        // A change means the names differ, except that a null recorded name matched against a null
        // or blank config name counts as unchanged. For example, "Tom" vs "Tom" is false, and null
        // vs "  " is false.
        String curNickName = config.getNickName();
        if(mNickName != null)  {
            if(mNickName.equals(curNickName)) {
                return false;
            }
        } else {
            if(curNickName == null || curNickName.trim().length() <= 0) {
                return false;
            }
        }
        return true;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
    
    private void onTouchLayout(MotionEvent event, ImageView iv, TextView tv, int selImg, int nomImg) {
        // Press and move show the selected icon with white text; up and cancel restore the normal
        // look; other actions leave the row unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                iv.setImageResource(selImg);
                tv.setTextColor(getSelectTextColor());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                iv.setImageResource(nomImg);
                tv.setTextColor(getNormalTextColor());
                break;
        }
    }
    
    /**
     * Colour of row labels when not pressed.
     */
    private int getNormalTextColor() {
        return getResources().getColor(R.color.ac_bind_account_tip);
    }
    
    /**
     * Colour of row labels while pressed.
     */
    private int getSelectTextColor() {
        return getResources().getColor(R.color.white);
    }
}
