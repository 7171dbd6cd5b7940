package com.belrovia.ui.workoutloading.imageDownloader

interface ImageDownloadListener {
    fun onImageDoenloadCompleteListener(imageDownloadStatusObject: ImageDownloadStatusObject)
    fun onImageProgressUpdate(count: Int)
}
