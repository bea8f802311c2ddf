/*
 * Records uncaught exceptions as serialized QEventLog files and hands them to a subclass for
 * reporting on a later start. Constructing an instance makes it the default uncaught exception
 * handler. It also starts a thread that reads each .error file in the app's files directory,
 * passes it to postReport and deletes it once that call returns. On a crash, uncaughtException
 * starts a thread that trims the stack trace text and combines it with the fields from
 * getErrorInfo. That thread then writes the result as crash-<millis>.error. Subclasses supply the
 * device fields, the upload and any final step in dealAfterCrash.
 */
package com.velreren.video.logger;

import android.content.Context;
import android.util.Log;

import com.velreren.video.logger.model.QEventLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

/**
 * <pre>
 * 构造时注册为默认的未捕获异常处理器,
 * 将崩溃信息保存到本地文件,并在下次创建时上报之前保存的信息
 * </pre>
 */
public abstract class QCrashHandler extends QEventLogger implements Thread.UncaughtExceptionHandler {
    
    public static final String TAG = QCrashHandler.class.getName();
    /**
     * When false, print and the write-failure log in saveCrashInfoToFile produce no output; being
     * static, it applies to every instance.
     */
    public static boolean Debug = true;
    
    /**
     * interceptLog searches for this marker with lastIndexOf, so trimming starts at the last cause
     * section in the text.
     */
    public static final String ERROR_PREFIX = "Caused by: ";
    /**
     * Used both for new report names and by the filter in getCrashReportFiles, so changing it
     * hides files written with the old suffix.
     */
    public static final String CRASH_REPORTER_EXTENSION = ".error";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    protected Context mContext;
    //对日志设置一个最长长度的限制
    private int mMaxLogLength = 1900;
    /**
     * Formats the readable time stored in the report; the file name uses raw milliseconds instead.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /*
     * true:使用全部信息；false:对报错信息进行截取
     */
    private boolean mIsWholeLog = false;

    public QCrashHandler(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The upload thread starts here, before a subclass constructor finishes. Code after super
        // in that constructor may still be running when postReport is first called.
        sendPreviousReportsToServer();
    }

    //抽象方法，用户需要自己实现
    protected abstract QEventLog getErrorInfo();
    
    //抽象方法，用户需要自己实现
    protected abstract void postReport(QEventLog info);
    
    //抽象方法，用户需要自己实现
    protected abstract void dealAfterCrash();
    
	/**
	 * 收集报错信息
	 */
    @Override
    public void uncaughtException(Thread t, final Throwable ex) {
        Log.e("uncaughtException", "-------- the whole crash log below     >>>>>    >>>>");
        // The trace goes to standard error, which Android sends to logcat, between the two marker
        // lines.
        ex.printStackTrace();
        Log.e("uncaughtException",
                "  <<<<<  <<<<<<   the whole crash log above  -------------");
        //启动线程保存错误信息到本地
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The save runs on a new thread; uncaughtException returns without waiting for it.
                saveCrashInfoToFile(ex);                
            }
        }).start();
    }

    /**
     * 保存报错信息到本地
     */
    private void saveCrashInfoToFile(Throwable ex) {
        final Writer info = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // Each cause is printed once more on its own after the full trace, so cause sections can
        // repeat in the text before trimming.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        //截取报错信息，当然也可以不截取，调用该方法前先设置属性
        String result = interceptLog(info.toString());
        printWriter.close();
        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // For example, a timestamp of 12345 gives crash-12345.error. Names whose millisecond
            // parts have the same length sort in time order for the upload loop.
            String fileName = "crash-" + timestamp + CRASH_REPORTER_EXTENSION;
            
            //必须由抽象方法实现,获取基本信息
            QEventLog eventLog = getErrorInfo();
            // These fields are set after getErrorInfo, so they override any type, detail, time or
            // event name the subclass filled in.
            eventLog.setEventType(QEventLog.TYPE_CRASH);
            eventLog.setDetail(result);
            eventLog.setTime(time);
            takeErrorDetail(eventLog, ex);
            print(eventLog.toString());
            
            cacheFile(eventLog, fileName);
        } catch (Throwable e) {
            // Any failure while building or writing the report is only logged, and only when Debug
            // is true.
            if (Debug) {
                Log.e(TAG, "an error occured while writing report file..."
                        + e.toString(), e);
            }
        } finally {
            // dealAfterCrash runs whether or not the file was written.
            dealAfterCrash();
        }

    }

    /**
     * 从异常中捕获异常类型
     */
    private void takeErrorDetail(QEventLog message, Throwable ex) {
        try {
            // The simple class name becomes the event name, e.g. ArithmeticException. If reading
            // it throws, the cause's class name is used; with no cause, the name stays as
            // getErrorInfo left it.
            message.setEventName(ex.getClass().getSimpleName());
        } catch (Exception e) {
            ex = new Throwable(ex.getMessage(), ex.getCause());
            Throwable cause = ex.getCause();
            if (null != cause) {
                message.setEventName(cause.getClass().getSimpleName());
            }
        }
    }

    /**
     * 从文件中获取到上次的报错信息,并发送到服务器
     */
    private void sendCrashReportsToServer(Context ctx) {
        String[] crFiles = getCrashReportFiles(ctx);
        // getCrashReportFiles returns null when the directory can't be listed, and this check
        // treats that like no files.
        if (crFiles != null && crFiles.length > 0) {
            // TreeSet orders names as strings, so reports are posted oldest first while their
            // millisecond parts have equal digit counts.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));

            for (String fileName : sortedFiles) {
                File file = new File(ctx.getFilesDir(), fileName);
                if (null != file && file.exists()) {
                    try {
                        // The file is deleted only if reading, the cast and postReport all
                        // succeed. On any exception it stays and is retried at the next
                        // construction.
                        postReport((QEventLog) readFile(file));
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 上传服务器的操作
     */
    public void sendPreviousReportsToServer() {
        //在另外一个线程上传到服务器,不阻挡主线程操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendCrashReportsToServer(mContext);
            }
        }).start();
    }
    
    //截取报错信息 
    private String interceptLog(String oldString) {
        //参数为true表明为全部错误信息
        if (mIsWholeLog) {
            return oldString;
        }

        int end = 0;
        // Example with a 5000-char text and a limit of 2000: a last marker at 3000 gives chars
        // 3000 to 5000, and a marker at 4000 gives 4000 to 5000, only 1000 chars.
        int loc = oldString.lastIndexOf(ERROR_PREFIX);
        // A marker at index 0, or no marker at all, falls through to the head cut below.
        if(loc > 0 && loc < oldString.length()) {
           end = loc + mMaxLogLength; 
           end = end > oldString.length() ? oldString.length() : end;
           if(loc < end) {
               return oldString.substring(loc, end);
           }
        }
        
        // The head cut keeps the first limit chars, e.g. 1900 of 5000, or the whole text when it
        // is shorter.
        end = mMaxLogLength;
        end = end > oldString.length() ? oldString.length() : end; 
        return oldString.substring(0, end);
    }
    
    /*
     * 写入文件
     */
    protected void cacheFile(Object obj, String fileName) throws IOException {
        // Java serialization writes obj into the app's private files directory, replacing any file
        // of the same name; IO errors go to the caller.
        File file = new File(mContext.getFilesDir(), fileName);
        FileOutputStream f = new FileOutputStream(file);
        ObjectOutputStream s = new ObjectOutputStream(f);
        s.writeObject(obj);
        s.flush();
        s.close();
        f.close();
    }

    /*
     * 读取文件
     */
    protected Object readFile(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // The file is closed even when it cannot be read back.
        try {
            ObjectInputStream s = new ObjectInputStream(in);
            Object obj = s.readObject();
            s.close();
            return obj;
        } finally {
            in.close();
        }
    }
    
    protected static void print(String msg) {
        if (Debug) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 获取files目录下面所有以.error结尾的文件列表
     */
    private String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

	public int getMaxLogLength() {
        return mMaxLogLength;
    }

	/**
	 * Only read when a crash is saved, so it may be set after construction, as MyCrash does;
	 * ignored while the whole log is on.
	 */
	public void setMaxLogLength(int maxLogLength) {
        mMaxLogLength = maxLogLength;
    }

    public boolean isWholeLog() {
        return mIsWholeLog;
    }

    public void setWholeLog(boolean isWholeLog) {
        mIsWholeLog = isWholeLog;
    }
}
