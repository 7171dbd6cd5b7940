/*
 * Wraps a single TextLibraries value, holding the count and the entries, as the whole list
 * response.
 */
package com.belrovia.network.response.TextLibraryListResponse

data class TextLibraryListResponse(val text_libraries: TextLibraries)
