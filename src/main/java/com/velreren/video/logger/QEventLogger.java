/*
 * Parent of QCrashHandler; its two static methods, notifyLog and uploadLog, have empty bodies.
 */
package com.velreren.video.logger;

import com.velreren.video.logger.model.QEventLog;

public class QEventLogger {
    /*
     * 本地日志信息通知
     */
    public static void notifyLog(QEventLog eventLog) {
        
    }
    
    /*
     * 提交日志信息
     */
    public static void uploadLog() {
        
    }
}
