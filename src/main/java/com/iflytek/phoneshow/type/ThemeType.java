package com.iflytek.phoneshow.type;

/**
 * 来电秀主题类型，value 为接口 / theme.json 中的 type 数值
 */
public enum ThemeType {
    UNKNOW(0),
    SIGNLE_IMAGE(1),
    MULTI_IMAGE(2),
    VIDEO(3);

    private final int value;

    ThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 未知的数值返回 UNKNOW */
    public static ThemeType getByValue(int value) {
        for (ThemeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOW;
    }
}
