/*
 * Base view model that publishes a loading flag and messages as LiveData for BaseActivity to show.
 * It also gathers Rx disposables in one CompositeDisposable. The setters assign value, so they
 * must be called on the main thread.
 */
package com.zenberio.presenter

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.FirebaseFirestore
import com.zenberio.twitterdownloader.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class VideoPlayerPresenter(application: Application) : AndroidViewModel(application) {
    val loadingLiveData = MutableLiveData<Boolean>()
    val messageLiveData = MutableLiveData<String>()
    /**
     * Holds every disposable given to addDisposable; getDisposable hands out this composite, and
     * disposing it disposes them all.
     */
    private val compositeDisposable = CompositeDisposable()

    fun showLoading() {
        loadingLiveData.value = true
    }

    fun hideLoading() {
        loadingLiveData.value = false
    }

    fun showMessage(msg: String) {
        messageLiveData.value = msg
    }

    fun showNoInternet() {
        showMessage(getApplication<Application>().getString(R.string.msg_no_internet))
    }

    fun logError(msg: String?) {
        // toString turns a null message into the text "null" instead of failing. The log tag is
        // the runtime class's simple name, so subclasses log under their own name.
        Log.e(javaClass.simpleName, msg.toString())
    }

    fun addDisposable(d: Disposable?) {
        // null is ignored, so a caller can pass a subscription that may not exist.
        if (d != null) compositeDisposable.add(d)
    }

    fun getDisposable(): Disposable? = compositeDisposable

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getFirebaseFirestore(presenter: VideoPlayerPresenter): FirebaseFirestore = FirebaseFirestore.getInstance()
    }

    // Failed Firestore request: stop the loading state and log the cause
    class FailureListener(private val presenter: VideoPlayerPresenter) : OnFailureListener {
        /**
         * hideLoading assigns LiveData value, so this must run on the main thread, where Task
         * listeners run by default; loading is cleared before logging.
         */
        override fun onFailure(e: Exception) {
            presenter.hideLoading()
            presenter.logError(e.message)
        }
    }
}
