/*
 * Streams a file from a URL to disk on the calling thread while publishing progress, then signals
 * completion through flags that other threads poll. download resets finished and progress, then
 * starts the ProgressTimer so the bar is refreshed on the main thread once per second. It copies
 * the body in 1 KB chunks and finally sets finished, with succeeded true or false, in a
 * synchronized block. createInstallIntent builds a view intent for the saved APK.
 */
package com.zenvavex.coffeelife.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.zenvavex.coffeelife.util.ContextUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    /**
     * Only meaningful once finished is true; both are set together at the end of download.
     */
    public boolean succeeded = false;
    public boolean finished = false;
    String errorMessage = null;
    ProgressTimer progressTimer = new ProgressTimer(this);
    /**
     * Percent from 0 to 100, read by ProgressTimer.
     */
    public double progress = 0;
    Context context;
    NumberProgressBar progressBar;
    String fileName = "";

    public Downloader(NumberProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = ContextUtil.getContext();
    }

    public Intent createInstallIntent(String path) {
        Intent intent = null;
        try {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } catch (Exception e) {
            return null;
        }
        return intent;
    }

    public boolean download(String url, String destDir, String savedFileName) {

        finished = false;
        progress = 0;

        if (savedFileName == null || savedFileName == "") {
            // With no saved name, the last URL path segment is used, for example files/update.apk
            // gives update.apk.
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            fileName = savedFileName;
        }

        try {
            InputStream inputStream = null;
            FileOutputStream fileoutput = null;
            File saveDir = new File(destDir);
            // mkdir creates only the last directory level, and its result is not checked.
            saveDir.mkdir();


            URLConnection conn = new URL(url).openConnection();

            conn.setConnectTimeout(10 * 1000);
            // 10 s to connect and 5 minutes per read.
            conn.setReadTimeout(5 * 60 * 1000);
            conn.connect();

            inputStream = conn.getInputStream();
            int fileSize = conn.getContentLength();
            // An unknown length, reported as -1, aborts the download because percentages need the
            // total.
            if (fileSize <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            }
            if (inputStream == null) {
                throw new RuntimeException("无法获取文件");
            }
            // The timer starts only after the headers are read, so a failed connection never
            // schedules it. A TimerTask can be scheduled only once, so each Downloader can reach
            // this point a single time.
            progressTimer.run();

            // destDir is concatenated directly, so it must end with a separator.
            fileoutput = new FileOutputStream(destDir + fileName);
            int totalReadSize = 0;
            byte[] buffer = new byte[1024];
            int buffersize;


            while ((buffersize = inputStream.read(buffer)) != -1) {
                fileoutput.write(buffer, 0, buffersize);
                totalReadSize += buffersize;
                if (fileSize != 0) {
                    // For example 512000 of 2048000 bytes gives 0.25, stored as 25.0.
                    double percent = (double) totalReadSize / (double) fileSize;
                    synchronized (this) {
                        progress = percent * 100;
                    }
                }
                // Sleeping 10 ms per 1 KB chunk caps throughput at about 100 KB per second.
                SystemClock.sleep(10);
            }

            inputStream.close();
            synchronized (this) {
                finished = true;
                succeeded = true;
            }

            return true;
        } catch (Exception e) {
            Log.e("下载出错", e.getMessage());
        }
        synchronized (this) {
            succeeded = false;
            finished = true;
        }
        return false;

    }

}
