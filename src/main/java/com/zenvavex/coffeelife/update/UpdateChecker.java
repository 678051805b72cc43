/*
 * Fetches a remote version record, compares its dotted version with the installed versionName and,
 * if it is newer, offers an update dialog. On confirm, the network type decides the next step: no
 * connection shows a toast, a mobile connection asks for confirmation first, and any other
 * connection downloads at once. Downloading shows a progress dialog that cannot be cancelled,
 * gives its progress bar to a Downloader, starts a DownloadThread with this checker, and then runs
 * an UpdatePoller. Every dialog is built on MainActivity.getInstance(), so that activity must
 * exist when these methods run.
 */
package com.zenvavex.coffeelife.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.AppVersionModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.NetworkType;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class UpdateChecker {
    Downloader downloader = null;
    /**
     * Replaced by AppUtils.getDataDirectory() each time checkUpdate runs.
     */
    String saveDir = "/sdcard/RyMobile/";
    String apkName = "RyMobile.apk";
    int installState = 0;
    /**
     * Holds the progress dialog shown by startDownload; it is assigned after the download thread
     * has started.
     */
    DialogInterface dialog;
    static Boolean installStarted = false;

    /**
     * Compares numerically, part by part, over the length of compareVersion, and the first
     * differing part decides. "1.10" against "1.9" gives 10 > 9, so it is newer. Equal versions
     * give false. An installed "1.2.3" against "1.2" runs out of parts and also gives false.
     */
    final boolean isNewerVersion(String originalVersion, String compareVersion) {
        String[] originalStrings = originalVersion.split("\\.");
        String[] compareStrings = compareVersion.split("\\.");

        try {
            for (int i = 0; i < compareStrings.length; i++) {
                int compare = Integer.parseInt(compareStrings[i]);
                int original = Integer.parseInt(originalStrings[i]);
                if (compare > original) {
                    return true;
                }
                if (compare < original) {
                    return false;
                }
            }
        } catch (Exception e) {
            // an unparsable or missing part counts as not newer
        }
        return false;
    }

    /**
     * Only a connection that is neither unconnected nor mobile goes straight to startDownload.
     */
    final void downloadWithNetworkCheck(final String url) {
        final NetworkType type = AppUtils.currentNetworkType();
        if (type == NetworkType.UnConnected) {
            AppUtils.showToast("网络未连接，无法下载播放！");

        } else if (type == NetworkType.GPRS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
            builder.setTitle("网络提示信息");
            builder.setMessage("正在使用的是移动网络，是否继续下载更新？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startDownload(url);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        } else {
            startDownload(url);
        }
    }

    final void startDownload(final String url) {
        LayoutInflater inflate = (LayoutInflater) MainActivity.getInstance().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //将xml中定义的布局解析出来
        LinearLayout progressLayout = (LinearLayout) inflate
                .inflate(ThemeManager.getInstance().getProgressLayout(), null);
        // Progress starts at 0 before the Downloader takes over the bar.
        NumberProgressBar progressBar = (NumberProgressBar) progressLayout.findViewById(R.id.downloadProgress);
        progressBar.setProgress(0);

        downloader = new Downloader(progressBar);
        AlertDialog progressDialog = new AlertDialog.Builder(MainActivity.getInstance()).setView(progressLayout)
                .setCancelable(false).create();

        progressDialog.show();

        // Created on the calling thread, so it posts to that thread's Looper.
        Handler handler = new Handler();
        DownloadThread thread = new DownloadThread(this, handler, url);
        thread.startThread();
        dialog = progressDialog;
        UpdatePoller poller = new UpdatePoller(this);
        // run() is called directly, so the poller runs on the calling thread and does not get a
        // new one.
        poller.run();
    }

    /**
     * The request starts delayed, and the result arrives in the callback. A null model or a null
     * version ends the check silently.
     */
    public void checkUpdate(String guid) {
        saveDir = AppUtils.getDataDirectory();
        JsonRequestTask<AppVersionModel> task = new JsonRequestTask("https://www.appmaker.example/get_app_version", "app_guid=YOUR_APP_GUID",
                guid, new AppVersionModel());
        task.setCallback(new ValueCallback<AppVersionModel>() {
            @Override
            public void update(AppVersionModel data) {
                checkVersion(data);
            }

            public void checkVersion(AppVersionModel versionModel) {
                if (versionModel == null) return;
                if (versionModel.version == null) return;
                PackageInfo packageInfo = AppUtils.findAppPackageInfo();

                // The installed versionName is the original and the remote version is the one
                // compared, so only a strictly higher remote version shows the dialog.
                if (isNewerVersion(packageInfo.versionName, versionModel.version)) {
                    AlertDialog dialog = buildUpdateDialog(versionModel.downloadUrl);
                    dialog.show();
                }
            }
        });
        task.startDelayed();
    }

    /**
     * OK closes the dialog and then goes through the network check before any download. Cancel
     * only closes it. If building fails, the error is logged and null is returned.
     */
    public AlertDialog buildUpdateDialog(final String url) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).setTitle(R.string.updateTitle)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadWithNetworkCheck(url);
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            return alertDialog;
        } catch (Exception e) {
            Log.e("更新出错", e.getMessage());
            AppUtils.logException(e);
        }
        return null;
    }
}
