/*
 * Carries a boolean status paired with an integer count named wCount.
 */
package com.belrovia.network.response

data class BeginnerDashboardProgress(

        val status: Boolean,
        val wCount: Int
)
