/*
 * Describes one text library entry by its id and file name, both strings.
 */
package com.belrovia.network.response.TextLibraryListResponse

data class TextLibraryJson(
    val id: String,
    val file_name: String
)
