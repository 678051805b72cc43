/*
 * Base fragment holding an optional Reloadable presenter; refresh delegates to its reload when
 * set.
 */
package com.zenvavex.coffeelife.artlife;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected Reloadable presenter = null;
    public void refresh() {
        if (presenter != null)
            presenter.reload();
    }
}
