package com.evsalia.admobconsent;

import k3.Action;

import l3.Checks;

public final class MiscKt {
    /**
     * Swallows every Throwable and returns null, so null results can't be told apart from
     * failures.
     */
    public final static <T> T trySilent(Action<? extends T> action) {
        Checks.checkParameter(action, "action");
        Object result;
        try {
            result = action.invoke();
        } catch (Throwable ignored) {
            result = null;
        }
        return (T)result;
    }

    /**
     * Like trySilent but prints the stack trace before returning null.
     */
    public final static <T> T tryNotSilent(Action<? extends T> action) {
        Checks.checkParameter(action, "action");
        Object result;
        try {
            result = action.invoke();
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return (T)result;
    }
}
