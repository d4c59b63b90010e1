/*
 * Lists photo folders in a plain ListView built in code. It groups the host SelectPhotoActivity's
 * allPhotos by folder id, in the order each folder first appears, and shows each folder's first
 * photo as a cover with its name and count. Tapping a row hands that folder's id to the host's
 * showPhotos. The folder list is rebuilt only when the view is created, so photos loaded later
 * appear only after the next onCreateView.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册目录页：按文件夹列出选图界面读到的全部照片（封面、名字、张数），点一个文件夹进入它的照片
 */
public class AlbumFragment extends Fragment {

    /**
     * id is the grouping key, name comes from the folder's first photo, and photos keep their
     * input order.
     */
    static final class Folder {
        String id;
        String name;
        final List<MediaItem> photos = new ArrayList<MediaItem>();
    }

    /**
     * This list backs the adapter: row i shows folder i.
     */
    final List<Folder> folders = new ArrayList<Folder>();
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // Folders are loaded before the adapter is set, so the first layout already has them.
        loadFolders();
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must be a SelectPhotoActivity, because the cast throws otherwise.
                SelectPhotoActivity host = (SelectPhotoActivity) getActivity();
                if (host != null && position < folders.size()) {
                    // This passes the same key used for grouping, including the substitute used
                    // for a null folderId.
                    host.showPhotos(folders.get(position).id);
                }
            }
        });
        return listView;
    }

    private void loadFolders() {
        folders.clear();
        SelectPhotoActivity host = (SelectPhotoActivity) getActivity();
        // With no host or no photo list, the folder list stays empty and the ListView shows no
        // rows.
        if (host == null || host.allPhotos == null) {
            return;
        }
        // LinkedHashMap keeps the folders in first-seen order; a plain HashMap would not keep the
        // row order.
        LinkedHashMap<String, Folder> map = new LinkedHashMap<String, Folder>();
        for (MediaItem item : host.allPhotos) {
            // Photos with a null folder id all share one group under an empty-string key.
            String key = item.folderId == null ? "" : item.folderId;
            Folder f = map.get(key);
            if (f == null) {
                f = new Folder();
                f.id = key;
                // The name is taken from the first photo seen in the folder, and later photos'
                // names are not checked.
                f.name = item.folderName;
                map.put(key, f);
            }
            // Example: photos in folders A, B, A give two rows, A (2) and then B (1).
            f.photos.add(item);
        }
        folders.addAll(map.values());
    }

    final class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is 64 dp converted to pixels. Example: at density 3 that gives size 192, so
            // the cover is 192 px, the row padding is 32 px sideways and 24 px vertically, and the
            // text is indented by 48 px.
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            LinearLayout row;
            // A recycled row is reused. The code below relies on its children being the image at
            // index 0 and the text at index 1, as they are built here.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(size / 6, size / 8, size / 6, size / 8);
                ImageView cover = new ImageView(parent.getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(parent.getContext());
                name.setTextColor(0xff333333);
                name.setTextSize(15);
                name.setPadding(size / 4, 0, 0, 0);
                name.setGravity(android.view.Gravity.CENTER_VERTICAL);
                row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
            }
            Folder f = folders.get(position);
            // The cover is decoded from the folder's first photo every time a row is bound, and an
            // empty folder clears the image.
            Bitmap thumb = f.photos.isEmpty() ? null : CropTask.decode(f.photos.get(0).path, 128);
            ((ImageView) row.getChildAt(0)).setImageBitmap(thumb);
            ((TextView) row.getChildAt(1)).setText(f.name + "（" + f.photos.size() + "）");
            return row;
        }
    }
}
