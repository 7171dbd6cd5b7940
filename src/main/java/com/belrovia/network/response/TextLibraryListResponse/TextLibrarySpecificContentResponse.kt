/*
 * Carries a list of text library entries together with two plain strings, jsonData and s3Url, with
 * no link enforced between them.
 */
package com.belrovia.network.response.TextLibraryListResponse

import java.util.ArrayList

data class TextLibrarySpecificContentResponse(
    val textLibrary: ArrayList<TextLibraryJson>,
    val jsonData: String,
    val s3Url: String
)
