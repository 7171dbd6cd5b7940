/*
 * Holds one selectable option's label and whether it is currently selected.
 */
package com.belrovia.ui.choosepreganency

data class AccountType(
    var type: String,
    var isChecked: Boolean
)
