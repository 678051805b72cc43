/*
 * Adapts a ValueCallback to the crash handler: any result, whatever its text, counts down the
 * owner's latch when one is set.
 */
package com.zenvavex.coffeelife.util;

class CrashLatchCallback implements ValueCallback<String>{

    final CrashHandler owner;

    CrashLatchCallback(CrashHandler owner){
        this.owner=owner;
    }

    public void onResult(String resultText){
        if(owner.latch!=null){
            owner.latch.countDown();
        }
    }

    @Override
    public void update(String obj) {
        onResult(obj);
    }

}
