/*
 * Runnable that ArtLifeReloadable posts with a delay; when it runs, it reloads the fragment's
 * health themes and then its read numbers.
 */
package com.zenvavex.coffeelife.artlife;

class ArtLifeReloadTask implements Runnable {
    final ArtLifeReloadable owner;

    ArtLifeReloadTask(ArtLifeReloadable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.home.loadHealthThemes();
        owner.home.loadReadNumbers();
    }
}
