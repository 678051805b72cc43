/*
 * Reads an Android raw resource as text into one string, line by line, using the platform default
 * charset.
 */
package com.zenvavex.coffeelife.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {
    /**
     * 获取字符串格式的资源
     */
    public static String readRawResource(Context context, int rawResourceId) {
        InputStream inputStream = context.getResources().openRawResource(rawResourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                // Every line, the last included, ends with '\n', so "\r\n" breaks become "\n" and
                // a file without a final newline gains one.
                body.append('\n');
            }
        } catch (IOException e) {
            // A read error gives null, not partial text.
            return null;
        }

        return body.toString();
    }


}
