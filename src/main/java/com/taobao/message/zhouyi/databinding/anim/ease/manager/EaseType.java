/*
 * Maps each constant to an animation class that getAnimator instantiates reflectively through its
 * no-arg constructor; the only constant, Null, maps to Object.class and yields no animator.
 */
package com.taobao.message.zhouyi.databinding.anim.ease.manager;

/**
 * EaseType is a factory manager
 */
public enum  EaseType {
    Null(Object.class),
    ;
    public Class<?> animatorClazz;

    private EaseType(Class<?> clazz) {
        animatorClazz = clazz;
    }

    public String getAnimateName(){
        if(animatorClazz==null){
            return "";
        }
        // For Null this returns "Object".
        return animatorClazz.getSimpleName();
    }

    public BaseEaseAnimate getAnimator() {
        if (animatorClazz == null || animatorClazz==Object.class) {
            return null;
        }
        Object h = null;
        try {
            // Any reflection failure, such as no accessible no-arg constructor, is rethrown as an
            // Error rather than a checked exception.
            h = animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animate Class");
        }
        return (BaseEaseAnimate) h;
    }
}
