/*
 * Registers itself as the default handler for uncaught exceptions. It writes each crash to a text
 * file named by the time, with app and device details. It then passes the exception to the handler
 * that was there before, or, if there was none, schedules a restart at SplashActivity. init must
 * run with the Application before any crash, because restartApp uses it.
 */
package cn.quaderex.feitu.crash;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import cn.quaderex.common2.util.ActivityStack;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.util.VersionUtils;
import cn.quaderex.util.StorageDirs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();

    //系统默认uncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 重启应用
     */
    private void restartApp() {
        Intent intent = new Intent();
        intent.setClassName(application, "cn.quaderex.feitu.activity.SplashActivity");
        PendingIntent restartIntent = PendingIntent.getActivity(application, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) application.getSystemService(Application.ALARM_SERVICE);
        // RTC uses wall-clock time, so the alarm fires 100 ms from now. It is set before exitApp
        // is called.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        ActivityStack.getInstance().exitApp();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex);
        // When there was a previous handler, it gets the exception after the log is saved, and in
        // that case restartApp is not called.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            restartApp();
        }
    }

    public void init(Application application) {
        this.application = application;
        // The old default is saved before it is replaced, so crashes can still be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void saveCrashLog(Throwable ex) {
        File log = new File(StorageDirs.crashInfoDir);
        if (!log.exists()) {
            log.mkdirs();
        }

        long timeMill = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(timeMill));
        // The file name is the time to the second plus .txt. Two crashes in the same second use
        // the same name, and FileWriter overwrites the earlier file.
        File file = new File(StorageDirs.crashInfoDir + "/" + time + ".txt");

        try {
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.println(time);
            writeDeviceInfo(writer);
            writer.println();
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("CrashHandler","记录Crash信息失败");
        }
    }

    private void writeDeviceInfo(PrintWriter writer) {
        writer.print("App Version:");
        writer.println(VersionUtils.getVersionName());
        writer.print("OS Version:");
        writer.print(Build.VERSION.RELEASE);
        writer.print("_");
        writer.println(Build.VERSION.SDK_INT);
        writer.print("Vendor:");
        writer.println(Build.MANUFACTURER);
        writer.print("Brand:");
        writer.println(Build.BRAND);
        writer.print("Model:");
        writer.println(Build.MODEL);
        writer.print("CPU:");
        writer.println(Build.CPU_ABI);
    }

}
