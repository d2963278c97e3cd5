/*
 * Saves a bitmap as a PNG in app storage and builds a share intent for it. getLocalBitmapUri runs
 * first and yields a content Uri through FileProvider; getShareImageIntent then wraps that Uri in
 * a send chooser.
 */
package com.torvino.epiccats.services

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream

class Sharing {

    fun getShareImageIntent(imgGenUri: Uri, context: Context): Intent{
        val intent = Intent()
        // temp permission for receiving app to read this file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, imgGenUri)
        intent.type = "image/png"

        // The chooser lets the user pick the receiving app; the read grant goes with the wrapped
        // intent.
        return Intent.createChooser(intent, "Share Image")

    }

    /**
     * Returns null on any failure, since exceptions are swallowed; an existing file with the same
     * name is overwritten.
     */
    fun getLocalBitmapUri(bmp: Bitmap, fileName: String, context: Context): Uri? {
        var bmpUri: Uri? = null
        try {
            val imagesDir =  File(context.filesDir, "images")
            imagesDir.mkdirs()
            val imageFile =  File(imagesDir, "${fileName}.png")
            val out = FileOutputStream(imageFile)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
            // The authority must match a FileProvider declared for the images folder under
            // filesDir, or getUriForFile throws and null is returned.
            bmpUri = FileProvider.getUriForFile(context, "com.torvino.fileprovider", imageFile)
        } catch (e: Exception) {
        }
        return bmpUri
    }

}
