/*
 * What the instruction screen offers its presenter: alerts and progress.
 */
package com.belrovia.ui.choosepreganency.instruction

interface InstructionMessageView {
    fun showAlert(message: String)
    fun hideProgress()
    fun showProgress()
}
