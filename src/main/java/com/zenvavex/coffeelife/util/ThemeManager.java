/*
 * Holds the app-wide day/night flag and maps it to style, drawable and layout resource ids and a
 * theme color. Each getter reads isDay at call time, so values read after a notification reflect
 * the new mode. setDay updates the flag and then notifies the registered ThemeListeners. The
 * listener list is guarded by synchronizing on the list itself.
 */
package com.zenvavex.coffeelife.util;

import android.graphics.Color;

import com.zenvavex.coffeelife.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    /**
     * Held for the life of the app, so the day/night flag and the listeners stay.
     */
    private static ThemeManager instance = null;
    private static final int dayColor = Color.parseColor("#6031a9");
    private static final int nightColor = Color.parseColor("#6031a9");
    
    /**
     * The same listener can be added more than once, and remove takes out only its first
     * occurrence.
     */
    private List<ThemeListener> listeners = new ArrayList<ThemeListener>();
    private boolean isDay = true;
    private boolean initialized = true;
    /**
     * Number of setDay calls that notify listeners even when the mode is unchanged.
     */
    private int switchCount = 5;
    
    private ThemeManager() {
        
    }
    
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }
    
    /**
     * Null listeners are ignored.
     */
    public void addListener(ThemeListener listener) {
        
        if (listener == null) {
            return;
        }
        
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(ThemeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    
    public boolean isDay() {
        return isDay;
    }
    
    /**
     * Returns early only when the mode is unchanged and switchCount has reached 0. Starting from
     * 5, the first five calls notify whatever the value, and a sixth call with the current value
     * returns early. A call that changes the mode always notifies and keeps decrementing the
     * count, e.g. to -1. Listeners run while the list lock is held. An exception from one listener
     * is swallowed so that the others still run.
     */
    public void setDay(boolean day) {
        if (isDay == day && switchCount <= 0) {
            return;
        }
        switchCount--;
        isDay = day;
        
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) == null) {
                    continue;
                }
                try {
                    listeners.get(i).onThemeChanged(this);
                } catch (Exception e) {
                    // 忽略单个监听器的异常
                }
            }
        }
        
    }
    
    /**
     * Returns six hex digits without '#'; getThemeColor prepends the '#' before parsing.
     */
    public String getThemeColorHex() {
        if (isDay) {
            return "6031a9";
        }
        return "6031a9";
    }
    
    public int getThemeColor() {
            return Color.parseColor("#" + getThemeColorHex());
    }
    
    public int getEditTextStyle() {
        if (isDay) {
            return R.style.editText_Day;
        }
        return R.style.editText_Night;
    }

    public int getAddPlanButton(){
        if(isDay){
            return R.drawable.btn_add_plan_day;
        }else{
            return R.drawable.btn_add_plan_night;
        }
    }

    public int getPlanButton() {
        if (isDay) {
            return R.drawable.btn_plan_day;
        } else {
            return R.drawable.btn_plan_night;
        }
    }

    public int getHaoButton() {
        if (isDay) {
            return R.drawable.btn_hao_day;
        } else {
            return R.drawable.btn_hao_night;
        }
    }

    public int getHealthDetailBackground(){
        if(isDay){
            return R.drawable.health_theme_detail_background_for_day;
        }else{
            return R.drawable.health_theme_detail_background_for_night;
        }
    }

    public int getYesterdayTitle() {
        if (isDay) {
            return R.drawable.plan_title_yesterday_day;
        } else {
            return R.drawable.plan_title_yesterday_night;
        }
    }

    public int getTodayTitle() {
        if (isDay) {
            return R.drawable.plan_title_today_day;
        } else {
            return R.drawable.plan_title_today_night;
        }
    }

    public int getTomorrowTitle() {
        if (isDay) {
            return R.drawable.plan_title_tomorrow_day;
        } else {
            return R.drawable.plan_title_tomorrow_night;
        }
    }

    public int getGeneralPlanTitle(){
        if(isDay){
            return R.drawable.general_plan_title_day;
        }else{
            return R.drawable.general_plan_title_night;
        }
    }

    public int getHealthFocusGray(){
        int returnImage=R.drawable.health_focus_gray;
        if(isDay){
            returnImage=R.drawable.health_focus_gray;
        }else{
            returnImage=R.drawable.health_focus_gray;
        }
        return returnImage;
    }

    public int getHealthFocusSelected(){
        int returnImage=R.drawable.health_focus_selected;
        if(isDay){
            returnImage=R.drawable.health_focus_selected;
        }else{
            returnImage=R.drawable.health_focus_selected;
        }
        return returnImage;
    }

    /**
     * Returns the same relative path in either mode.
     */
    public String getLoadingImagePath(){
        String imagePath="";

            imagePath="loading/loading.png";

        return imagePath;
    }

    public int getProgressLayout() {
        if (isDay) {
            return R.layout.progress_showing_day;
        } else {
            return R.layout.progress_showing_night;
        }
    }
}
