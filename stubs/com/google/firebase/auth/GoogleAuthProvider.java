// Stand-in for Firebase Auth (not served here): wraps Google sign-in tokens as a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
