/*
 * Wraps exactly one SoundLibraryObject, held in the property sound_libraries.
 */
package com.belrovia.network.response.SoundLibraryResponse

data class SoundLibraryListResponse(
        val sound_libraries :SoundLibraryObject
)
