/*
 * Shows the paths of all images in the external media store as a multiple-choice list and reports
 * the checked ones when the done button is pressed. The view is built in code as a list above a
 * button. Paths are loaded once in onCreate into mPaths, which also backs the adapter, so list
 * positions and mPaths indexes match. getSelected relies on that to map checked positions back to
 * paths before the result is posted on the shared event bus.
 */
package com.iflytek.phoneshow.activity.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.services.EventBusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出媒体库中的图片（新的在前），可多选（最多 EXTRA_MAX_COUNT 张，默认 9）；
 * 点完成后以 EventSelectFinish 抛出所选图片路径并关闭。
 */
public class SelectPhotoActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_MAX_COUNT = "extra_max_count";

    /** 选图完成：所选图片的路径，以及选图页面 */
    public static class EventSelectFinish {
        /**
         * The album activity that posted the event; it finishes right after posting.
         */
        public final Context context;
        public final List<String> imageFilePathList;

        public EventSelectFinish(Context context, List<String> imageFilePathList) {
            this.context = context;
            this.imageFilePathList = imageFilePathList;
        }
    }

    private final List<String> mPaths = new ArrayList<String>();
    private ListView mListView;
    private Button mDoneBtn;
    private int mMaxCount;

    public static void startActivity(Context context, int maxCount) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to start into, so Android requires the
            // new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.phoneshow_album_title);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mDoneBtn = new Button(this);
        mDoneBtn.setText(R.string.phoneshow_permission_finish);
        mDoneBtn.setOnClickListener(this);
        // Zero height with weight 1 lets the list take all the space the button leaves.
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mDoneBtn);
        setContentView(root);
        loadImages();
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor or a failing query leaves mPaths empty or partly filled; rows without
            // a path are skipped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    mPaths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 已选路径，按列表顺序，最多 mMaxCount 张 */
    List<String> getSelected() {
        List<String> selected = new ArrayList<String>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // The cap applies in list order, not in the order the user checked items: with a limit of
        // 2 and positions 1, 3 and 5 checked, the paths at 1 and 3 are returned.
        for (int i = 0; i < mPaths.size() && selected.size() < mMaxCount; i++) {
            if (checked != null && checked.get(i)) {
                selected.add(mPaths.get(i));
            }
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        if (v == mDoneBtn) {
            EventBusManager.getEventBusInstance().post(new EventSelectFinish(this, getSelected()));
            finish();
        }
    }
}
