// Stands in for the Google sign-in options: only whether an ID token is asked for counts here; the
// account's e-mail always comes with it.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    final boolean idToken;

    private GoogleSignInOptions(boolean idToken) {
        this.idToken = idToken;
    }

    public static final class Builder {
        private boolean idToken;

        public Builder(GoogleSignInOptions options) {
            idToken = options.idToken;
        }

        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken);
        }
    }
}
