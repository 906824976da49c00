/*
 * Sends messages to Android's log under one shared tag and drops info and verbose messages unless
 * full logging is switched on; it can also clear or dump the device log by running logcat as a
 * child process. The static fields fullLogging and TAG are shared by every caller and read on each
 * call, so changing them affects all later messages.
 */
package com.ixdanix.spilsdk.utils.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoggingUtil {
   /**
    * When false, INFO and VERBOSE messages are dropped while DEBUG, ERROR, WARN and ASSERT still
    * print.
    */
   public static boolean fullLogging = false;
   public static String TAG = "SpilSDK";

   private static void Log(String logMessage, enumLogLevel logLevel) {
      if (fullLogging || (logLevel != enumLogLevel.INFO && logLevel != enumLogLevel.VERBOSE)) {
         switch(logLevel) {
         case VERBOSE:
            Log.v(TAG, logMessage);
            break;
         case DEBUG:
            Log.d(TAG, logMessage);
            break;
         case ERROR:
            Log.e(TAG, logMessage);
            break;
         case INFO:
            Log.i(TAG, logMessage);
            break;
         case WARN:
         // ASSERT shares the warning call, so messages from a() appear at warn priority.
         case ASSERT:
            Log.w(TAG, logMessage);
            break;
         }
      }
   }
   
   public static void a(String msg) {
      Log(msg, enumLogLevel.ASSERT);
   }
   
   public static void clearLog() {
      try {
         // The process is started but not waited on, so the clear may finish after this method
         // returns.
         Runtime.getRuntime().exec("logcat -c");
      } catch(IOException e) {
         e.printStackTrace();
      }
   }
   
   public static void d(String msg) {
      Log(msg, enumLogLevel.DEBUG);
   }
   
   public static void e(String msg) {
      Log(msg, enumLogLevel.ERROR);
   }
   
   public static String getLog() {
      Process process = null;
      StringBuilder log = new StringBuilder();

      try {
         // The -d flag dumps the current buffer and exits, so readLine reaches end of stream
         // instead of waiting for new entries.
         process = Runtime.getRuntime().exec("logcat -d");
         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         String line = "";
         while((line = bufferedReader.readLine()) != null) {
            log.append(line);
         }
         return log.toString();
      } catch(IOException e) {
         e.printStackTrace();
      } finally {
         // Destroying the process also closes its streams, and with them the reader's.
         if(process != null) {
            process.destroy();
         }
      }
      // Reached only after an IOException, so callers get null instead of a partial log.
      return null;
   }
   
   public static void i(String msg) {
      Log(msg, enumLogLevel.INFO);
   }
   
   public static void printStackTrace(String logSubject) {
      StringBuilder stackTrace = new StringBuilder();
      stackTrace.append("Printing stack trace, message: " + logSubject + ".\r\nStack trace: ");
      
      for(StackTraceElement item : Thread.currentThread().getStackTrace()) {
         stackTrace.append("\r\n" + item.toString());
      }
      
      // Sent at DEBUG level, so the trace prints even when fullLogging is false.
      LoggingUtil.d(stackTrace.toString());
   }
   
   public static void v(String msg) {
      Log(msg, enumLogLevel.VERBOSE);
   }
   
   public static void w(String msg) {
      Log(msg, enumLogLevel.WARN);
   }

   enum enumLogLevel {
       DEBUG,
       ASSERT,
       ERROR,
       WARN,
       INFO,
       VERBOSE
   }
}
