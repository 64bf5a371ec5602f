/*
 * Runs an action and turns any Throwable, Errors included, into a null result. trySilent discards
 * the error, while tryNotSilent first prints its stack trace to standard error.
 */
package com.evsalia.admobconsent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class MiscKt {
    /**
     * A null result cannot be told apart from an action that returned null.
     */
    public final static <T> T trySilent(Function0<? extends T> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        T result;
        try {
            result = action.invoke();
        } catch (Throwable ignored) {
            result = null;
        }
        return result;
    }

    public final static <T> T tryNotSilent(Function0<? extends T> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        T result;
        try {
            result = action.invoke();
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
