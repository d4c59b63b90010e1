package com.iflytek.ui.fragment.recommend;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;

/**
 * Opens what a recommend entry points at: a column's detail page, or a web entry or ad's link
 * (in the app's web page when the entry asks for it with linkbrowsetype "1", else in the
 * browser). A null entry, or one without its id or link, opens nothing.
 */
public final class RecommendClickHelper {

    private RecommendClickHelper() {
    }

    /** A column entry: its detail page, tagged with the page it was opened from. */
    public static void openColumn(Activity activity, String tagLoc, Colres colres) {
        if (activity == null || colres == null) {
            return;
        }
        RecommendNavigator.openColumnDetail(activity, "", colres, tagLoc);
    }

    /** A web entry: its link. */
    public static void openWebEntry(Activity activity, String fromPid, Colres colres) {
        openLink(activity, fromPid, colres, null);
    }

    /** An ad entry: its link, tagged with the page it was opened from. */
    public static void openAdPage(Activity activity, String fromPid, Colres colres, String tagLoc) {
        openLink(activity, fromPid, colres, tagLoc);
    }

    private static void openLink(Activity activity, String fromPid, Colres colres, String tagLoc) {
        if (activity == null || colres == null || StringUtils.isEmpty(colres.linkurl)) {
            return;
        }
        if (!"1".equalsIgnoreCase(colres.linkbrowsetype)) {
            UrlOpener.openUrl(activity, colres.linkurl);
            return;
        }
        Intent intent = new Intent(activity, KuRingCordovaActivity.class);
        intent.putExtra("title", colres.name);
        intent.putExtra("link_url", colres.linkurl);
        intent.putExtra("actid", colres.targetid);
        intent.putExtra("sub_title", colres.name);
        intent.putExtra("share_img_url", colres.simg);
        intent.putExtra("from_pid", fromPid);
        if (tagLoc != null) {
            intent.putExtra("tag_loc", tagLoc);
        }
        if (activity instanceof AnimationActivity) {
            ((AnimationActivity) activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            activity.startActivity(intent);
        }
    }
}
