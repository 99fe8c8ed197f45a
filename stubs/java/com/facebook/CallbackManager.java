// Plain stand-in for the sign-in service SDK interface com.facebook.CallbackManager: sign-in
// happens in the stand-in LoginButton itself, so no activity result is ever handled here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, whereas the SDK's manager claims the results of its own
                    // requests.
                    return false;
                }
            };
        }
    }
}
