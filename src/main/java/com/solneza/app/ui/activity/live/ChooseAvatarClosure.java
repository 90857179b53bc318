/*
 * Around-advice closure: when the permission aspect proceeds, it takes the activity and join point
 * from its state array and runs the avatar-picking body.
 */
package com.solneza.app.ui.activity.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseAvatarClosure extends AroundClosure {

    public ChooseAvatarClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LiveBaseActivity.chooseAvatarBody(((LiveBaseActivity) state[0]), ((JoinPoint) state[1]));
        return null;
    }
}
