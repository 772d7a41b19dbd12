/*
 * Gives the homework module stable names for the layout, view, drawable, color, string and
 * styleable ids it reads, with each field copying the matching field of the app's R. A holder's
 * values are read from R when that nested class is first used, and callers such as PaymentDialog
 * reach ids through these holders. Every name here must exist in R with exactly the same spelling,
 * or the module fails to compile. Adding a resource means adding it to the app's resources and to
 * the matching group below.
 */
package com.torsalio.cn.qthomeworksdk;

import com.ralretec.banbantong.R;

/**
 * 作业模块用到的资源 id，取自应用的 R
 */
public final class Res {

    /** 布局 */
    public static final class LayoutRes {
        /**
         * Layout ids are for setContentView or an inflater; the names keep R's spelling exactly,
         * so copy them as written when adding a layout here.
         */
        public static final int activity_browse_layout = R.layout.activity_browse_layout;
        public static final int activity_error_layout = R.layout.activity_error_layout;
        public static final int activity_errors_record = R.layout.activity_errors_record;
        public static final int activity_homework_report = R.layout.activity_homework_report;
        public static final int activity_member_center = R.layout.activity_member_center;
        public static final int activity_practice_record = R.layout.activity_practice_record;
        public static final int activity_special_exercise_activty = R.layout.activity_special_exercise_activty;
        public static final int current_day_homewokr_item_layout = R.layout.current_day_homewokr_item_layout;
        public static final int error_subject_bottom = R.layout.error_subject_bottom;
        public static final int error_subject_item = R.layout.error_subject_item;
        public static final int home_error_subject_item = R.layout.home_error_subject_item;
        public static final int homework_report_item = R.layout.homework_report_item;
        public static final int hw_footer_view = R.layout.hw_footer_view;
        public static final int hw_header_view = R.layout.hw_header_view;
        public static final int hw_layout_slideshow = R.layout.hw_layout_slideshow;
        /**
         * Any of these layouts handed to PaymentDialog.show must contain views with ids btn_submit
         * and iv_close, because show looks up both and sets click listeners on them without a null
         * check.
         */
        public static final int layout_dialog_basics = R.layout.layout_dialog_basics;
        public static final int layout_dialog_consolidate = R.layout.layout_dialog_consolidate;
        public static final int layout_dialog_summary = R.layout.layout_dialog_summary;
        public static final int practice_record_item = R.layout.practice_record_item;
        public static final int qt_activity_home = R.layout.qt_activity_home;
        public static final int qt_browse_fragment_layout = R.layout.qt_browse_fragment_layout;
        public static final int qt_fragment_home = R.layout.qt_fragment_home;
    }

    /** 控件 */
    public static final class IdRes {
        /**
         * View ids are looked up with findViewById on an inflated layout; one id can appear in
         * several layouts, so a lookup only has meaning within the view tree it searches.
         */
        public static final int btn_look_detail = R.id.btn_look_detail;
        public static final int btn_look_more_error = R.id.btn_look_more_error;
        /**
         * PaymentDialog.show looks up btn_submit for the view that dismisses the dialog and opens
         * QTMemberCenterActivity.
         */
        public static final int btn_submit = R.id.btn_submit;
        public static final int btn_sure = R.id.btn_sure;
        public static final int error_listview = R.id.error_listview;
        public static final int fv_banner = R.id.fv_banner;
        public static final int iv_arrow_header = R.id.iv_arrow_header;
        public static final int iv_back = R.id.iv_back;
        /**
         * PaymentDialog.show looks up iv_close for the view that only dismisses the dialog.
         */
        public static final int iv_close = R.id.iv_close;
        public static final int iv_subject = R.id.iv_subject;
        public static final int linearlayout = R.id.linearlayout;
        public static final int listView = R.id.listView;
        public static final int ll_choice_payment = R.id.ll_choice_payment;
        public static final int ll_error_book = R.id.ll_error_book;
        public static final int ll_homework_report = R.id.ll_homework_report;
        public static final int ll_member_center = R.id.ll_member_center;
        public static final int ll_member_function = R.id.ll_member_function;
        public static final int ll_no_data = R.id.ll_no_data;
        public static final int ll_online_homework = R.id.ll_online_homework;
        public static final int ll_special_exercise = R.id.ll_special_exercise;
        public static final int ll_webView = R.id.ll_webView;
        public static final int lv_error_subject = R.id.lv_error_subject;
        public static final int lv_homework_report = R.id.lv_homework_report;
        public static final int lv_practice_record = R.id.lv_practice_record;
        public static final int lv_special_exercise = R.id.lv_special_exercise;
        public static final int no_data = R.id.no_data;
        public static final int pb_header = R.id.pb_header;
        public static final int progressbar = R.id.progressbar;
        public static final int rb_month = R.id.rb_month;
        public static final int rb_week = R.id.rb_week;
        public static final int report_time = R.id.report_time;
        public static final int report_title = R.id.report_title;
        public static final int rg_choice_report = R.id.rg_choice_report;
        public static final int rl_month = R.id.rl_month;
        public static final int rl_week = R.id.rl_week;
        public static final int scrollView = R.id.scrollView;
        /**
         * Ids here mix camelCase (tvTitle, listView, viewPager) with underscore names; each must
         * match the android:id in the layout XML exactly.
         */
        public static final int tvTitle = R.id.tvTitle;
        public static final int tv_Knowledge = R.id.tv_Knowledge;
        public static final int tv_class_name = R.id.tv_class_name;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_content_explain = R.id.tv_content_explain;
        public static final int tv_descript = R.id.tv_descript;
        public static final int tv_difficulty_info = R.id.tv_difficulty_info;
        public static final int tv_error_count = R.id.tv_error_count;
        public static final int tv_error_des = R.id.tv_error_des;
        public static final int tv_footer = R.id.tv_footer;
        public static final int tv_knowledge_info = R.id.tv_knowledge_info;
        public static final int tv_member_function = R.id.tv_member_function;
        public static final int tv_month = R.id.tv_month;
        public static final int tv_month_time = R.id.tv_month_time;
        public static final int tv_number = R.id.tv_number;
        public static final int tv_receive_time = R.id.tv_receive_time;
        public static final int tv_refresh = R.id.tv_refresh;
        public static final int tv_state_header = R.id.tv_state_header;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_subject = R.id.tv_subject;
        public static final int tv_subject_content = R.id.tv_subject_content;
        public static final int tv_subject_icon = R.id.tv_subject_icon;
        public static final int tv_switch_role = R.id.tv_switch_role;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_total_subject = R.id.tv_total_subject;
        public static final int tv_week = R.id.tv_week;
        public static final int tv_week_time = R.id.tv_week_time;
        public static final int viewPager = R.id.viewPager;
        public static final int webview = R.id.webview;
    }

    /** 轮播图 */
    public static final class DrawableRes {
        /**
         * These are drawable resource ids, not bitmaps; pass them to setImageResource or as the
         * defaultRes and failRes arguments of ImageLoaderHelper.displayImageWithFallback, which
         * take resource ids.
         */
        public static final int banner_empty = R.drawable.banner_empty;
        public static final int found_feature_point = R.drawable.found_feature_point;
        public static final int found_feature_point_cur = R.drawable.found_feature_point_cur;
        public static final int found_feature_white_point = R.drawable.found_feature_white_point;
        public static final int found_feature_white_point_cur = R.drawable.found_feature_white_point_cur;
    }

    /** 科目图标 */
    public static final class Drawable2 {
        /**
         * Another group of R.drawable ids; the split from DrawableRes is only a grouping, and both
         * hold the same kind of value.
         */
        public static final int default_subject_icon = R.drawable.default_subject_icon;
        public static final int icon_biology = R.drawable.icon_biology;
        public static final int icon_chemistry = R.drawable.icon_chemistry;
        public static final int icon_chinese = R.drawable.icon_chinese;
        public static final int icon_default_subject1 = R.drawable.icon_default_subject1;
        public static final int icon_english = R.drawable.icon_english;
        public static final int icon_geography = R.drawable.icon_geography;
        public static final int icon_history = R.drawable.icon_history;
        public static final int icon_mathematics = R.drawable.icon_mathematics;
        public static final int icon_physics = R.drawable.icon_physics;
        public static final int icon_politics = R.drawable.icon_politics;
        public static final int line = R.drawable.line;
    }

    /** 颜色 */
    public static final class ColorRes {
        /**
         * These are color resource ids, not ARGB values; passing one straight to setTextColor or
         * setBackgroundColor paints an unrelated color, so resolve it through Resources.getColor
         * first or use a method that takes a resource id.
         */
        public static final int color_biology = R.color.color_biology;
        public static final int color_chemistry = R.color.color_chemistry;
        public static final int color_chinese = R.color.color_chinese;
        public static final int color_english = R.color.color_english;
        public static final int color_geography = R.color.color_geography;
        public static final int color_history = R.color.color_history;
        public static final int color_mathematics = R.color.color_mathematics;
        public static final int color_physics = R.color.color_physics;
        public static final int color_politics = R.color.color_politics;
        public static final int top_title_bg = R.color.top_title_bg;
        public static final int white = R.color.white;
    }

    /** 文字 */
    public static final class Strings {
        /**
         * String resource ids; resolve them with Context.getString or pass them to setText(int),
         * since the int itself is not the text.
         */
        public static final int error_record_title = R.string.error_record_title;
        public static final int error_special_exercise_title = R.string.error_special_exercise_title;
        public static final int homework_report_str = R.string.homework_report_str;
        public static final int immediate_renewal = R.string.immediate_renewal;
        public static final int look_more_error = R.string.look_more_error;
        public static final int look_more_report = R.string.look_more_report;
        public static final int member_center_str = R.string.member_center_str;
        public static final int open_up_immediately = R.string.open_up_immediately;
        public static final int practic_record_title = R.string.practic_record_title;
        public static final int teacher_month_report = R.string.teacher_month_report;
        public static final int teacher_week_report = R.string.teacher_week_report;
    }

    /** FlashView 的自定义属性 */
    public static final class StyleableRes {
        /**
         * FlashView is the attribute array to pass to obtainStyledAttributes; the FlashView_ ints
         * below are indexes into the resulting TypedArray rather than attribute ids, so they go to
         * getInt, getResourceId and similar getters.
         */
        public static final int[] FlashView = R.styleable.FlashView;
        /**
         * Its value is the position of the effect attribute within the FlashView array, so it
         * shifts whenever attributes are added to or removed from that styleable.
         */
        public static final int FlashView_effect = R.styleable.FlashView_effect;
        public static final int FlashView_flashView_dot_layout = R.styleable.FlashView_flashView_dot_layout;
        public static final int FlashView_flashView_title = R.styleable.FlashView_flashView_title;
        public static final int FlashView_flashView_titleBackground = R.styleable.FlashView_flashView_titleBackground;
    }
}
