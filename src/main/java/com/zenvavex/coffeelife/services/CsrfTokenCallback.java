/*
 * Stores the token from a CSRF response in the service's static field, which every later request
 * passes along. A null response keeps the previous token.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class CsrfTokenCallback implements ValueCallback<CsrfModel> {
    final PushService service;

    CsrfTokenCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(CsrfModel csrfModel) {
        if(csrfModel != null){
            PushService.csrfToken = csrfModel.csrf;
        }
    }
}
