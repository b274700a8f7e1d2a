/*
 * Receives a dialog's retry and back actions as two callbacks.
 */
package com.taldalia.interfaces

interface InternetDialogListener {
    fun onRetryClick()
    fun onBackClick()
}
