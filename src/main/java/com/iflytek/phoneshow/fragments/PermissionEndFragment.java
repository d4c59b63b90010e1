/*
 * Shows a fixed layout as the closing page of the permission guide.
 */
package com.iflytek.phoneshow.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iflytek.phoneshow.R;

/**
 * 权限引导的最后一页：静态说明，没有操作
 */
public class PermissionEndFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.phoneshow_fragment_permission_end, container, false);
    }
}
