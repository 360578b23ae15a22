package com.jallalio.area.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.b
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.g_2
import com.jallalio.area.R

class AuthManager(context: Context) {
    private val signInOptions: GoogleSignInOptions
    private val signInClient: b
    private val auth: FirebaseAuth

    init {
        // Configure sign-in options with the web auth client id.
        val builder = GoogleSignInOptions.a(GoogleSignInOptions.t)
        builder.d(context.getString(R.string.web_auth_id))
        builder.b()
        signInOptions = builder.a()
        signInClient = com.google.android.gms.auth.api.signin.a.a(context, signInOptions)
        auth = FirebaseAuth.getInstance()
    }

    // Authenticate Firebase account where there is a Google account.
    private fun firebaseAuthWithGoogle(
        account: GoogleSignInAccount,
        success: (g_2) -> Unit,
        error: () -> Unit
    ) {
        // The credential is built from the account value read here, with null as the second
        // argument.
        val credential = com.google.firebase.auth.l_2.a(account.i0(), null)
        auth.e(credential).c { task ->
            if (task.r()) {
                // Sign in succeeded, pass the signed-in user on.
                com.google.firebase.crashlytics.c.a().c("Sign In successful.")
                com.google.firebase.crashlytics.c.a().d(RuntimeException("Sign In successful."))
                val user = auth.d()
                // A successful task with no current user still counts as an error.
                user?.let(success) ?: error()
            } else {
                // Sign in failed, log it and report the error.
                com.google.firebase.crashlytics.c.a()
                    .c("Sign In failure. Exc:${task.m()} Res:${task.n()}")
                com.google.firebase.crashlytics.c.a()
                    .d(RuntimeException("Sign In failure. Exc:${task.m()} Res:${task.n()}"))
                // The failure message includes the task's exception and result so reports show the
                // cause.
                error()
            }
        }
    }

    // Return firebase user account if exists.
    fun getCurrentUser(): g_2? {
        return auth.d()
    }

    // Handle the sign-in result: sign in to Firebase with the Google account, or report an
    // error. Catches any errors that may occur during handling of result.
    fun handleSignInResult(data: Intent, success: (g_2) -> Unit, error: () -> Unit) {
        try {
            // The result is read from the intent, and an ApiException is thrown out of the call on
            // a failed sign-in.
            val account = com.google.android.gms.auth.api.signin.a.b(data)
                .o(ApiException::class.java)
            // A null account is treated as a failure rather than ignored.
            account?.let { firebaseAuthWithGoogle(it, success, error) } ?: error()
        } catch (e: ApiException) {
            // The error callback runs before the exception is recorded.
            error()
            com.google.firebase.crashlytics.c.a().d(e)
        }
    }

    // Build google sign in option intent.
    fun getSignInIntent(): Intent = signInClient.r()

    // Clear all auth data.
    fun signOut() {
        // Both clients are signed out: without the first, the last Google account could be picked
        // again with no prompt.
        signInClient.t()
        auth.f()
    }
}
