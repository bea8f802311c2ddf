/*
 * Starts an activity that installs a crash handler subclass and then throws at once, so the
 * handler's save path runs right away. The subclass fills every report field with fixed text and
 * leaves posting and the after-crash step empty.
 */
package com.velreren.video.logger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velreren.video.logger.model.QEventLog;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new MyCrash(this);
        // Integer division by zero throws ArithmeticException here. It reaches MyCrash because its
        // constructor has already made it the default handler.
        int a = 1/0;
    }
    
    public class MyCrash extends QCrashHandler{
        public MyCrash(Context context) {
            super(context);
            setMaxLogLength(2000);
        }

        @Override
        protected void postReport(QEventLog info) {
            
        }

        @Override
        protected QEventLog getErrorInfo() {
            QEventLog info = new QEventLog();
            info.setMac("Test Crash");
            info.setModel("Test Crash");
            info.setSvnVersion("Test Crash");
            info.setUuid("Test Crash");
            info.setVersion("Test Crash");
            return info;
        }

        @Override
        protected void dealAfterCrash() {
        }
    }
}
