/*
 * Passes on the position of the pregnancy type that was clicked.
 */
package com.belrovia.ui.myaccount

interface PregnancystateIListener {
    fun onTypeClick(position: Int)
}
