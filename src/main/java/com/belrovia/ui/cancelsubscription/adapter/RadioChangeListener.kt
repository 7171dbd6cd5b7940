/*
 * Passes on the reason whose radio button was selected.
 */
package com.belrovia.ui.cancelsubscription.adapter

import com.belrovia.ui.cancelsubscription.model.Reasonmodel

interface RadioChangeListener {
    fun getRadioSelected(reason: Reasonmodel)
}
