/*
 * Reload hook for the fragment that refreshes the plan titles at once and posts the theme and
 * read-number reload for later.
 */
package com.zenvavex.coffeelife.artlife;

class ArtLifeReloadable implements Reloadable {
    final ArtLifeFragment home;

    ArtLifeReloadable(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void reload() {
        // Nothing is reloaded while the fragment still needs its list set up.
        if(home.needsListSetup) return;
        home.refreshPlanTitles();
        // ArtLifeReloadTask runs 800 ms later on the handler's thread.
        home.handler.postDelayed(new ArtLifeReloadTask(this), 800L);
    }
}
