/*
 * Reports each finished image download and a running count.
 */
package com.belrovia.ui.workoutloading.imageDownloader

interface ImageDownloadListener {
    fun onImageDownloadCompleteListener(imageDownloadStatusObject: ImageDownloadStatusObject)
    fun onImageProgressUpdate(count: Int)
}
