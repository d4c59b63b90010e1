/*
 * Concrete row binding for biz_diyring_video_bgm_item that tracks one dirty bit per variable plus
 * one bit for a full invalidation. Setters OR in their bit and request a rebind. executeBindings
 * snapshots and clears the bits under the lock, refreshes videoNameTv when the video or full bit
 * is set, and attaches the two click listeners only on a full pass. Clicks come back into
 * _internalCallbackOnClick, which reads the current fields at click time and calls the presenter.
 */
package com.iflytek.kuyin.bizdiyring.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.kuyin.bizdiyring.BR;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizdiyring.generated.callback.OnClickListener;
import com.iflytek.kuyin.bizdiyring.videobgm.VideoBgmListPresenter;

public class BizDiyringVideoBgmItemBindingImpl extends BizDiyringVideoBgmItemBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the four views with no expression are looked up by id, at slots 4 to 7. Slots 1 to
        // 3 (setRingTv, renameTv, videoNameTv) are filled by mapBindings from the views' tags,
        // which the constructor then clears.
        sViewsWithIds.put(R.id.thumb_sdv, 4);
        sViewsWithIds.put(R.id.play_ring_tv, 5);
        sViewsWithIds.put(R.id.line, 6);
        sViewsWithIds.put(R.id.duration_pb, 7);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback1;

    public BizDiyringVideoBgmItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public BizDiyringVideoBgmItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[7]
            , (View) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (SimpleDraweeView) bindings[4]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.renameTv.setTag(null);
        this.setRingTv.setTag(null);
        this.videoNameTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4 instead of OR-ing it in, which drops the variable bits. That loses
                // nothing, because 0x4 alone passes both checks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on BR ids, and an id that matches neither variable returns false. A value of
        // the wrong type fails with ClassCastException at the cast.
        if (BR.localvideo == variableId) {
            setLocalvideo((LocalVideo) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((VideoBgmListPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocalvideo(@Nullable LocalVideo Localvideo) {
        this.mLocalvideo = Localvideo;
        synchronized(this) {
            // Marks only the video bit. After the first pass dirtyFlags is 0x1, so 0x1 & 0x5
            // refreshes the name text, while 0x1 & 0x4 is 0 and the listeners are left as they
            // are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.localvideo);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable VideoBgmListPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // A presenter change on its own (0x2) matches neither mask in executeBindings, so no
            // view is touched. The click handlers pick up the new presenter the next time they
            // run.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LocalVideo localvideo = mLocalvideo;
        String localvideoDisplayName = null;
        VideoBgmListPresenter presenter = mPresenter;

        // With a null video, localvideoDisplayName stays null, and that null is what setText
        // receives.
        if ((dirtyFlags & 0x5L) != 0) {
                if (localvideo != null) {
                    // read localvideo.displayName
                    localvideoDisplayName = localvideo.displayName;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.renameTv.setOnClickListener(mCallback2);
            this.setRingTv.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.videoNameTv, localvideoDisplayName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter
                VideoBgmListPresenter presenter = mPresenter;
                // localvideo
                LocalVideo localvideo = mLocalvideo;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                // Only the presenter is checked, not the video, so a null mLocalvideo still
                // reaches clickSetRing.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.clickSetRing(localvideo);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter
                VideoBgmListPresenter presenter = mPresenter;
                // localvideo
                LocalVideo localvideo = mLocalvideo;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.clickRename(localvideo);
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): localvideo
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    flag mapping end*/
}
