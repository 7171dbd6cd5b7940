/*
 * Pairs a string id with a string file name for one audio entry.
 */
package com.belrovia.network.response.SoundLibraryResponse

data class AudioTypeObject(
        val id:String,
        val file_name:String
)
