/*
 * Submits the chosen cancel reason, which may be null.
 */
package com.belrovia.ui.cancelsubscription.presenter

import com.belrovia.ui.cancelsubscription.model.Reasonmodel

interface CancelSubscription {
    fun submitReason(reasonModel: Reasonmodel?)
}
