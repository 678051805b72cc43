/*
 * Returns bitmaps by URL from a 10 MB disk LRU cache and downloads and stores them on a miss. URLs
 * are hashed to MD5 hex keys so that they fit DiskLruCache's key format of lowercase letters,
 * digits, '_' and '-'. The app version code is passed as the cache version, so DiskLruCache
 * discards entries written under an older version code. If the cache fails to open, diskCache
 * stays null and every lookup downloads without storing.
 */
package com.zenvavex.coffeelife.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    private DiskLruCache diskCache = null;
    private static ImageCache instance = null;

    /**
     * Creates the directory if needed and opens the cache with one value per entry and a 10 * 1024
     * * 1024 = 10485760 byte limit. An IOException is printed and leaves diskCache null.
     */
    ImageCache(){
        try{
            File cacheDir=AppUtils.getCacheFile(ContextUtil.getContext(),"imagecaches");
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            diskCache = DiskLruCache.open(
                            cacheDir,
                            getAppVersionCode(),
                            1,
                            10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Writes each byte as two lowercase hex digits. The byte 0x0a gives "a" from toHexString and
     * is padded to "0a". The 0xFF mask turns byte -1 into 255, giving "ff" rather than a
     * sign-extended "ffffffff".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Writes the bitmap as PNG into slot 0 under the key. edit returns null while another edit of
     * the same key is open, and then nothing is written. PNG is lossless, so Android ignores the
     * quality value of 80. A null bitmap aborts the edit.
     */
    private void saveBitmap(String key, Bitmap bitmap) {
        if (diskCache == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(key);
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                    editor.commit();
                } else {
                    editor.abort();
                }

            }
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An MD5 digest is 16 bytes, so the key is 32 hex characters. If MD5 is unavailable the
     * string's hashCode is used instead, and it may begin with '-'.
     */
    public String md5(String s) {
        String result = null;
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            result = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            result = String.valueOf(s.hashCode());
        }

        return result;
    }

    /**
     * Falls back to 1 when the package is not found.
     */
    public int getAppVersionCode() {
        int code = 1;
        try {
            code = ContextUtil.getContext().getPackageManager().getPackageInfo(
                    ContextUtil.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * A null URL returns null before any lookup. A hit decodes slot 0. A miss, or an entry that
     * fails to decode, falls through to the download, and only a non-null downloaded bitmap is
     * stored.
     */
    public Bitmap getBitmap(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        String key = md5(url);
        if (diskCache != null) {
            try {
                DiskLruCache.Snapshot snapShot = diskCache.get(key);
                if (snapShot != null) {
                    InputStream inputStream = snapShot.getInputStream(0);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    snapShot.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) {
            bitmap = AppUtils.downloadBitmap(url);
            if (bitmap != null && diskCache != null) {
                saveBitmap(key, bitmap);
            }
        }
        return bitmap;
    }
}
