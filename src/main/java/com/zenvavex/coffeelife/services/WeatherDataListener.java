/*
 * On each forecast update it rebroadcasts the data through the service unless
 * ActionReceiver.relaying is set. Then, at most once per calendar day and only between 06:00 and
 * 12:59, it scans the hourly forecast for rain or snow in the hours 6 to 18. Consecutive wet hours
 * are merged into ranges such as 8~11 and joined with 、. If any range is found, the service posts
 * an umbrella reminder and today's time is stored so no second notice goes out that day.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.weather.services.DataListener;
import com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts;

import java.util.Calendar;
import java.util.Date;

class WeatherDataListener implements DataListener<twentyFourForecasts> {
    final PushService service;

    WeatherDataListener(PushService service) {
        this.service = service;
    }

    @Override
    public void onDataUpdated(twentyFourForecasts model) {
        if (!ActionReceiver.relaying) {
            service.broadcastWeather(model);
        }

        Calendar nowCalendar = Calendar.getInstance();
        final int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        Calendar forecastCal = Calendar.getInstance();

        long lastUpdatedTime = AppUtils.getPrefLong("WeatherNotificationForToday");
        Calendar lastUpdatedCal = Calendar.getInstance();
        Date lastUpdatedDate = lastUpdatedCal.getTime();
        lastUpdatedDate.setTime(lastUpdatedTime);
        lastUpdatedCal.setTime(lastUpdatedDate);
        int lUYYear = lastUpdatedCal.get(Calendar.YEAR); //年份
        int lUYMonth = lastUpdatedCal.get(Calendar.MONTH);  //月份
        int lUYDay = lastUpdatedCal.get(Calendar.DAY_OF_MONTH); //日期

        //天气温馨提示
        if (nowHour >= 6 && nowHour <= 12 && (!(nowYear == lUYYear && nowMonth == lUYMonth && nowDay == lUYDay))) {
            String rain_sub_hour = "";//存储符合条件的天气字符串
            String selectedHours = "";
            // For example, entries for hour 7 rain, hour 8 rain and hour 9 cloudy give 7~9. The
            // start is set at 7, kept at 8 and closed at 9, the first dry hour, which becomes the
            // range end.
            for (int i = 0; i < model.twentyFourHoursForecast.size(); i++) {
                //转换数据转为calendar
                forecastCal.setTimeInMillis(model.twentyFourHoursForecast.get(i).dateTime * 1000L);
                final int thisHour = forecastCal.get(Calendar.HOUR_OF_DAY);//预报该小时
                if (nowCalendar.get(Calendar.DAY_OF_MONTH) != nowDay) {
                    if (i == model.twentyFourHoursForecast.size() - 1 && rain_sub_hour.length() != 0) {
                        int currHour = thisHour;//获取当前小时
                        if (selectedHours.length() != 0) {
                            selectedHours = selectedHours + "、";
                        }
                        selectedHours = selectedHours + rain_sub_hour + "~" + currHour;
                        rain_sub_hour = "";
                    }
                    continue;
                }
                try {
                    //获取天气类型
                    String text = String.valueOf(model.twentyFourHoursForecast.get(i).text);
                    // Matches any forecast text containing the rain or snow character.
                    boolean flag1 = text.contains("雨") || text.contains("雪");
                    // Only hours 6 to 18 can open or extend a range. An hour outside that window
                    // closes an open range and becomes its end.
                    if (thisHour >= 6 && thisHour < 19) {//天气中天气类型时间
                        if (flag1) {
                            //满足天气
                            if (rain_sub_hour.length() == 0) {
                                rain_sub_hour = "" + thisHour;//起始度
                            }
                        } else if (rain_sub_hour.length() != 0) {
                            //不满足 sub有值
                            int currHour = thisHour;//获取当前小时
                            if (selectedHours.length() != 0) {
                                selectedHours = selectedHours + "、";
                            }
                            selectedHours = selectedHours + rain_sub_hour + "~" + currHour;
                            rain_sub_hour = "";
                        }
                    } else if (rain_sub_hour.length() != 0) {
                        //不满足 sub有值
                        int currHour = thisHour;//获取当前小时
                        if (selectedHours.length() != 0) {
                            selectedHours = selectedHours + "、";
                        }
                        selectedHours = selectedHours + rain_sub_hour + "~" + currHour;
                        rain_sub_hour = "";
                    }
                } finally {
                    // Runs for every entry, even after an exception, and closes a range still open
                    // at the last entry using that entry's hour as the end. For example, rain from
                    // 16 through a final entry at 18 gives 16~18.
                    if (i == model.twentyFourHoursForecast.size() - 1 && rain_sub_hour.length() != 0) {
                        //循环结束对sub进行操作
                        int currHour = thisHour;//获取当前小时
                        if (selectedHours.length() != 0) {
                            selectedHours = selectedHours + "、";
                        }
                        selectedHours = selectedHours + rain_sub_hour + "~" + currHour;
                        rain_sub_hour = "";
                    }
                }
            }

            if ((selectedHours.length() != 0)) {
                AppUtils.putLong("WeatherNotificationForToday",
                        Calendar.getInstance().getTime().getTime());
                // After the loop forecastCal holds the last entry's time, so the date shown comes
                // from that entry. The notification title passed is empty.
                String weatherAlarm = service.dateFormat.format(forecastCal.getTime()) + selectedHours + "时会有天气，注意出门带伞哦.";
                service.showNotification("记得出门带伞哦", "", weatherAlarm);
            }
        }
    }
}
