/*
 * Opens a detail or list screen for a Colres recommendation entry. Each static method first checks
 * the entry's ids and, if they are set, copies its fields into intent extras and starts the target
 * activity. An AnimationActivity caller gets the slide-in and slide-out transition, and any other
 * Activity gets the plain startActivity. No state is kept between calls, and blank ids turn a call
 * into a no-op.
 */
package com.iflytek.ui.fragment.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.ColumnListActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.EventLogger;

public final class RecommendNavigator {
    public static void openColumnDetail(Activity activity, String fromPid, Colres colres, String tagLoc) {
        // A blank targetid means nothing is launched. colres must be non-null, because its field
        // is read before any check.
        if (!StringUtils.isBlank(colres.targetid)) {
            // The column is rebuilt from the Colres fields, and the whole object goes out under
            // the "category" extra key.
            Column column = new Column();
            column.id = colres.targetid;
            column.name = colres.name;
            column.desc = colres.desc;
            column.starttime = colres.stime;
            column.endtime = colres.etime;
            column.detimg = colres.detimg;
            column.updatetime = colres.updatetime;
            Intent intent = new Intent(activity, ColumnDetailActivity.class);
            intent.putExtra("category", column);
            intent.putExtra("from_pid", fromPid);
            intent.putExtra("tag_loc", tagLoc);
            // The animated overload is only reachable through the AnimationActivity type, so the
            // cast depends on this check.
            if (activity instanceof AnimationActivity) {
                ((AnimationActivity) activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    public static void openCategoryList(Activity activity, String fromPid, Colres colres) {
        if (!StringUtils.isBlank(colres.targetid)) {
            // A blank name is replaced in place with a fixed default, so the caller's colres
            // object keeps the new name after the call.
            if (StringUtils.isBlank(colres.name)) {
                colres.name = "\u70ed\u95e8\u5206\u7c7b";
            }
            // Only a fromPid of exactly "21" logs the extra click event. Any other value,
            // including null, skips it.
            if ("21".equals(fromPid)) {
                EventLogger.onEvent(activity, "choice_original_more_click");
            }
            Category category = new Category();
            category.id = colres.targetid;
            category.name = colres.name;
            Intent intent = new Intent(activity, ColumnListActivity.class);
            intent.putExtra("key_category", category);
            intent.putExtra("from_pid", fromPid);
            if (activity instanceof AnimationActivity) {
                ((AnimationActivity) activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    public static void openKuRingDetail(Activity activity, String tagLoc, Colres colres) {
        // The entry passes if either targetid or authorid is non-blank, but only targetid is sent.
        // With only authorid set, the bundle carries the blank targetid.
        if (!StringUtils.isBlank(colres.targetid) || !StringUtils.isBlank(colres.authorid)) {
            Intent intent = new Intent(activity, KuRingDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("kuring_res_id", colres.targetid);
            // The resource type is fixed at "3". All values travel inside one nested Bundle under
            // "key_item" rather than as top-level extras.
            bundle.putString("kuring_res_type", "3");
            bundle.putString("tag_loc", tagLoc);
            intent.putExtra("key_item", bundle);
            if (activity instanceof AnimationActivity) {
                ((AnimationActivity) activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
