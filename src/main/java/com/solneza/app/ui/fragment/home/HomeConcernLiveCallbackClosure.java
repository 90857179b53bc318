/*
 * Keeps the callback, live item and join point in its state array and, when run, passes them in
 * that order to HomeConcernLiveCallback.startLiveAroundBody, returning null.
 */
package com.solneza.app.ui.fragment.home;

import com.solneza.app.response.home.HomeIndexBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeConcernLiveCallbackClosure extends AroundClosure {

    public HomeConcernLiveCallbackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HomeConcernLiveCallback.startLiveAroundBody((HomeConcernLiveCallback) state[0], (HomeIndexBean.LiveData) state[1], (JoinPoint) state[2]);
        return null;
    }
}
