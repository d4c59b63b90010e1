/*
 * Offers a camera-or-gallery choice in a dialog and turns the chosen image into a bitmap handed to
 * an OnSelectListener. Either choice first names a timestamped .jpg under the crop image
 * directory, keeps it in mCurPicFile, and starts an activity for result through the context, which
 * must be an Activity. The host has to forward its results to onActivityResult. That method sends
 * capture results, and most pick results, to CropImageActivity using the same file path, then
 * decodes the cropped file and reports it. mCurPicFile is the only state linking a launch to its
 * later results.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.crop.CropImageActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.internal.PlatformCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SelectCamaraOrPicBrowserDialog extends BaseDialog implements
		View.OnClickListener {
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
	 * three values must stay distinct.
	 */
	public static final int TAKE_BIG_PICTURE = 501;
	
	public static final int CROP_BIG_PICTURE = 502;
	
	public static final int CHOOSE_BIG_PICTURE = 503;
	
	private View mRoot;

	private View mSelectCamara;
	
	private View mSelectPicBrowser;
	
	private View mCancel;
	
	private OnSelectListener mListener;
	
	private Context mContext;
	
	/**
	 * Shared between the launch methods and onActivityResult; null until a camera or gallery
	 * choice is made, and each choice replaces it with a new timestamped name.
	 */
	private File mCurPicFile = null;
	
	/**
	 * Crop output size, overwritten by the constructor arguments; 100 is only the field default.
	 */
	private int mPicWidth = 100;
	
	private int mPicHeight = 100;

	public SelectCamaraOrPicBrowserDialog(Context context, String title,int widthFor720p,int heightFor720p) {
		super(context, 8,R.style.dialog_pop_anim);
		// Kept for the later casts to Activity, so any camera or gallery launch fails into a toast
		// unless this is an Activity.
		mContext = context;
		mPicWidth = widthFor720p;
		mPicHeight = heightFor720p;
		createDialog();
	}

	public void setListener(OnSelectListener listener) {
		mListener = listener;
	}

	@SuppressLint("InflateParams")
	private void createDialog() {
		Context context = MyApplication.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(com.iflytek.ringdiyclient.R.layout.select_camara_or_picbrowser_dialog, null);
		mRoot = view.findViewById(com.iflytek.ringdiyclient.R.id.root);
		mRoot.setOnClickListener(this);
		mSelectCamara = view.findViewById(com.iflytek.ringdiyclient.R.id.select_camara);
		mSelectPicBrowser = view.findViewById(com.iflytek.ringdiyclient.R.id.select_pic_browser);
		mCancel = view.findViewById(com.iflytek.ringdiyclient.R.id.select_cancel);
		mSelectCamara.setOnClickListener(this);
		mSelectPicBrowser.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		setContentView(view);
		// Touches outside do not close the dialog, but the back key still does.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		// With no listener nothing could receive the image, so any click only closes the dialog.
		if (mListener == null) {
			dismiss();
			return;
		}
		// Clicks on the root and cancel views match no case and reach only the dismiss below.
		switch (v.getId()) {
		case com.iflytek.ringdiyclient.R.id.select_camara:
			getPicFromCapture();
			break;
		case com.iflytek.ringdiyclient.R.id.select_pic_browser:
			// The activity is launched before the dialog is dismissed; the result still arrives
			// through the host's onActivityResult.
			getPicFromContent(1, 1, mPicWidth, mPicHeight);
			break;
		}
		dismiss();
	}
	
	@Override
	public final void toast(int res) {
		if(mContext != null){
			Toast.makeText(mContext,res,Toast.LENGTH_LONG).show();
		}
	}
	
	private void getPicFromCapture() {
		String status = Environment.getExternalStorageState();
		// The photo is written to external storage, so without mounted media no file is named and
		// a tip is shown instead.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
	        StoragePaths sp = StoragePaths.getInstance();
	        String dir = sp.getCropImgDir();
	        String filename = getPhotoFileName();
	        mCurPicFile = new File(dir,filename);
	        try{
	        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	// EXTRA_OUTPUT makes the camera write the full-size photo to mCurPicFile instead
	        	// of returning a thumbnail in the result data.
	        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurPicFile));
	        	((Activity)mContext).startActivityForResult(intent, TAKE_BIG_PICTURE);
	        } catch (Exception e) {
	        	// Reached when no camera app can handle the intent or mContext is not an Activity,
	        	// since both throw Exception subclasses.
	        	toast(com.iflytek.ringdiyclient.R.string.cant_open_camera);
	        }
	    } else {
	    	toast(com.iflytek.ringdiyclient.R.string.sd_inexistence_tips);
	    }
	}
	
	@SuppressLint("InlinedApi")
	private void getPicFromContent(int aspectX, int aspectY, int outputX, int outputY) {
	    try {
	    	Intent intent = getPhotoPickIntent(aspectX,aspectY,outputX,outputY);
	    	((Activity)mContext).startActivityForResult(intent, CHOOSE_BIG_PICTURE);
	    } catch (Exception e) {
	    	toast(com.iflytek.ringdiyclient.R.string.cant_open_DCIM);
	    }
	}
	
	@SuppressLint("InlinedApi")
	public final Intent getPhotoPickIntent(int aspectX, int aspectY, int outputX, int outputY) {
		StoragePaths sp = StoragePaths.getInstance();
        String dir = sp.getCropImgDir();
        String filename = getPhotoFileName();
        // The picker gets no output path, but this fresh file becomes the crop target in
        // onActivityResult.
        mCurPicFile = new File(dir,filename);
		Intent intent;
		// onActivityResult branches on the same PlatformCompat flag, so both places must agree on
		// which intent was sent.
		if(!PlatformCompat.useGetContent()){
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			intent = new Intent(Intent.ACTION_PICK,uri);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT,null);
			intent.setType("image/*");
		}
		return intent;
	}
	
	private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Produces names like IMG_yyyyMMdd_HHmmss.jpg from the current time, so two calls within
        // the same second produce the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".jpg";
    }
	
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Cancelled or failed results are ignored, and mCurPicFile stays as it was.
		if (resultCode != Activity.RESULT_OK) return;
		if (requestCode == TAKE_BIG_PICTURE) {
			if (mCurPicFile == null) {
				toast(com.iflytek.ringdiyclient.R.string.start_crop_failed);
			} else {
				// Camera result: there is no source Uri, so the crop works directly on the
				// captured file path.
				startCropImage(mPicWidth,mPicHeight,null,mCurPicFile.getAbsolutePath(),CROP_BIG_PICTURE);
			}
		} else if (requestCode == CHOOSE_BIG_PICTURE) {
			if (mCurPicFile == null) {
				toast(com.iflytek.ringdiyclient.R.string.start_crop_failed);
			} else {
				// GET_CONTENT result: the returned content Uri is the crop input and mCurPicFile
				// the output.
				if (PlatformCompat.useGetContent()) {
					Uri selectPicUri = data.getData();
					startCropImage(mPicWidth,mPicHeight,selectPicUri,mCurPicFile.getAbsolutePath(),CROP_BIG_PICTURE);
				} else {
					
					// ACTION_PICK result: if the target file already decodes, it is delivered
					// without cropping; otherwise the picked Uri is sent to the crop screen.
					Bitmap bitmap = decodeUriAsBitmap(mContext, Uri.fromFile(mCurPicFile));
					if (bitmap != null) {
						if (mListener != null)
							mListener.onSelectPicSuccess(bitmap,mCurPicFile.getAbsolutePath());
					} else {
						if(data != null) {
							Uri selectPicUri = data.getData();
							startCropImage(mPicWidth,mPicHeight,selectPicUri,mCurPicFile.getAbsolutePath(),CROP_BIG_PICTURE);
						}
					}
				}
			}
		} else if (requestCode == CROP_BIG_PICTURE) {
			if (mCurPicFile == null) {
				toast(com.iflytek.ringdiyclient.R.string.start_crop_failed);
			} else {
				// The crop screen wrote into mCurPicFile; if decoding yields null, the listener is
				// not called.
				Bitmap bitmap = decodeUriAsBitmap(mContext, Uri.fromFile(mCurPicFile));
				if (mListener != null && (bitmap != null))
					mListener.onSelectPicSuccess(bitmap,mCurPicFile.getAbsolutePath());
			}
		}
	}
	
	private void startCropImage(int width,int height,Uri uri,String filepath,int requestCode) {
		CropImageActivity.start((Activity)mContext, width,height,uri,filepath,filepath,requestCode);
	}
	
	public interface OnSelectListener {
		void onSelectPicSuccess(Bitmap bitmap,String filePath);
	}
	
	/**
	 * Decodes the image at full size as ARGB_8888. On OutOfMemoryError it closes the stream,
	 * reopens the Uri and decodes again at 1/4 width and height. It returns null if the Uri cannot
	 * be opened or the second decode also runs out of memory.
	 */
	public static Bitmap decodeUriAsBitmap(Context context,Uri uri) {
		Bitmap bitmap = null;
		ContentResolver contentResolver = context.getContentResolver();
		InputStream in = null;
		boolean outOfMemory = false;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// These two flags let older platforms reclaim the pixel memory; newer platforms ignore
			// them.
			options.inPurgeable = true;
			options.inInputShareable = true;

			in = contentResolver.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in,null,options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e){
			// retry with a smaller sample size, only if the stream could be opened
			outOfMemory = in != null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The stream is reopened because the first one was partly read and then closed.
		if (outOfMemory) {
			in = null;
			try {
				in = contentResolver.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// Sample size 4 cuts each side by 4, for example 4000x3000 to 1000x750, about 48
				// MB down to 3 MB at 4 bytes per pixel.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e){
				// still too large, give up
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
}
