package app.core.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One unit of work: [run] works off the main thread (Room and Firestore calls block), and its
 * result comes back to [onResult] on the main thread.
 */
abstract class UseCase<out Type, in Params> {

    abstract suspend fun run(params: Params): Type

    operator fun invoke(params: Params, onResult: (Type) -> Unit = {}) {
        GlobalScope.launch(Dispatchers.Main) {
            // An exception thrown by run is not caught here, so onResult is never called for it.
            onResult(withContext(Dispatchers.IO) { run(params) })
        }
    }

    fun execute(params: Params, onResult: (Type) -> Unit = {}) = invoke(params, onResult)
}
