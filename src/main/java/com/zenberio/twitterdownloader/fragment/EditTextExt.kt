/*
 * Returns the field's text with leading and trailing whitespace removed; an empty field gives an
 * empty string.
 */
package com.zenberio.twitterdownloader.fragment

import android.widget.EditText

fun EditText.inputText(): String = text.toString().trim()
