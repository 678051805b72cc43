/*
 * Shows the crash message as a toast from its own thread, which prepares a Looper and then loops
 * on it until the process ends.
 */
package com.zenvavex.coffeelife.util;

import android.os.Looper;

class CrashToastThread extends Thread{

    final Throwable throwable;

    final CrashHandler owner;

    CrashToastThread(CrashHandler owner, Throwable throwable){
        this.owner=owner;
        this.throwable=throwable;
    }

    @Override
    public void run(){
        Looper.prepare();
        AppUtils.showToast(throwable.getMessage());
        Looper.loop();
    }

}
