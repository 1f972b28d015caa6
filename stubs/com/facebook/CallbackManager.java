// Stand-in for the Facebook SDK's com.facebook.CallbackManager: made by Factory.create(); no
// sign-in results ever come back here.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
