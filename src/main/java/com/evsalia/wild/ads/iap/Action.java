package com.evsalia.wild.ads.iap;

import androidx.annotation.NonNull;

// a step that is run on the main thread with the shared state
interface Action {
	void invoke(@NonNull SharedState sharedState);
}
