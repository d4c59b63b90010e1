/*
 * Pairs a result code with the matched show. For NOT_FOUND and SWITCH_OFF the bean is null; for
 * FILE_MISSING it is the incomplete show.
 */
package com.iflytek.phoneshow.netshow;

/**
 * 按来电号码查找网络秀的结果：errorCode 为 ERROR_NONE 时 netShowBean 可用
 */
public class NetPhoneShowStatus {
    public static final int ERROR_NONE = 0;
    /** 该号码没有已下载的网络秀 */
    public static final int ERROR_NOT_FOUND = 1;
    /** 关闭了"显示他人的网络秀" */
    public static final int ERROR_SWITCH_OFF = 2;
    /** 网络秀的文件不完整 */
    public static final int ERROR_FILE_MISSING = 3;

    public int errorCode;
    public NetShowBean netShowBean;

    public NetPhoneShowStatus(int errorCode, NetShowBean netShowBean) {
        this.errorCode = errorCode;
        this.netShowBean = netShowBean;
    }
}
