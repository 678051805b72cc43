package com.zenvavex.coffeelife;

/**
 * A base whose waitUntil moved the main looper's clock, so delayed posts (JsonRequestTask.startDelayed) run.
 * AppTestCase.waitUntil now does so itself; this stays for the tests that extend it.
 */
public abstract class ClockTestCase extends AppTestCase {
}
