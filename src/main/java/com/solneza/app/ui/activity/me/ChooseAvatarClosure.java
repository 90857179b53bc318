/*
 * Carries the BindAliOfWeChatActivity and its join point in state[0] and state[1]; when
 * PermissionsAspect proceeds, run ignores its args, calls chooseAvatarBody with them and returns
 * null.
 */
package com.solneza.app.ui.activity.me;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

class ChooseAvatarClosure extends AroundClosure
{
    @Override
    public Object run(Object[] args){
        BindAliOfWeChatActivity.chooseAvatarBody((BindAliOfWeChatActivity) state[0], (JoinPoint) state[1] );
        return null;
    }
    public ChooseAvatarClosure(Object[] args) {
        super(args);
    }
}
