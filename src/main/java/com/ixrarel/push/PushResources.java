/*
 * Integer resource ids for push-related strings, kept as constants in a nested StringIds class.
 */
package com.ixrarel.push;

/**
 * 推送模块用到的字符串资源 id
 */
public final class PushResources {

    public static final class StringIds {
        public static final int hwpush_ability_value = 0x7f0a009f;
        public static final int mipush_set_alias_fail = 0x7f0a00b9;
        public static final int mipush_unset_alias_fail = 0x7f0a00ba;

        /**
         * 个推设置别名结果回调
         */
        public static final int getui_settag_error_count = 0x7f0a0090;
        public static final int getui_settag_error_exception = 0x7f0a0091;
        public static final int getui_settag_error_frequency = 0x7f0a0092;
        public static final int getui_settag_error_null = 0x7f0a0093;
        public static final int getui_settag_error_repeat = 0x7f0a0094;
        public static final int getui_settag_error_unbind = 0x7f0a0095;
        public static final int getui_settag_success = 0x7f0a0096;
    }
}
