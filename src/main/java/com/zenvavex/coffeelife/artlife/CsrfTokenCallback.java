/*
 * Handles the CSRF token reply that starts the fragment's startup chain. A failed request shows
 * the maintenance dialog. A non-null model stores the token both in the fragment and in
 * AppUtils.cacheText, because later requests read one or the other. Only then does it start the
 * update check and the service-time, secret-key, unread and use-time requests. fetchServiceTime
 * leads on to loginUser, so login always waits for a token.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.update.UpdateChecker;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ValueCallback;

class CsrfTokenCallback implements ValueCallback {
    private final ThemeListFragment fragment;
    private final JsonRequestTask<CsrfModel> request;

    CsrfTokenCallback(ThemeListFragment fragment, JsonRequestTask<CsrfModel> request) {
        this.fragment = fragment;
        this.request = request;
    }

    public void handleCsrfModel(CsrfModel csrfModel) {
        if (this.request.isFailed()) {
            this.fragment.showMaintenanceDialog();
        }
        if (csrfModel == null)
            return;
        this.fragment.csrfToken = csrfModel.csrf;
        AppUtils.cacheText = csrfModel.csrf;
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.checkUpdate(this.fragment.csrfToken);
        this.fragment.fetchServiceTime();
        this.fragment.fetchSecretKey();
        this.fragment.checkUnreadNotification();
        this.fragment.fetchThemeUseTimes();
    }

    @Override
    public void update(Object value) {
        this.handleCsrfModel((CsrfModel) value);
    }
}
