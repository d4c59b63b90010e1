/*
 * Gives the search result pages int constants for layouts, strings, view ids, drawables and
 * colours. They are grouped in nested holder classes by resource kind, and each constant equals
 * the matching id in R, so callers can use either one.
 */
package com.iflytek.kuyin.bizsearch;

/**
 * The search module's resources under the names its result pages import (Res.ResLayout,
 * Res.ResString, ...): each entry is the id of the same name in R.
 */
public final class Res {

    /**
     * Private so the holder is never instantiated. Only its nested classes carry values.
     */
    private Res() {
    }

    /**
     * Layout ids, including the ring item layout and the fault-tolerant ring result layout.
     */
    public static final class ResLayout {
        public static final int biz_rb_item_ring = R.layout.biz_rb_item_ring;
        public static final int biz_search_fragment_mv_result = R.layout.biz_search_fragment_mv_result;
        public static final int biz_search_fragment_ring_result = R.layout.biz_search_fragment_ring_result;
        public static final int biz_search_fragment_ring_result_for_mv = R.layout.biz_search_fragment_ring_result_for_mv;
        public static final int biz_search_fragment_user_fragment = R.layout.biz_search_fragment_user_fragment;
        public static final int biz_search_ringresult_faulttolerant = R.layout.biz_search_ringresult_faulttolerant;
    }

    /**
     * Besides the search tips, it reaches the lib_view_ load and network failure texts through
     * this module's R.
     */
    public static final class ResString {
        public static final int biz_search_mv_empty_tip = R.string.biz_search_mv_empty_tip;
        public static final int biz_search_ring_empty_tip = R.string.biz_search_ring_empty_tip;
        public static final int biz_search_ring_feedback = R.string.biz_search_ring_feedback;
        public static final int biz_search_ringsearch_faulttolerant = R.string.biz_search_ringsearch_faulttolerant;
        public static final int biz_search_search_word_empty_hint = R.string.biz_search_search_word_empty_hint;
        public static final int biz_search_user_empty_tip = R.string.biz_search_user_empty_tip;
        public static final int lib_view_load_fail_tip = R.string.lib_view_load_fail_tip;
        public static final int lib_view_net_fail_tip = R.string.lib_view_net_fail_tip;
    }

    /**
     * View ids that are looked up inside those layouts.
     */
    public static final class ResId {
        public static final int confirm_tv = R.id.confirm_tv;
        public static final int diy_ring_btn = R.id.diy_ring_btn;
        public static final int empty_layout = R.id.empty_layout;
        public static final int empty_tips_tv = R.id.empty_tips_tv;
        public static final int mv_empty_tips_tv = R.id.mv_empty_tips_tv;
        public static final int mv_search_result_empty_layout = R.id.mv_search_result_empty_layout;
        public static final int recom_hot_word_gv = R.id.recom_hot_word_gv;
        public static final int recom_hot_word_tv = R.id.recom_hot_word_tv;
        public static final int ring_feedback_tv = R.id.ring_feedback_tv;
    }

    /**
     * Failure icons, named in the same way as the lib_view_ failure texts.
     */
    public static final class ResDrawable {
        public static final int lib_view_icon_load_failed = R.drawable.lib_view_icon_load_failed;
        public static final int lib_view_icon_network_error = R.drawable.lib_view_icon_network_error;
    }

    /** Colours. */
    public static final class ResMisc {
        /**
         * Both entries are divider colour ids read from R.color.
         */
        public static final int biz_search_mv_result_divider = R.color.biz_search_mv_result_divider;
        public static final int core_biz_item_divider = R.color.core_biz_item_divider;
    }
}
