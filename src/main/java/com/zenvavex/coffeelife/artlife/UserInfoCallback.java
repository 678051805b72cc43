/*
 * Reply to the login request in loginUser. On a model it stores the user guid and updates the
 * UserInfoModel singleton, then fetches the unlocked themes, the coin balance and the year card.
 * reportEnterApp runs in finally and also on a null model, so the visit is reported whether or not
 * the login succeeded.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;

class UserInfoCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    UserInfoCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyUserInfo(UserInfoModel userInfoModel) {
        if (userInfoModel == null) {
            this.fragment.reportEnterApp();
            return;
        }

        try {
            AppUtils.setUserGuid(userInfoModel.ID);
            userInfoModel.updateInstance();
            this.fragment.fetchKillCountdownThemes();
            this.fragment.fetchFireflyMoney();
            this.fragment.fetchYearCard();
        } finally {
            this.fragment.reportEnterApp();
        }
    }

    @Override
    public void update(Object value) {
        this.applyUserInfo((UserInfoModel) value);
    }
}
