/*
 * Passes on the pregnancy type that was clicked.
 */
package com.belrovia.ui.choosepreganency

interface PregnancystateListener {
    fun onTypeClick(type: String)
}
