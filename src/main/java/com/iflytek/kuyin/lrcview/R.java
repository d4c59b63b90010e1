package com.iflytek.kuyin.lrcview;

public final class R {
    public static final class attr {
        public static final int lrcAnimationDuration = 2130968995;
        public static final int lrcCurrentTextColor = 2130968996;
        public static final int lrcDividerHeight = 2130968997;
        public static final int lrcLabel = 2130968998;
        public static final int lrcNormalTextColor = 2130968999;
        public static final int lrcPadding = 2130969000;
        public static final int lrcPlayDrawable = 2130969001;
        public static final int lrcPreTextColor = 2130969002;
        public static final int lrcTextSize = 2130969003;
        public static final int lrcTimeTextColor = 2130969004;
        public static final int lrcTimeTextSize = 2130969005;
        public static final int lrcTimelineColor = 2130969006;
        public static final int lrcTimelineHeight = 2130969007;
        public static final int lrcTimelineTextColor = 2130969008;

        public attr() {
        }
    }

    public static final class color {
        public static final int lrc_current_text_color = 2131099822;
        public static final int lrc_normal_text_color = 2131099823;
        public static final int lrc_time_text_color = 2131099824;
        public static final int lrc_timeline_color = 2131099825;
        public static final int lrc_timeline_text_color = 2131099826;

        public color() {
        }
    }

    public static final class dimen {
        public static final int lrc_divider_height = 2131165390;
        public static final int lrc_drawable_width = 2131165391;
        public static final int lrc_text_size = 2131165392;
        public static final int lrc_time_text_size = 2131165393;
        public static final int lrc_time_width = 2131165394;
        public static final int lrc_timeline_height = 2131165395;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int lrc_play = 2131231139;

        public drawable() {
        }
    }

    public static final class integer {
        public static final int lrc_animation_duration = 2131361806;

        public integer() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689515;
        public static final int lrc_label = 2131690484;

        public string() {
        }
    }

    public static final class styleable {
        public static final int LrcView_lrcAnimationDuration = 0;
        public static final int LrcView_lrcCurrentTextColor = 1;
        public static final int LrcView_lrcDividerHeight = 2;
        public static final int LrcView_lrcLabel = 3;
        public static final int LrcView_lrcNormalTextColor = 4;
        public static final int LrcView_lrcPadding = 5;
        public static final int LrcView_lrcPlayDrawable = 6;
        public static final int LrcView_lrcPreTextColor = 7;
        public static final int LrcView_lrcTextSize = 8;
        public static final int LrcView_lrcTimeTextColor = 9;
        public static final int LrcView_lrcTimeTextSize = 10;
        public static final int LrcView_lrcTimelineColor = 11;
        public static final int LrcView_lrcTimelineHeight = 12;
        public static final int LrcView_lrcTimelineTextColor = 13;
        public static final int[] LrcView = new int[]{2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008};

        public styleable() {
        }
    }
}
