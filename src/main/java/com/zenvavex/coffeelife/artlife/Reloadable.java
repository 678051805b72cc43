/*
 * Declares the single reload action a tab fragment can run.
 */
package com.zenvavex.coffeelife.artlife;

/**
 * What a tab fragment does when its tab is tapped again (BaseFragment.refresh()).
 */
public interface Reloadable {
    void reload();
}
