/*
 * Carries only a single mutable, non-null Boolean status flag for a plan request.
 */
package com.belrovia.network.response.plan

data class PlanResponse(var status:Boolean)
