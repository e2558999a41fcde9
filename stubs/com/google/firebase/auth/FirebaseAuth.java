// Stands in for Firebase Authentication: accounts are kept in memory (e-mail accounts by address,
// Google accounts by their ID token), and every call answers with a real, completed Task.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> contasEmail = new HashMap<>();
    /**
     * Google accounts are kept apart from e-mail accounts, so one address can hold one account of
     * each kind here; Firebase by default keeps a single account per e-mail address.
     */
    private final Map<String, FirebaseUser> contasGoogle = new HashMap<>();
    /**
     * Passwords by uid.
     */
    private final Map<String, String> senhas = new HashMap<>();
    private FirebaseUser usuarioAtual;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets every account and signs out. Robolectric keeps statics between tests, so tests call
     * this to start from an empty server.
     */
    public static synchronized void reset() {
        INSTANCE.contasEmail.clear();
        INSTANCE.contasGoogle.clear();
        INSTANCE.senhas.clear();
        INSTANCE.usuarioAtual = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return usuarioAtual;
    }

    public synchronized void signOut() {
        usuarioAtual = null;
    }

    /**
     * A new account is signed in at once, as Firebase does.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!emailValido(email)) return Tasks.forException(emailInvalido());
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (contasEmail.containsKey(chave(email))) {
            return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(novoUid(), email.trim());
        contasEmail.put(chave(email), user);
        senhas.put(user.getUid(), password);
        return entrar(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!emailValido(email)) return Tasks.forException(emailInvalido());
        FirebaseUser user = contasEmail.get(chave(email));
        if (user == null) return Tasks.forException(usuarioNaoEncontrado());
        if (!password.equals(senhas.get(user.getUid()))) return Tasks.forException(senhaErrada());
        return entrar(user);
    }

    /**
     * A Google credential signs in the account of its token, made on first use as Firebase does.
     * The Google sign-in stand-in's token is the account's e-mail, which the user takes.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return signInWithEmailAndPassword(credential.email, credential.password);
        }
        if (!emailValido(credential.idToken)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user = contasGoogle.get(credential.idToken);
        if (user == null) {
            user = new FirebaseUser(novoUid(), credential.idToken);
            contasGoogle.put(credential.idToken, user);
        }
        return entrar(user);
    }

    /**
     * Nothing is mailed here; the request only succeeds for a known address.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!emailValido(email)) return Tasks.forException(emailInvalido());
        if (!contasEmail.containsKey(chave(email))) return Tasks.forException(usuarioNaoEncontrado());
        return Tasks.forResult(null);
    }

    synchronized Task<Void> reautenticar(FirebaseUser user, AuthCredential credential) {
        FirebaseUser dono = credential.idToken != null
                ? contasGoogle.get(credential.idToken) : contasEmail.get(chave(credential.email));
        if (dono != user) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH",
                    "The supplied credentials do not correspond to the previously signed in user."));
        }
        if (credential.idToken == null && !credential.password.equals(senhas.get(user.getUid()))) {
            return Tasks.forException(senhaErrada());
        }
        return Tasks.forResult(null);
    }

    /**
     * No recent sign-in is required here, unlike Firebase, which can fail a password change with a
     * recent-login-required error.
     */
    synchronized Task<Void> trocarSenha(FirebaseUser user, String senha) {
        if (senha.length() < 6) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        senhas.put(user.getUid(), senha);
        return Tasks.forResult(null);
    }

    private Task<AuthResult> entrar(FirebaseUser user) {
        usuarioAtual = user;
        return Tasks.forResult(() -> user);
    }

    private static boolean emailValido(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static String chave(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String novoUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private static FirebaseAuthException emailInvalido() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }

    private static FirebaseAuthException usuarioNaoEncontrado() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private static FirebaseAuthException senhaErrada() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                "The password is invalid or the user does not have a password.");
    }
}
