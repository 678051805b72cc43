/*
 * Reply to fetchServiceTime. The server time is set through AppUtils.setServerTime, which
 * ThemeItemClickListener compares with each theme's CountDownTime, and the grid is redrawn so
 * countdown states refresh. loginUser is called in finally and also on a null model, so the login
 * step of the startup chain runs whether or not this reply was usable.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.ServiceTimeModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

class ServiceTimeCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    ServiceTimeCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyServiceTime(ServiceTimeModel serviceTimeModel) {
        if (serviceTimeModel == null) {
            this.fragment.loginUser();
            return;
        }

        try {
            AppUtils.setServerTime(serviceTimeModel.curTime);

            synchronized (this.fragment.themeItems) {
                for (int i = 0; i < this.fragment.themeItems.size(); i++) {
                    WallThemeItemModel item = this.fragment.themeItems.get(i);
                }
            }
            this.fragment.adapter.notifyDataSetChanged();
        } finally {
            this.fragment.loginUser();
        }
    }

    @Override
    public void update(Object value) {
        this.applyServiceTime((ServiceTimeModel) value);
    }
}
