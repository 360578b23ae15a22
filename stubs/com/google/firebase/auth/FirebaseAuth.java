// Stand-in for Firebase Auth (not served here): no user until a sign-in with a Google id token comes back.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    /**
     * Held in memory only, unlike the real one, which keeps the user signed in across app
     * restarts.
     */
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user named by the credential's id token (a JWT: sub, email, name, picture); no server checks it. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            String[] parts = credential.idToken.split("\\.");
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            JSONObject claims = new JSONObject(payload);
            String picture = claims.optString("picture", null);
            user = new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                    claims.optString("name", null), picture == null ? null : Uri.parse(picture));
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException("The credential holds no valid Google id token", e));
        }
        synchronized (this) {
            currentUser = user;
        }
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
