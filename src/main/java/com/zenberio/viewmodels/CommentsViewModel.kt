/*
 * Validates a feedback form and stores it as a new document in the Firestore comments collection.
 * The screen observes two LiveData streams: one carries a string resource to show for a failed
 * check or write, the other turns true once the write succeeds.
 */
package com.zenberio.viewmodels

import android.util.Patterns
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.zenberio.twitterdownloader.R
import javax.inject.Inject

data class Message(@StringRes val msg: Int)

class CommentsViewModel @Inject constructor() : ViewModel() {
    private val message = MutableLiveData<Message>()
    private val success = MutableLiveData<Boolean>()
    val messageLiveData: LiveData<Message> get() = message
    val successLiveData: LiveData<Boolean> get() = success

    fun submitComment(name: String, email: String, address: String, comment: String) {
        // Checks run in order and stop at the first failure, so a blank name is reported even when
        // the email is also bad; the address is never checked.
        when {
            name.isBlank() -> message.value = Message(R.string.lbl_enter_name)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> message.value = Message(R.string.lbl_enter_email)
            comment.isBlank() -> message.value = Message(R.string.lbl_enter_comment)
            else -> {
                val data = hashMapOf<String, Any>("name" to name, "email" to email, "address" to address, "comment" to comment)
                FirebaseFirestore.getInstance().collection("comments").add(data)
                    .addOnSuccessListener { success.value = true }
                    .addOnFailureListener { message.value = Message(R.string.lbl_api_error_msg) }
            }
        }
    }
}
