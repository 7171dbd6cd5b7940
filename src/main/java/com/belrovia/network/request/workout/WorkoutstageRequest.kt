/*
 * Describes a paged workout stage query whose page size defaults to 15.
 */
package com.belrovia.network.request.workout

data class WorkoutstageRequest(
    val workoutStageId: String, val filterType: String, var limit: Int = 15
) {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var searchValue: String
    /**
     * Starts at 0; body properties are left out of the data class's equals and copy.
     */
    private var pageNo = 0
    fun getPageNo(): Int {
        return pageNo
    }

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }


}
