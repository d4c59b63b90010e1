/*
 * Holds the network debugging switches for saving request logs, dumping response bodies and
 * reading local mock data. They persist in a private SharedPreferences file and are read into
 * fields when the singleton is built. init must run first: it derives three folder paths from a
 * base directory and creates the instance, and getInstance throws until then. A hidden click
 * sequence on two buttons turns on the test options and stores that choice. saveRequestLog opens
 * one RequestLogPrinter lazily and keeps it until onDestroy, while saveResponseFile writes each
 * body to its own file.
 */
package com.iflytek.lib.http.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * 网络接口调试
 */
public class RequestDebugManager {

    /**
     * Set only by init. While it is null or empty, getInstance throws and isSupportLocalMock
     * returns false.
     */
    private static String BASE_DIR;

    private static final String TAG = "RequestDebugManager";

    private static final String SP_FILE_NAME = "request_debug_sp_file";

    private static final String KEY_IS_DEBUG_MODE_ON = "key_debug_mode_on";

    private static final String KEY_SAVE_REQUEST_LOG = "key_save_log";

    private static final String KEY_SAVE_REPONSE_BODY = "key_save_response";

    private static final String KEY_LOCAL_MOCK_ON = "key_local_mock";

    /**
     * 点击打开测试选项的次数
     */
    private static final int OPEN_TEST_OPTION_MIN_CLICK_TIMES = 7;

    /**
     * These click counters live only in memory and start again at 0 whenever init builds a new
     * instance.
     */
    private int mClickBtnOneTimes;//计算按钮1的点击次数
    private int mClickBtnTwoTimes;//计算按钮2的点击次数


    /**
     * 是否开启调试模式
     */
    private boolean mShowTestOptions = true;

    /**
     * 是否保存网络请求响应数据包
     */
    private boolean mSaveResponseBody;

    /**
     * 是否保存请求/响应日志
     */
    private boolean mSaveRequestLog;

    /**
     * 是否支持读取本地文件数据包
     */
    private boolean mSupportLocalMock;

    /**
     * 响应包文件保存文件夹名称
     */
    public static String RESPONSE_FILE_SAVE_DIR;


    /**
     * 请求/响应包日志内容文件保存文件夹名称
     */
    public static String REQUEST_LOG_FILE_SAVE_DIR;


    /**
     * Created on the first saved log line and closed and cleared by onDestroy, so one file
     * collects all lines until then.
     */
    private RequestLogPrinter mFileLogger;


    private Context mContext;

    /**
     * mock文件的保存目录
     */
    public static String LOCAL_MOCK_FILE_DIR;

    private static RequestDebugManager instance = null;


    private RequestDebugManager(Context context) {
        mContext = context;
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // This overwrites the field's initial true with the stored value, which defaults to false.
        mShowTestOptions = sp.getBoolean(KEY_IS_DEBUG_MODE_ON, false);
        mSupportLocalMock = sp.getBoolean(KEY_LOCAL_MOCK_ON, false);
        mSaveResponseBody = sp.getBoolean(KEY_SAVE_REPONSE_BODY, false);
        mSaveRequestLog = sp.getBoolean(KEY_SAVE_REQUEST_LOG, false);
    }

    public static RequestDebugManager getInstance() {
        // Both checks must pass. For example, init with an empty path still creates the instance,
        // but getInstance then throws.
        if (TextUtils.isEmpty(BASE_DIR) || instance == null) {
            throw new IllegalStateException("调用之前必须要先初始化");
        }
        return instance;
    }


    private String getProcessName() {
        // Reads the first line of /proc/<pid>/cmdline as the process name. Any exception leaves
        // the result null.
        File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
        BufferedReader mBufferedReader;
        String processName = null;
        try {
            mBufferedReader = new BufferedReader(new FileReader(file));
            processName = mBufferedReader.readLine();
            mBufferedReader.close();
        } catch (Exception e) {
            // 读取失败时返回null
        }
        return processName;
    }


    /**
     * @param context       上下文
     * @param dirPathString 文件夹地址(不包括文件名),会在其下创建response、requestLog、localMock文件夹路径
     */
    public static void init(Context context, String dirPathString) {

        BASE_DIR = dirPathString;

        // For a base of "/data/debug" this gives "/data/debug/response", "/data/debug/requestLog"
        // and "/data/debug/localMock". The folders are only named here; saveResponseFile creates
        // its own when needed.
        RESPONSE_FILE_SAVE_DIR = BASE_DIR + File.separator + "response";

        REQUEST_LOG_FILE_SAVE_DIR = BASE_DIR + File.separator + "requestLog";

        LOCAL_MOCK_FILE_DIR = BASE_DIR + File.separator + "localMock";
        instance = new RequestDebugManager(context);

    }


    /**
     * 用于点击修改第一个按钮
     * 点击条件
     * 连续点击7次
     *
     * @param context 上下文
     */
    public void addBtnOneClickTimes(Context context) {
        if (mShowTestOptions) {
            return;
        }
        // Clicks 1 to 6 do nothing, click 7 shows a toast, and click 8 resets the count to 0.
        // Button two only counts while this count is exactly 7.
        mClickBtnOneTimes++;
        if (mClickBtnOneTimes > OPEN_TEST_OPTION_MIN_CLICK_TIMES) {
            mClickBtnOneTimes = 0;
        } else if (mClickBtnOneTimes == OPEN_TEST_OPTION_MIN_CLICK_TIMES) {
            Toast.makeText(context, "这是1彩蛋", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 用于点击修改第二个按钮
     * 点击条件
     * 需要在firstBtn的点击之后再静默实验2彩蛋
     * 不然无效
     *
     * @param context 上下文
     */
    public void addBtnTwoClickTimes(Context context) {
        if (mShowTestOptions) {
            return;
        }
        // An eighth click on button one resets its count and so blocks button two again until
        // button one reaches 7 once more.
        if (mClickBtnOneTimes != OPEN_TEST_OPTION_MIN_CLICK_TIMES) {
            return;
        }
        mClickBtnTwoTimes++;
        if (mClickBtnTwoTimes > OPEN_TEST_OPTION_MIN_CLICK_TIMES) {
            mClickBtnTwoTimes = 0;
        } else if (mClickBtnTwoTimes == OPEN_TEST_OPTION_MIN_CLICK_TIMES) {
            mShowTestOptions = true;
            // apply() writes in the background, so the flag is set in memory at once and survives
            // a restart once the write completes.
            mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_IS_DEBUG_MODE_ON, true).apply();
            Toast.makeText(context, "你已经在测试者模式了,不要再点了", Toast.LENGTH_SHORT).show();
        } else if (mClickBtnTwoTimes >= 4) {
            String string = String.format(Locale.getDefault(), "你还需要%d步就能进入测试者模式"
                    , OPEN_TEST_OPTION_MIN_CLICK_TIMES - mClickBtnTwoTimes);
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isSaveRequestLog() {
        return mSaveRequestLog;
    }

    public boolean isSaveResponseBody() {
        return mSaveResponseBody;
    }

    public boolean isShowTestOption() {
        return mShowTestOptions;
    }


    public boolean isSupportLocalMock() {
        // Mock data is used only when the flag is on and init supplied a base directory.
        return mSupportLocalMock && !TextUtils.isEmpty(BASE_DIR);
    }

    /**
     * 用于关闭日志输出流
     */
    public void onDestroy() {
        // 关闭日志输出流
        if (mFileLogger != null) {
            mFileLogger.close();
        }
        mFileLogger = null;
    }

    public void saveRequestLog(String string) {
        if (!isSaveRequestLog()) {
            return;
        }

        // The file name is built from the time pattern "MM-dd-HH:mm", and the first line records
        // the process name so logs from different processes can be told apart.
        if (mFileLogger == null) {// 避免频繁创建FileLogger

            String fileName = "requestLog" + TimeUtil.getSpecialFormatTime("MM-dd-HH:mm",
                    System.currentTimeMillis()) + ".log";

            mFileLogger = new RequestLogPrinter(
                    RequestDebugManager.REQUEST_LOG_FILE_SAVE_DIR, fileName);
            mFileLogger.println("processName: " + getProcessName());
        }
        mFileLogger.println(string);
    }

    public void saveResponseFile(byte[] responseBody, String fileName) {
        //创建保存文件夹
        File file = new File(RequestDebugManager.RESPONSE_FILE_SAVE_DIR);
        // Creates the response folder on demand. If that fails, it logs the error and drops the
        // body.
        if (!file.exists()) {
            boolean isMakeDirSuccess = file.mkdirs();
            if (!isMakeDirSuccess) {
                Logger.log().e(TAG, "保存返回数据包失败, " +
                        "创建数据包保存文件夹:" + RequestDebugManager.RESPONSE_FILE_SAVE_DIR + " 失败");
                return;
            }
        }

        //保存响应包
        try {
            // ".txt" is appended to the given name, and an existing file with that name is
            // overwritten. The stream is closed even if the write fails, and an IOException is
            // only logged, not thrown.
            File saveFile = new File(RequestDebugManager.RESPONSE_FILE_SAVE_DIR, fileName + ".txt");
            FileOutputStream os = new FileOutputStream(saveFile);

            try {
                os.write(responseBody, 0, responseBody.length);
            } finally {
                os.close();
            }

            Logger.log().d(TAG, "接口:" + fileName + "返回包保存成功, 保存文件路径:" + saveFile.getAbsolutePath());
        } catch (IOException e) {
            Logger.log().e(TAG, "接口:" + fileName + " 返回包保存失败. cause:" + e.getMessage());
        }
    }

    // region  get  set

    public void setSaveRequestLog(boolean saveRequestLog) {
        // Each setter changes the field at once and stores the value with apply(), so the
        // constructor reads it back after a restart.
        mSaveRequestLog = saveRequestLog;
        mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SAVE_REQUEST_LOG, saveRequestLog).apply();
    }


    public void setSaveResponseBody(boolean saveResponseBody) {
        this.mSaveResponseBody = saveResponseBody;
        mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SAVE_REPONSE_BODY, saveResponseBody).apply();
    }

    public void setSupportLocalMock(boolean mSupportLocalMock) {
        this.mSupportLocalMock = mSupportLocalMock;
        mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_LOCAL_MOCK_ON, mSupportLocalMock).apply();
    }

    // endregion
}
