// Stands in for Google Sign-In (play-services-auth), which needs Google Play services: the sign-in
// intent is the platform's account chooser for "com.google" accounts, and the account chosen there
// comes back as a GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /**
     * The options of the last client asked for; the chooser's result does not carry them.
     */
    static GoogleSignInOptions opcoes = GoogleSignInOptions.DEFAULT_SIGN_IN;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        opcoes = options;
        return new GoogleSignInClient();
    }

    /**
     * A result without a Google account (the chooser was closed) fails as a cancelled sign-in.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) == null
                || !"com.google".equals(data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE))) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), opcoes.idToken));
    }
}
