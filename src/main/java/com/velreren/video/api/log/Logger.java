/*
 * Prints debug lines prefixed "D/" and error lines prefixed "E/" to standard output, tagged with
 * the current thread name, but only after setEnabled(true); the flag is shared by the whole
 * process and starts off.
 */
package com.velreren.video.api.log;

/**
 * Debug log tool, prints debug and error messages to the console when enabled.
 */
public final class Logger {

    private static boolean debugEnabled = false;
    
    public static void setEnabled(boolean enabled){
    	debugEnabled = enabled;
    }

    public static void log(final String tags, final Object message) {
    	if(debugEnabled){
    		// A null message prints as " null message."; otherwise the text follows one space,
    		// e.g. "D/(main, Net): ok".
    		String msg = message == null ? " null message." : " " + message.toString();
    		System.out.printf("D/(%s, %s):%s", Thread.currentThread().getName(), tags, msg).println();
    	}
    }

    public static void error(final String tags, final Object message) {
    	if(debugEnabled){
    		String msg = message == null ? " null message." : " " + message.toString();
    		System.out.printf("E/(%s, %s):%s", Thread.currentThread().getName(), tags, msg).println();
    	}
    }

}
