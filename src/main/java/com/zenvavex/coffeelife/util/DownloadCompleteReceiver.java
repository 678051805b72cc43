/*
 * On a download-complete broadcast, shows a toast that gives the device's public Movies directory
 * as the save location; notification clicks are received but ignored.
 */
package com.zenvavex.coffeelife.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

public class DownloadCompleteReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // getLongExtra yields -1 when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            AppUtils.showToast("下载完成后，保存路径为" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            // 通知栏点击暂不处理
        }

    }
}
