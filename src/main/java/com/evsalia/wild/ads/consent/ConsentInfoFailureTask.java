/*
 * Runs on the consent background queue after a failed consent update, checks the user's EEA
 * location there, then posts the outcome back to the checker's handler.
 */
package com.evsalia.wild.ads.consent;

final class ConsentInfoFailureTask implements Runnable {

    final ConsentInfoListener listener;

    ConsentInfoFailureTask(ConsentInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final boolean eeaOrUnknown = EeaChecker.INSTANCE.isUserFromEeaOrUnknown(listener.checker.context);
        listener.checker.handler.post(new Runnable() {
            @Override
            public final void run() {
                // An unknown location counts as EEA, so the library's cached status decides.
                if (eeaOrUnknown) {
                    listener.checker.handleLibStatus(listener.consent.getStatus());
                } else {
                    listener.checker.reportResult(RequirementChecker.Status.NO_NEED);
                }
            }
        });
    }
}
