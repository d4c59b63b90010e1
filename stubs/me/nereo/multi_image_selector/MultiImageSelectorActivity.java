// Stand-in for the open-source multi-image picker me.nereo.multi_image_selector (not served by any
// reachable registry): its picking screen. Lists the MediaStore images, newest first, with a
// camera row first when EXTRA_SHOW_CAMERA is set (a shot is saved as a new MediaStore image and
// returned as the only pick); "OK" returns the checked paths (at most EXTRA_SELECT_COUNT) as the
// string list extra EXTRA_RESULT with RESULT_OK.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images as a plain checklist of file paths, unlike the library's grid of thumbnails
 * with a folder filter.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";

    private static final int REQUEST_CAMERA = 100;
    private static final String CAMERA_ROW = "[camera]";

    private final ArrayList<String> mRows = new ArrayList<String>();
    private ListView mList;
    private int mMaxCount;
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)) {
            mRows.add(CAMERA_ROW);
        }
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                if (c.getString(0) != null) {
                    mRows.add(c.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mRows));
        ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        for (int i = 0; origin != null && i < mRows.size(); i++) {
            mList.setItemChecked(i, origin.contains(mRows.get(i)));
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CAMERA_ROW.equals(mRows.get(position))) {
                    mList.setItemChecked(position, false);
                    openCamera();
                }
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<String>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                // Checking more rows than EXTRA_SELECT_COUNT is allowed here, and the extra rows
                // are dropped only on OK, keeping the first rows in list order. For example, with
                // a limit of 9 and 12 rows checked, the 9 newest images go back. The library
                // instead refuses the tenth check and shows a message.
                for (int i = 0; i < mRows.size() && picked.size() < mMaxCount; i++) {
                    if (checked != null && checked.get(i) && !CAMERA_ROW.equals(mRows.get(i))) {
                        picked.add(mRows.get(i));
                    }
                }
                finishWith(picked);
            }
        });
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok);
        setContentView(root);
    }

    private void openCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "multi_image_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraUri != null) {
            Cursor c = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try {
                if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).isFile()) {
                    ArrayList<String> picked = new ArrayList<String>();
                    picked.add(c.getString(0));
                    finishWith(picked);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    private void finishWith(ArrayList<String> picked) {
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT, picked);
        setResult(RESULT_OK, result);
        finish();
    }
}
