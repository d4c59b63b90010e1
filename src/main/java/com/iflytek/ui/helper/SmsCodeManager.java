package com.iflytek.ui.helper;

import com.iflytek.utility.SmsMonitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动读取短信验证码：start 之后收到的验证码短信，取出其中的数字验证码交给当前的 SmsCodeListener 填写。
 * 短信的变化由 smsObserver（收件箱监听）报来；clear 停止读取并丢掉已读到的验证码。
 */
public final class SmsCodeManager implements SmsMonitor.MessageMatcher {

    /** The screen that fills in the code. */
    public interface SmsCodeListener {
        void setRandomCode(String code);
    }

    /** A code is a run of 4 to 6 digits in a message that names itself a verification code. */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private static SmsCodeManager instance;

    /** The inbox watcher, registered once by the first screen that asks for a code. */
    public SmsMonitor smsObserver;

    private SmsCodeListener listener;
    private boolean started;
    private String code;

    public static synchronized SmsCodeManager getInstance() {
        if (instance == null) {
            instance = new SmsCodeManager();
        }
        return instance;
    }

    public void setListener(SmsCodeListener listener) {
        this.listener = listener;
    }

    /** Starts reading codes: a code request has just been sent. */
    public void start() {
        started = true;
        code = null;
    }

    /** Stops reading and forgets the code read so far. */
    public void clear() {
        started = false;
        code = null;
    }

    /** The code read since the last start, or null. */
    public String getCode() {
        return code;
    }

    @Override
    public boolean matches(String content, String address) {
        String found = parseCode(content);
        if (!started || found == null) {
            return false;
        }
        code = found;
        // One code per request.
        started = false;
        if (listener != null) {
            listener.setRandomCode(found);
        }
        return true;
    }

    /** The verification code in a message, or null when the message carries none. */
    static String parseCode(String content) {
        if (content == null || !(content.contains("验证码") || content.contains("校验码"))) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(content);
        return matcher.find() ? matcher.group(1) : null;
    }
}
