/*
 * Closing page of the permission guide, showing a fixed layout with no logic.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvbase.R;

public class PermissionEndFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against the container.
        View v = inflater.inflate(R.layout.biz_mv_phoneshow_permission_end_layout, null);
        return v;
    }

}
