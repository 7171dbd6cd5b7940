/*
 * Holds a list of text library entries along with a totalCount, which is stored separately and
 * never checked against the list size.
 */
package com.belrovia.network.response.TextLibraryListResponse

import java.util.ArrayList

data class TextLibraries(
    val totalCount: Int,
    val json: ArrayList<TextLibraryJson>
)
