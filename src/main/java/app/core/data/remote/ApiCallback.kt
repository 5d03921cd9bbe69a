/*
 * Callback pair for an asynchronous result: onSuccess receives the typed data and onError a
 * message string.
 */
package app.core.data.remote

interface ApiCallback<T> {
    fun onSuccess(data: T)
    fun onError(error: String)
}
