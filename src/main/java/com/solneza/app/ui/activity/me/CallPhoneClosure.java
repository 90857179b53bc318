/*
 * Wraps the dial step as an AspectJ around-closure. `run` ignores its argument and calls
 * `HelpFeedBackActivity.callPhoneBody` with the activity and join point held in `state`.
 */
package com.solneza.app.ui.activity.me;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CallPhoneClosure extends AroundClosure {

    public CallPhoneClosure(Object[] args) {
        super(args);

    }

    @Override
    public Object run(Object[] args) {
        HelpFeedBackActivity.callPhoneBody(((HelpFeedBackActivity) state[0]), ((JoinPoint) state[1]));
        return null;
    }
}
