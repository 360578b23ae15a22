package com.jallalio.area.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.jallalio.area.R

class AuthManager(context: Context) {
    private val signInOptions: GoogleSignInOptions
    private val signInClient: GoogleSignInClient
    private val auth: FirebaseAuth

    init {
        // Configure sign-in options with the web auth client id.
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        builder.requestIdToken(context.getString(R.string.web_auth_id))
        builder.requestEmail()
        signInOptions = builder.build()
        signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(context, signInOptions)
        auth = FirebaseAuth.getInstance()
    }

    // Authenticate Firebase account where there is a Google account.
    private fun firebaseAuthWithGoogle(
        account: GoogleSignInAccount,
        success: (FirebaseUser) -> Unit,
        error: () -> Unit
    ) {
        // The credential is built from the account value read here, with null as the second
        // argument.
        val credential = com.google.firebase.auth.GoogleAuthProvider.getCredential(account.idToken, null)
        auth.signInWithCredential(credential).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Sign in succeeded, pass the signed-in user on.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Sign In successful.")
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(RuntimeException("Sign In successful."))
                val user = auth.currentUser
                // A successful task with no current user still counts as an error.
                user?.let(success) ?: error()
            } else {
                // Sign in failed, log it and report the error.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                    .log("Sign In failure. Exc:${task.exception}")
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                    .recordException(RuntimeException("Sign In failure. Exc:${task.exception}"))
                // The failure message includes the task's exception so reports show the cause (a
                // failed task has no result to read).
                error()
            }
        }
    }

    // Return firebase user account if exists.
    fun getCurrentUser(): FirebaseUser? {
        return auth.currentUser
    }

    // Handle the sign-in result: sign in to Firebase with the Google account, or report an
    // error. Catches any errors that may occur during handling of result.
    fun handleSignInResult(intent: Intent, onLogged: (FirebaseUser) -> Unit, onFailure: () -> Unit) {
        try {
            // The result is read from the intent, and an ApiException is thrown out of the call on
            // a failed sign-in.
            val account = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(intent)
                .getResult(ApiException::class.java)
            // A null account is treated as a failure rather than ignored.
            account?.let { firebaseAuthWithGoogle(it, onLogged, onFailure) } ?: onFailure()
        } catch (e: ApiException) {
            // The error callback runs before the exception is recorded.
            onFailure()
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Build google sign in option intent.
    fun getSignInIntent(): Intent = signInClient.signInIntent

    // Clear all auth data.
    fun signOut() {
        // Both clients are signed out: without the first, the last Google account could be picked
        // again with no prompt.
        signInClient.signOut()
        auth.signOut()
    }
}
