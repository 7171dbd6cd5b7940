package com.belrovia.ui.workoutloading.imageDownloader

import android.graphics.Bitmap

/**
 * The outcome of one image download: its address, whether it was read, the image, and its name.
 */
data class ImageDownloadStatusObject(val url: String, val isSuccess: Boolean, val bitmap: Bitmap?, val imageName: String)
