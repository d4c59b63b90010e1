/*
 * Helpers for renaming, copying, recursively deleting and hashing files, plus a loader that parses
 * a comma-separated phone-number file into TelNoItem records and saves them through TelNoDB in
 * batches. delFolder and delAllFile call each other to empty and then remove directory trees,
 * while copyDir calls copyFile for files and itself for subdirectories. Only the copy methods
 * throw; the others report failure by return value or swallow it.
 */
package com.iflytek.callshow.utils.common;

import com.iflytek.callshow.data.TelNoDB;
import com.iflytek.callshow.data.TelNoItem;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.utility.FileUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @功能描述 : 常用文件操作类
 */
public class FileUtil {

    /**
     * @功能描述 :改名
     * @参数 :filePathOld，原文件路径
     * @参数 :filePath，新文件路径
     */
    public static void renameFile(String filePathOld, String filePath) {
        File file_Old = new File(filePathOld);
        // A missing source, or a source that is a directory, leaves everything unchanged.
        if (!file_Old.exists() || !file_Old.isFile()) {
            return;
        }
        File file_New = new File(filePath);
        if (!file_New.exists() || !file_New.isFile()) {
            file_Old.renameTo(file_New);
        } else {
            // An existing target file is deleted first so the rename can take its place.
            file_New.delete();
            file_Old.renameTo(file_New);
        }
    }

    /**
     * @功能描述 :复制文件夹
     * @参数 :String sourceDir:文件源目录
     * @参数 :String targetDir:目标目录
     * @返回值 :void
     */

    public static void copyDir(String sourceDir, String targetDir)
            throws IOException {
        new File(targetDir).mkdirs();
        // sourceDir must be an existing, readable directory: otherwise listFiles returns null and
        // the loop throws NullPointerException.
        File[] file = (new File(sourceDir)).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                File source = file[i];
                File dest = new File(targetDir + File.separator
                        + file[i].getName());
                copyFile(source, dest);
            }
            if (file[i].isDirectory()) {
                String dir1 = sourceDir + File.separator + file[i].getName();
                String dir2 = targetDir + File.separator + file[i].getName();
                copyDir(dir1, dir2);
            }
        }
    }

    /**
     * @功能描述 :复制文件：使用缓冲流的方式复制文件
     * @参数 :File source:源文件
     * @参数 :File dest:目标文件
     */

    public static void copyFile(File source, File dest) throws IOException {
        FileInputStream fis = new FileInputStream(source);
        try {
            BufferedInputStream bis = new BufferedInputStream(fis);
            FileOutputStream fos = new FileOutputStream(dest);
            // The nested finally blocks close both raw streams even when reading or writing
            // throws; closing the buffered wrappers before them does no harm.
            try {
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                byte[] bt = new byte[5 * 1024]; // 缓冲5kb
                int ch = 0;
                while ((ch = bis.read(bt)) != -1) {
                    bos.write(bt, 0, ch);
                }
                bos.flush();
                bis.close();
                bos.close();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * @功能描述 :删除文件夹及其下面的所有文件和文件夹
     * @参数 :folderPath，文件夹路径
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            File myFilePath = new File(folderPath);
            // The emptied directory is renamed with a temp suffix and removed under that name; any
            // exception is printed and swallowed.
            File deletePath = new File(myFilePath.getPath() + "temp");
            myFilePath.renameTo(deletePath);
            deletePath.delete(); // 删除空文件夹

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @功能描述 :删除文件夹下面的所有文件和文件夹
     * @参数 :String path:文件夹的路径
     * @返回值 :是否删除过子文件夹
     */
    public static boolean delAllFile(String path) {
        // Returns true only when at least one subdirectory was found; a missing path or a plain
        // file returns false and deletes nothing.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Child paths are joined without doubling a trailing separator, so both /a and /a/
            // give /a/x; each file is then renamed with a temp suffix before being deleted.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                File myFilePath = new File(temp.getPath() + "temp");
                temp.renameTo(myFilePath);
                myFilePath.delete(); // 删除文件
            }
            if (temp.isDirectory()) {
                // Subdirectory paths use a literal slash; delFolder empties the directory once
                // more before removing it.
                delAllFile(path + "/" + tempList[i]); // 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]); // 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @功能描述 :取得文件的md5值
     * @参数 :file，文件
     * @返回值 :md5的十六进制字符串，失败时为空字符串
     */
    public static String getFileMD5(File file) {
        // Returns an empty string for a missing path, a directory, or any read or digest failure.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        String value = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // The digest is read as a positive number, so leading zero nibbles are dropped: a
            // digest whose first byte is 0x0f yields a 31-character string starting with f.
            BigInteger bi = new BigInteger(1, digest.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            FileUtils2.closeQuietly(in);
        }
        return value;
    }

    /**
     * @功能描述 :解析CSV文件
     * @参数 :CSV文件
     */
    public static boolean readCSVFile(File file) {

        List<TelNoItem> list = new ArrayList<TelNoItem>();
        InputStreamReader isr = null;
        try {

            isr = new InputStreamReader(
                    new FileInputStream(file));

            BufferedReader br = new BufferedReader(isr);
            String s = "";
            while ((s = br.readLine()) != null) {
                // Each line splits into at most four fields: number, two city parts that are
                // joined, and a type that keeps any further commas; a line with fewer than four
                // fields throws, so the method returns false.
                String[] item_str = s.split(",", 4);
                TelNoItem item = new TelNoItem();
                item.setTelNo(Integer.parseInt(item_str[0]));
                item.setTelCity(item_str[1] + item_str[2]);
                // A type that is not all digits is stored as -1.
                if (item_str[3] != null && isNumeric(item_str[3])) {
                    item.setTelType(Integer.parseInt(item_str[3]));
                } else {
                    item.setTelType(-1);
                }
                list.add(item);
                // Records are saved in batches of 10000 and the list is cleared after each save;
                // batches saved before a later failure stay saved.
                if (list.size() >= 10000) {
                    Logger.log().d("----write");
                    if (!TelNoDB.getInstance().saveTelNo(list)) {
                        return false;
                    }
                    list.clear();
                }
            }
            // The final partial batch is saved here; an empty file saves nothing and returns true.
            if (!list.isEmpty()) {
                boolean successFlg = TelNoDB.getInstance().saveTelNo(list);
                if (!successFlg) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils2.closeQuietly(isr);
        }
        return true;
    }

    private static boolean isNumeric(String str) {
        // Matches one or more ASCII digits only, so an empty string, a sign or a decimal point is
        // rejected.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }
}
