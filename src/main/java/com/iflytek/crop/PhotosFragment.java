/*
 * Shows one folder's photos in a four-column grid hosted by SelectPhotoActivity. On resume, if the
 * list is still empty, it fills photoList and photoMap from the host's allPhotos for folderId. It
 * reuses the SelectablePhoto objects of already-selected crop items, so those cells share
 * selection state with the host. Thumbnails are decoded when a cell is bound and cached by path. A
 * tap flips a mark only when host.addItem accepts it, and updatePhotoState lets the host flip a
 * mark from outside.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一个文件夹的照片网格：点一张照片由选图界面加入（或移出）已选，成功时翻转它的选中标记。
 * photoList 为网格中的照片，photoMap 按 id 找照片，photoCache 为缩略图缓存。
 */
public class PhotosFragment extends Fragment {

    private static final int COLUMNS = 4;

    /**
     * newInstance sets this directly and also stores it in the arguments, so onCreateView can
     * recover it when the field is null.
     */
    public String folderId;
    public final ArrayList<SelectablePhoto> photoList = new ArrayList<SelectablePhoto>();
    public final HashMap<String, SelectablePhoto> photoMap = new HashMap<String, SelectablePhoto>();
    public final HashMap<String, Bitmap> photoCache = new HashMap<String, Bitmap>();
    public RecyclerView recyclerView;
    private final GridAdapter gridAdapter = new GridAdapter();

    public static PhotosFragment newInstance(String folderId) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.folderId = folderId;
        Bundle args = new Bundle();
        args.putString("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (folderId == null && getArguments() != null) {
            folderId = getArguments().getString("folderId");
        }
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        recyclerView.setAdapter(gridAdapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens only while the list is empty, so a folder that loaded nothing, or a host
        // not yet ready, is retried on each resume. The notify redraws marks that may have changed
        // while the fragment was paused.
        if (photoList.isEmpty()) {
            loadPhotos();
        }
        gridAdapter.notifyDataSetChanged();
    }

    private void loadPhotos() {
        // The host must be SelectPhotoActivity. Returning early leaves the list empty, so the next
        // onResume tries again.
        SelectPhotoActivity host = (SelectPhotoActivity) getActivity();
        if (host == null || host.allPhotos == null) {
            return;
        }
        photoMap.clear();
        for (MediaItem item : host.allPhotos) {
            if (folderId != null && folderId.equals(item.folderId)) {
                SelectablePhoto p = new SelectablePhoto(item);
                if (host.selectedItems != null) {
                    for (CropItem c : host.selectedItems) {
                        // Photos match selected crop items by path. On the first match, the crop
                        // item's own photo object replaces the new one, so its selected flag is
                        // shared with the host.
                        if (p.path.equals(c.photo.path)) {
                            p = c.photo;
                            break;
                        }
                    }
                }
                photoList.add(p);
                // The id equals the path, so a repeated path overwrites the map entry while the
                // list keeps both objects.
                photoMap.put(p.id, p);
            }
        }
    }

    /**
     * 翻转一张照片的选中标记（它被移出已选，或处理失败）并刷新网格
     */
    public void updatePhotoState(SelectablePhoto photo) {
        if (photo == null) {
            return;
        }
        // The grid's own object for this id may differ from the one passed in. The passed photo is
        // flipped first and its new value copied to the grid's object, so both agree. For example,
        // a copy with selected true becomes false, and so does the grid's photo.
        SelectablePhoto p = photoMap.get(photo.id);
        photo.selected = !photo.selected;
        if (p != null && p != photo) {
            p.selected = photo.selected;
        }
        gridAdapter.notifyDataSetChanged();
    }

    final class GridAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Before layout the parent's width is 0, so the screen width is used instead. Each
            // cell is a quarter of that width, for example 1080 / 4 = 270 pixels, and at least 1.
            int width = parent.getWidth() > 0 ? parent.getWidth()
                    : parent.getResources().getDisplayMetrics().widthPixels;
            return new PhotoViewHolder(new FrameLayout(parent.getContext()), Math.max(1, width / COLUMNS));
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, int position) {
            final SelectablePhoto p = photoList.get(position);
            // A failed decode returns null and is not cached, so it is tried again on the next
            // bind.
            Bitmap thumb = photoCache.get(p.path);
            if (thumb == null) {
                thumb = CropTask.decode(p.path, 160);
                if (thumb != null) {
                    photoCache.put(p.path, thumb);
                }
            }
            holder.bind(p, thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPhotoActivity host = (SelectPhotoActivity) getActivity();
                    // The flag flips only when the host accepts the tap. Passing p itself lets
                    // updateSelection match as long as the holder still shows p.
                    if (host != null && host.addItem(p)) {
                        p.selected = !p.selected;
                        holder.updateSelection(p);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }
    }
}
