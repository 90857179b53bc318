/*
 * Closure handed to PermissionsAspect. When the aspect proceeds, run unpacks the fragment, live
 * item and join point from state and calls startLiveImpl.
 */
package com.solneza.app.ui.fragment.home;

import com.solneza.app.response.home.IndexLiveBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartLiveClosure extends AroundClosure {
    public StartLiveClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HomeLiveFragment.startLiveImpl((HomeLiveFragment) state[0], (IndexLiveBean) state[1], (JoinPoint) state[2]);
        return null;
    }
}
