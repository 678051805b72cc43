/*
 * Keeps one registry of activities keyed by string and can finish all of them at once. restartApp
 * finishes every registered activity first. Then, unless told to exit, it sends the user to the
 * home screen and ends the process. getInstance is synchronized, so concurrent first calls still
 * produce a single instance.
 */
package com.zenvavex.coffeelife.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;

public class AppExitManager {

    private static AppExitManager instance=null;

    private HashMap<String, Activity> activities=null;

    private AppExitManager(){
        activities=new HashMap<String, Activity>();
    }

    public static synchronized AppExitManager getInstance(){
        if(instance==null){
            instance=new AppExitManager();
        }
        return instance;
    }

    /**
     * Skips null entries and activities that are already finishing, so finish is not called on
     * them twice through this path.
     */
    private final void finishActivity(Activity useActivity){
        if(useActivity != null && !useActivity.isFinishing()){
            useActivity.finish();
        }
    }

    /**
     * With exit false, API levels above 7 launch the home screen as a new task and then call
     * System.exit(0), while level 7 and below call ActivityManager.restartPackage. With exit true,
     * activities are only finished. A null exit throws NullPointerException when it is unboxed.
     */
    public void restartApp(Context context, Boolean exit){
        try {
            finishAllActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            // The finally block runs this step even when finishing an activity threw.
            if(!exit){
                if(Build.VERSION.SDK_INT > 7){
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    System.exit(0);
                } else{
                    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.restartPackage(context.getPackageName());
                }
            }
        }
    }

    public void finishAllActivities(){
        Iterator<String> keys=activities.keySet().iterator();
        while(keys.hasNext()){
            String key=keys.next();
            finishActivity(activities.get(key));
        }
        // Clearing after the loop drops the references to the activities just finished.
        activities.clear();
    }

}
