/*
 * Installs itself as the default uncaught-exception handler. When a thread dies, it starts a
 * crash-report upload and shows the message in a toast from a separate Looper thread. It records
 * the package version, every Build field and the full cause chain into a properties file under the
 * app storage root. It then pauses three seconds and ends the process. crashInfo is the shared
 * state: collectDeviceInfo fills it before saveCrashFile adds the trace and writes it. The
 * previous default handler gets the exception only when handleException declines it.
 */
package com.zenvavex.coffeelife.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Properties crashInfo=new Properties();

    /**
     * Package-private so that CrashLatchCallback can count it down when the upload reports back;
     * while it is null the callback skips it.
     */
    CountDownLatch latch = null;

    private Context context = ContextUtil.getContext();

    /**
     * Field initializers run before the constructor body, so this holds the handler that was
     * installed before this one replaced it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Starts the report request without waiting for it, and not through the main looper, which a
     * crash on the main thread has ended. When it completes, the callback counts down the latch.
     */
    private void uploadCrashInfo(String crashName, String crashDetail){
        String url="http://crash-report.example/crash_info_record/";
        String deviceInfo=AppUtils.getBrand()+"-"+AppUtils.getModel();
        HashMap<String, String> postParams=new HashMap<>();
        String requestMessage="";
        // Joins name=value pairs with '&': crash message, brand-model, stack trace, app version
        // prefixed with 'v', device id and current theme name.
        requestMessage="name="+crashName
                +"&device="+deviceInfo
                +"&detail="+crashDetail
                +"&version="+"v"+AppUtils.findAppPackageInfo().versionName
                +"&deviceID="+AppUtils.getDeviceId()
                +"&theme="+WallpaperUtil.getCurrentThemeName();
        JsonRequestTask infoTask=new JsonRequestTask<String>(ContextUtil.getContext(),
                url, requestMessage, postParams, AppUtils.cacheText, "");
        infoTask.setCallback(new CrashLatchCallback(this));
        infoTask.start();
    }

    /**
     * Returns false only for a null throwable. Otherwise it starts the toast thread and collects
     * device data before saving, because saveCrashFile writes whatever crashInfo holds at that
     * moment.
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        CrashToastThread ctt=new CrashToastThread(this,throwable);
        ctt.start();
        throwable.printStackTrace();
        collectDeviceInfo(context);
        saveCrashFile(throwable);
        return true;
    }

    private String saveCrashFile(Throwable throwable) {
        String stackTrace=null;
        StringWriter stackWriter=new StringWriter();
        PrintWriter printWriter=new PrintWriter(stackWriter);
        // Walks the cause chain and appends each throwable's own printed trace in turn, so a crash
        // with one cause produces two traces.
        do{
            throwable.printStackTrace(printWriter);
            throwable=throwable.getCause();
        }while(throwable!=null);
        stackTrace=stackWriter.toString();
        printWriter.close();
        crashInfo.put("STACK_TRACE", stackTrace);
        try {
            long timestamp = System.currentTimeMillis();
            // Each file is named by the current millisecond time, e.g. crash-12345.cr; the false
            // flag truncates any file that already has that name.
            String fileName = "crash-" + timestamp + ".cr";

            FileOutputStream trace = new FileOutputStream(AppUtils.getStorageRoot()+"/"+fileName,false);
            crashInfo.store(trace, "");
            trace.flush();
            trace.close();
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores versionName (or "not set" when null) and versionCode from the package manager. It
     * then copies every declared Build field by reflection as a name to string value. A field that
     * cannot be read is printed and skipped, so the rest are still recorded.
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                crashInfo.put("versionName",
                        pi.versionName == null ? "not set" : pi.versionName);
                crashInfo.put("versionCode", "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                crashInfo.put("" + field.getName(), ""
                        + field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The upload starts first, so it is already running during the pause. handleException accepts
     * any non-null throwable, so the previous handler runs only when it returns false and a
     * previous handler exists.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        throwable.printStackTrace();
        uploadCrashInfo(throwable.getMessage(), getStackTrace(throwable));
        if (handleException(throwable)||defaultHandler==null) {
            // The pause gives the toast thread and the started upload time to run before the
            // process ends.
            SystemClock.sleep(3000L);
            AppExitManager.getInstance().restartApp(context, false);
            // On API level 7 and below, restartApp returns without exiting, so these calls end the
            // process there.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
        else {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
