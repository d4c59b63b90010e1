/*
 * Keeps up to nine picked photo paths and shows them as a horizontal strip of square cells,
 * followed by an add cell. Tapping the add cell opens the gallery picker. The picked image is
 * copied into the release directory, its path is appended, and rebuild redraws the strip from the
 * list. The list survives recreation through the saved-state bundle, and getPhotos hands out a
 * copy of it.
 */
package com.iflytek.ui.ringshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.utility.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 铃声秀的配图：从相册选图（请求码 3380），图片复制进发布目录后以本地路径交给发布任务。
 * 参数 "defimg" 是还没有选图时显示的默认图地址。
 */
public class RingShowPhotosFragment extends Fragment implements View.OnClickListener {

	/**
	 * The code the picker is started with, and the only request code onActivityResult accepts.
	 */
	public static final int REQUEST_PICK_PHOTO = 3380;
	/**
	 * At nine photos the add cell is left out and further picks are not added.
	 */
	private static final int MAX_PHOTOS = 9;

	/**
	 * Absolute paths of the copies in the release directory, in pick order; these paths are what
	 * the strip is drawn from.
	 */
	private final ArrayList<String> mPhotos = new ArrayList<String>();
	private LinearLayout mStrip;
	private View mAddView;
	private ImageView mDefaultView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the earlier picks come back from the saved bundle, so the first rebuild
		// already shows them.
		if (savedInstanceState != null) {
			ArrayList<String> saved = savedInstanceState.getStringArrayList("photos");
			if (saved != null) {
				mPhotos.addAll(saved);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
		mStrip = new LinearLayout(inflater.getContext());
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		scroll.addView(mStrip);

		// The default image shows only while nothing is picked; without the argument there is no
		// placeholder at all.
		String defImg = getArguments() != null ? getArguments().getString("defimg") : null;
		if (defImg != null) {
			mDefaultView = newCell();
			ImageLoader.load(mDefaultView, defImg);
		}
		TextView add = new TextView(inflater.getContext());
		add.setText("+");
		add.setTextSize(30);
		add.setGravity(Gravity.CENTER);
		add.setBackgroundColor(0xFFEEEEEE);
		add.setOnClickListener(this);
		// The add cell is created once and is added again by every rebuild after removeAllViews
		// detaches it.
		mAddView = add;
		rebuild();
		return scroll;
	}

	private ImageView newCell() {
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	/**
	 * Redraws the strip from mPhotos: the placeholder when the list is empty, one cell per path,
	 * then the add cell while under the limit. For example, three photos give three cells plus the
	 * add cell; nine give nine cells and no add cell.
	 */
	private void rebuild() {
		mStrip.removeAllViews();
		// Converts 80 dp and 4 dp to pixels: at density 2.0 a cell is 160 px square with 8 px
		// margins.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(margin, margin, margin, margin);
		if (mPhotos.isEmpty() && mDefaultView != null) {
			mStrip.addView(mDefaultView, lp);
		}
		for (String path : mPhotos) {
			ImageView iv = newCell();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of each side, so a 4000×3000 file yields a 1000×750 bitmap; a
			// file that fails to decode leaves an empty cell.
			opts.inSampleSize = 4;
			Bitmap bmp = BitmapFactory.decodeFile(path, opts);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
			}
			// Each child gets its own copy of the layout parameters.
			mStrip.addView(iv, new LinearLayout.LayoutParams(lp));
		}
		if (mPhotos.size() < MAX_PHOTOS) {
			mStrip.addView(mAddView, new LinearLayout.LayoutParams(lp));
		}
	}

	/** 已选图片的本地路径；一张都没选时为 null */
	public ArrayList<String> getPhotos() {
		// Callers get a copy, so changes to it never reach mPhotos.
		return mPhotos.isEmpty() ? null : new ArrayList<String>(mPhotos);
	}

	@Override
	public void onClick(View v) {
		if (v == mAddView) {
			Activity activity = getActivity();
			// Only the release activity receives the click statistic; any other host skips it but
			// still opens the picker.
			if (activity instanceof ReleaseRingShowActivity) {
				((ReleaseRingShowActivity) activity).statPhotoClick();
			}
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// 由 Activity 发起，结果经它转回 onActivityResult
			activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code, or a result without a URI changes nothing.
		if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		// A failed copy or a full list both leave the photo list unchanged.
		String path = copyToReleaseDir(data.getData());
		if (path != null && mPhotos.size() < MAX_PHOTOS) {
			mPhotos.add(path);
			// The view may not exist yet when the result arrives; in that case the next
			// onCreateView builds the strip from mPhotos.
			if (mStrip != null) {
				rebuild();
			}
		}
	}

	/** 把选中的图片复制进发布目录，返回文件路径；失败返回 null */
	private String copyToReleaseDir(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(RingDirHelper.getReleaseDir());
			// Creates the release directory if it is missing; if that fails, nothing is copied.
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			// The file is always named photo_ plus the current time in milliseconds, with a .jpg
			// suffix whatever the source format.
			File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
			in = getActivity().getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time until read reports the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed whether the copy finished, failed, or returned early.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("photos", mPhotos);
	}
}
