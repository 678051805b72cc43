/*
 * Runs one HTTP POST off the main thread through AsyncTask and hands the reply to a ValueCallback
 * on the main thread, parsed into the type of a sample payload object. start or startDelayed
 * triggers execute. onPreExecute switches the loading listener on, doInBackground calls request,
 * and onPostExecute passes the reply string to onResult. onResult parses it, calls back, switches
 * the listener off and drops both listeners. As with any AsyncTask, an instance can be started
 * only once; a second start throws IllegalStateException.
 */
package com.zenvavex.coffeelife.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonRequestTask<T> extends AsyncTask {
    /**
     * Bound to the main thread's Looper, whichever thread first loads this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ValueCallback<T> callback = null;
    private BooleanCallback loadingListener = null;
    private String url;
    private String path;
    /**
     * The four-argument constructors store the caller's map itself, not a copy, so onResult's
     * headers.clear() also empties the map the caller passed in.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Sample object handed to AppUtils.parseJson together with the reply; the parsed value is then
     * cast to T.
     */
    private T payload;
    /**
     * Set only by request and read through isFailed once the task has run.
     */
    private boolean failed = false;
    private String extra = "";

    public JsonRequestTask(Context context, String url, String payloadPath, T payload) {
        this(context, url, payloadPath, new HashMap<String, String>(), "", payload);
    }

    public JsonRequestTask(Context context, String url, String payloadPath, Map headers, String extra, T payload) {
        super();
        this.url = url;
        this.path = payloadPath;
        this.headers = headers;
        this.payload = payload;
        this.extra = extra;
    }

    public JsonRequestTask(String url, String payloadPath, String extra, T payload) {
        this(ContextUtil.getContext(), url, payloadPath, new HashMap<String, String>(), extra, payload);
    }

    public void start() {
        // An empty Void array keeps the later (Void[]) cast in doInBackground valid. As with any
        // AsyncTask, this must be called on the main thread.
        this.execute(new Void[0]);
    }


    protected String request(Void... params) {
        try {
            String result = AppUtils.postData(url, path, headers, extra);
            // A null reply is treated like the text "fail", so it also marks the task failed.
            if (result == null) {
                result = "fail";
            }
            // The comparison is trimmed and case-insensitive, so " FAIL\n" also counts. Only the
            // "fail" branch ever sets failed to true.
            if (result.trim().toLowerCase().equals("error")) {
                failed = false;
            } else if (result.trim().toLowerCase().equals("fail")) {
                failed = true;
            }
            return result;

        } catch (Exception e) {
            // On an exception the empty string is returned, so onResult still runs, now with "",
            // and failed keeps its value.
            AppUtils.showToast(e.toString());
        }
        return "";
    }

    public void startDelayed()  {

            JsonRequestTask<T> task = this;
        // Posting to the main-thread handler lets startDelayed be called from any thread; start
        // then runs on the main thread after 100 ms.
        mainHandler.postDelayed(() -> task.start(), 100);
    }

    public void setLoadingListener(BooleanCallback loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setCallback(ValueCallback<T> callback) {
        this.callback = callback;
    }

    protected void onResult(String result) {
        try {
            // a "logout" answer signs the user out
            if (result.equals("logout") || result.equals("\"logout\"")) {
                // Logout does not return early: parsing and the callback still follow.
                AppUtils.logout2();
            }

            new TypeToken<T>() {
            }.getType();
            T value = (T) AppUtils.parseJson(payload, result);

            if (callback != null) {
                // When reached from onPostExecute this runs on the main thread.
                callback.update(value);
            }

        } catch (Exception e) {
            AppUtils.showToast(e.toString());
            e.printStackTrace();
            if (callback != null) {
                // A parse failure reaches the callback as null, so callbacks must accept null. If
                // update itself throws, it is called a second time, with null.
                callback.update(null);
            }


        } finally {
            cancel(true);
            if (loadingListener != null) {
                // The listener is switched off on success and on failure alike, matching the true
                // sent in onPreExecute.
                loadingListener.onToggle(false);
            }

            // Clearing both references means a later onResult call reaches neither listener.
            if (callback != null) {
                callback = null;
            }
            if (loadingListener != null) {
                loadingListener = null;
            }
            headers.clear();
            try {
                finalize();
            } catch (Throwable throwable) {
                ;
            }
            System.gc();
            System.runFinalization();
        }

    }

    protected void onProgress(Integer... values) {
        System.out.println("" + values[0]);
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return request((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        if (loadingListener != null) {
            loadingListener.onToggle(true);
        }

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onProgress((Integer[]) values);
    }
}
