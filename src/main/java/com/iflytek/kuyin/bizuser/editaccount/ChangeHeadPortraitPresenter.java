/*
 * Runs the head-portrait change as a chain of activity results. The two public entry points start
 * the camera or the album. The fragment forwards its onActivityResult here, and the chosen image
 * is staged in a fixed cache file and sent to a square crop that writes a second cache file.
 * upload then sends the file through MultiFileUploader on a single-thread executor, and submit
 * posts the returned URL in a ModifyUserInfoRequest. At most one upload and one modify request are
 * tracked, in mUploader and mModifyRequest, and cancelRequest aborts both. Every failure after the
 * waiting dialog appears goes through fail.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.editaccount.request.ModifyUserInfoParams;
import com.iflytek.kuyin.service.entity.ModifyUserInfoRequestProtobuf.ModifyUserInfoRequest;
import com.iflytek.lib.http.fileload.Model.FileUploadItem;
import com.iflytek.lib.http.fileload.MultiFileUploader;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.listener.OnUploadListener;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.http.result.FileUploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 更换头像：拍照（501）或从相册选取（502），裁剪成正方形（503；没有裁剪页时用原图），
 * 上传图片文件，再把上传得到的地址作为新头像提交（ModifyUserInfoRequest 的 usrpic）。
 * 成功后当前用户的头像随之更新，编辑页刷新头像行。
 */
public class ChangeHeadPortraitPresenter {

    /**
     * onActivityResult dispatches on these three request codes and ignores any other code.
     */
    public static final int REQUEST_TAKE_PHOTO = 501;
    public static final int REQUEST_PIC_ALBUM = 502;
    public static final int REQUEST_CROP = 503;
    /**
     * Authority passed to FileProvider.getUriForFile; it must match the app's FileProvider
     * declaration.
     */
    private static final String FILE_PROVIDER = "com.iflytek.ringdiyclient.kuyin.fileProvider";
    private static final String UPLOAD_SERVICE = "com.iflytek.kuyin.service.api.common.account.api.UploadUserPicApiService";
    /**
     * Side length in pixels requested from the crop activity through outputX and outputY.
     */
    private static final int CROP_SIZE = 300;

    private Context mContext;
    private Activity mActivity;
    private EditAccountFragment mFragment;
    private ChangeHeadPortraitDialog mDialog;
    private IEditAccountView mEditAccountImpl;
    private IUpdateAccountView mUpdateAccountImpl;
    private MultiFileUploader mUploader;
    private BaseRequest mModifyRequest;
    /**
     * The single worker thread is handed to MultiFileUploader for the upload.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public ChangeHeadPortraitPresenter(Context context, Activity activity, EditAccountFragment fragment,
                                       ChangeHeadPortraitDialog dialog, IEditAccountView editAccountImpl,
                                       IUpdateAccountView updateAccountImpl) {
        mContext = context;
        mActivity = activity;
        mFragment = fragment;
        mDialog = dialog;
        mEditAccountImpl = editAccountImpl;
        mUpdateAccountImpl = updateAccountImpl;
    }

    /**
     * The path is the same on every attempt, so each camera shot or album copy overwrites the
     * previous source image.
     */
    private File photoFile() {
        return new File(mContext.getCacheDir(), "head_portrait_src.jpg");
    }

    private File cropFile() {
        return new File(mContext.getCacheDir(), "head_portrait_crop.jpg");
    }

    /**
     * Wraps a cache file in a content URI so the camera and crop activities can use it under the
     * URI permissions granted on the intent.
     */
    private Uri contentUri(File file) {
        return FileProvider.getUriForFile(mContext, FILE_PROVIDER, file);
    }

    public void takePhotoAndUpload() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo straight into photoFile, so onActivityResult reads the file
        // rather than intent data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(photoFile()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_TAKE_PHOTO);
    }

    public void getHeadPortraitFromPicAlbum() {
        // The album result carries a content URI of the picked image; onActivityResult copies it
        // into photoFile before cropping.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PIC_ALBUM);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // When no app handles the intent, the user sees the failure toast instead of a crash.
            mFragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.biz_user_head_portrait_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed steps end the flow silently, with no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            crop(photoFile());
        } else if (requestCode == REQUEST_PIC_ALBUM) {
            // The picked image is copied into photoFile first, so cropping and upload always work
            // on a local file; a missing URI or a failed copy shows the failure toast.
            if (data != null && data.getData() != null && copy(data.getData(), photoFile())) {
                crop(photoFile());
            } else {
                Toast.makeText(mContext, R.string.biz_user_head_portrait_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CROP) {
            File file = cropFile();
            // Falls back to the uncropped source when the crop output is missing or empty, for
            // example when a crop app returns OK without writing the file.
            upload(file.exists() && file.length() > 0 ? file : photoFile());
        }
    }

    /**
     * Streams the URI into dest in 8192-byte chunks. Returns false when the resolver gives no
     * stream or when any exception is thrown, and closes both streams in either case.
     */
    private boolean copy(Uri uri, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            // Stops at end of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 裁剪成 CROP_SIZE 见方；系统没有裁剪页时直接上传原图
     */
    private void crop(File src) {
        File out = cropFile();
        // The old output is deleted first, so the existence and length check in onActivityResult
        // only sees output from this crop.
        out.delete();
        // Aspect 1:1 forces a square, and outputX/outputY ask for CROP_SIZE pixels on each side.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(contentUri(src), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // return-data false asks the crop app to write to EXTRA_OUTPUT rather than put a bitmap in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(out));
        // Read access covers the source URI and write access covers the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mFragment.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // With no crop app, the source file is uploaded as it is.
            upload(src);
        }
    }

    /**
     * 上传器在地址后接着追加"&index=..&total=.."，所以地址以"?"结尾
     */
    private String uploadUrl() {
        // The params object only supplies the domain key, method and service name, and only
        // getRequestUrl is called on it.
        return KuYinRequestAPI.getInstance().getProtocol().getRequestUrl(new IRequestParams<BaseResult>() {
            @Override
            public int getKuyinDomainKey() {
                return 6;
            }

            @Override
            public String getRequestMethod() {
                return "POST";
            }

            @Override
            public String getRequestName() {
                return UPLOAD_SERVICE;
            }

            @Override
            public byte[] getRequestBody() {
                return new byte[0];
            }

            @Override
            public BaseResult parseResult(byte[] data) {
                return null;
            }
        }) + "?";
    }

    private void upload(File file) {
        // A missing or empty file shows the failure toast before any waiting dialog appears, so
        // fail is not used here.
        if (!file.exists() || file.length() == 0) {
            Toast.makeText(mContext, R.string.biz_user_head_portrait_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any earlier upload or modify request is cancelled first, so only the latest chain is
        // tracked.
        cancelRequest();
        // The cast picks the OnCancelListener overload of showWaitingDialog for the null argument.
        mFragment.showWaitingDialog((android.content.DialogInterface.OnCancelListener) null);
        FileUploadItem item = new FileUploadItem("head_portrait", uploadUrl(), file);
        mUploader = new MultiFileUploader("head_portrait", new OnUploadListener() {
            @Override
            public void onUploadComplete(String uploaderId, BaseResult result, FileUploadItem... items) {
                // Clearing the handle keeps cancelRequest from cancelling a finished upload.
                mUploader = null;
                // Takes the URL from the uploaded item first and falls back to the
                // FileUploadResult's mFileUrl when the item has none.
                String url = items.length > 0 ? items[0].mFileUrl : null;
                if (TextUtils.isEmpty(url) && result instanceof FileUploadResult) {
                    url = ((FileUploadResult) result).mFileUrl;
                }
                // Submits only when an item exists, its mUploadState equals 1 and a URL was found;
                // anything else counts as a failure.
                if (items.length > 0 && items[0].mUploadState == 1 && !TextUtils.isEmpty(url)) {
                    submit(url);
                } else {
                    fail();
                }
            }

            @Override
            public void onUploadError(String uploaderId, int errorCode, String msg, FileUploadItem... items) {
                mUploader = null;
                fail();
            }

            @Override
            public void onUploadProgress(String uploaderId, long currentSize, long totalSize, long speed,
                                         FileUploadItem... items) {
            }
        }, mExecutor, item);
        mUploader.startUpload();
    }

    private void submit(final String picUrl) {
        ModifyUserInfoRequest.Builder builder = ModifyUserInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Besides the base request params, only the picture URL is set.
        builder.setUsrpic(picUrl);
        mModifyRequest = KuYinRequestAPI.getInstance().request(new ModifyUserInfoParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mModifyRequest = null;
                        if (result != null && result.requestSuccess()) {
                            // The cached user gets the new URL and is saved before the edit page
                            // is told to refresh.
                            User user = UserMgr.getInstance().getUser();
                            if (user != null) {
                                user.usrPic = picUrl;
                                UserMgr.getInstance().saveUserInfo(mContext, user, true);
                            }
                            mFragment.dismissWaitingDialog();
                            Toast.makeText(mContext, R.string.biz_user_modify_success, Toast.LENGTH_SHORT).show();
                            if (mUpdateAccountImpl != null) {
                                // The tag tells the edit page which row changed.
                                mUpdateAccountImpl.onUpdateData("edit_head_portrait");
                            }
                            // Closes the chooser dialog if it is still open.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        } else {
                            fail();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mModifyRequest = null;
                        fail();
                    }
                }, null);
    }

    /**
     * Common end of every failure after the waiting dialog is shown: it hides the dialog and shows
     * the failure toast.
     */
    private void fail() {
        mFragment.dismissWaitingDialog();
        Toast.makeText(mContext, R.string.biz_user_head_portrait_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Aborts whichever of the upload and the modify request is still pending and clears its
     * handle; with neither pending it does nothing.
     */
    public void cancelRequest() {
        if (mUploader != null) {
            mUploader.cancel();
            mUploader = null;
        }
        if (mModifyRequest != null) {
            mModifyRequest.cancel();
            mModifyRequest = null;
        }
    }
}
