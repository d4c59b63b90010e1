/*
 * Finds the downloaded net show to display for an incoming number, and reports why when none is
 * usable. queryNetShow first checks the switch and normalizes the number. It then scans every row
 * from NetShowDao, and finally checks that the chosen show's files are on disk.
 */
package com.iflytek.phoneshow.netshow;

import android.content.Context;

import com.iflytek.phoneshow.settings.PhoneShowSettings;

import java.io.File;
import java.util.List;

/**
 * 来电时查找对方号码已下载到本地的网络秀（NetShowDao 中 phoneNumber 相同且文件齐全的那条）
 */
public class DisplayNetShowFetcher {

    /** 去掉空格、横线和 +86 / 0086 前缀，只留号码本身 */
    static String normalize(String number) {
        if (number == null) {
            return "";
        }
        // For example, "+86 138-1234-5678" becomes "13812345678". A bare "86" prefix and other
        // country codes are kept.
        String n = number.replaceAll("[\\s-]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        return n;
    }

    public static NetPhoneShowStatus queryNetShow(Context context, String number) {
        if (!PhoneShowSettings.getInstance(context).isTaNetShowOn()) {
            return new NetPhoneShowStatus(NetPhoneShowStatus.ERROR_SWITCH_OFF, null);
        }
        String target = normalize(number);
        if (target.length() == 0) {
            return new NetPhoneShowStatus(NetPhoneShowStatus.ERROR_NOT_FOUND, null);
        }
        NetShowBean found = null;
        // Numbers are normalized on both sides, so stored and incoming numbers with different
        // formatting still match. When several rows match, the largest downloadCompleteTime wins,
        // and a tie keeps the row seen first.
        for (NetShowBean bean : NetShowDao.getInstance(context).queryAll()) {
            if (target.equals(normalize(bean.phoneNumber))
                    && (found == null || bean.downloadCompleteTime > found.downloadCompleteTime)) {
                found = bean;
            }
        }
        if (found == null) {
            return new NetPhoneShowStatus(NetPhoneShowStatus.ERROR_NOT_FOUND, null);
        }
        List<String> files = NetShowBean.splitFileName1(found.fileName);
        // A show with no recorded files counts as incomplete rather than not found, and the bean
        // is still returned.
        if (files.isEmpty()) {
            return new NetPhoneShowStatus(NetPhoneShowStatus.ERROR_FILE_MISSING, found);
        }
        for (String f : files) {
            // Every path must be an existing regular file; a missing path or a directory fails the
            // whole show.
            if (!new File(f).isFile()) {
                return new NetPhoneShowStatus(NetPhoneShowStatus.ERROR_FILE_MISSING, found);
            }
        }
        return new NetPhoneShowStatus(NetPhoneShowStatus.ERROR_NONE, found);
    }
}
