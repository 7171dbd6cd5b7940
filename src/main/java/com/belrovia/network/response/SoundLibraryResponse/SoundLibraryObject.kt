/*
 * Groups a list of AudioTypeObject entries with an integer totalCount and an s3Url string.
 */
package com.belrovia.network.response.SoundLibraryResponse

import java.util.ArrayList

data class SoundLibraryObject(
        val totalCount:Int,
        val audio : ArrayList<AudioTypeObject>,
        val s3Url:String

)
