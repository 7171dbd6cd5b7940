/*
 * Holds one account row: its type label, its checked state and its date text.
 */
package com.belrovia.ui.myaccount

    data class AccountTypeDate(
        var type: String,
        var isChecked: Boolean,
        var date: String
    )
