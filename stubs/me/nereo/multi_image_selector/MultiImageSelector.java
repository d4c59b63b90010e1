// Stand-in for the open-source multi-image picker me.nereo.multi_image_selector (MultiImageSelector,
// not served by Maven Central; no other registry is reachable here): the builder the callers use
// (create().origin(list).showCamera(b).start(activity, requestCode)). It opens
// MultiImageSelectorActivity, which returns the picked image paths to onActivityResult as the
// string list extra EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    private ArrayList<String> mOrigin = new ArrayList<String>();
    private boolean mShowCamera = true;
    private int mMaxCount = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** already picked paths, shown checked */
    public MultiImageSelector origin(ArrayList<String> origin) {
        mOrigin = origin != null ? origin : new ArrayList<String>();
        return this;
    }

    public MultiImageSelector showCamera(boolean showCamera) {
        mShowCamera = showCamera;
        return this;
    }

    public MultiImageSelector count(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mOrigin);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
