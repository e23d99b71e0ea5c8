package com.elrilix.whitelabel.controller

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.Surface
import androidx.core.content.FileProvider
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A screen that takes pictures and files from the camera, the gallery or the documents of the
 * device. Each picked item is copied into the app's files, and its path handed to the callbacks;
 * of several picked at once the last comes with isEnd.
 */
abstract class MediaPickingController<VM : ViewModel> : BaseController<VM> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: VM) : super(viewModel)

    /** Raised when more files were picked than a field takes; only the first ones are kept. */
    val hasPickedTooManyFiles = Variable(false)

    /** The file the camera (or a drawing) writes to, made by [createFileUri]. */
    var cameraFileFilename: String = ""

    /** The screen's orientation now, as an ActivityInfo.SCREEN_ORIENTATION_ value. */
    val currentOrientation: Int
        get() = when (activity?.windowManager?.defaultDisplay?.rotation) {
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

    open fun onImagePicked(filename: String) {}

    open fun onImagePicked(filename: String, isEnd: Boolean) {}

    open fun onCameraImagePicked(filename: String) {}

    open fun onVideoPicked(filename: String) {}

    open fun onFilePicked(fileName: String, fileSize: Long, fileExtension: String, fileMimeType: String, filePath: String) {}

    open fun onFilePicked(fileName: String, fileSize: Long, fileExtension: String, fileMimeType: String, filePath: String,
                          isEnd: Boolean) {}

    /** Lets the user take a picture ([camera]) or choose one or, with [multiple], several from the gallery. */
    fun pickMultipleImage(camera: Boolean, multiple: Boolean) {
        val gallery = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        val chooser = Intent.createChooser(gallery, null)
        if (camera) createFileUri()?.let { output ->
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)))
        }
        startActivityForResult(chooser, REQUEST_IMAGE)
    }

    /** Lets the user choose documents, up to [MAX_FILES]. */
    fun initiateFilePicker() {
        startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_FILE)
    }

    /** A new picture file in the app's pictures folder, as a content address others may write to. */
    fun createFileUri(): Uri? {
        val context = activity ?: return null
        val name = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null, name)
        cameraFileFilename = file.absolutePath
        return runCatching { FileProvider.getUriForFile(context, FILE_PROVIDER, file) }.getOrNull()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        val uris = data?.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
            ?: listOfNotNull(data?.data)
        when (requestCode) {
            REQUEST_IMAGE -> when {
                uris.isEmpty() -> onCameraImagePicked(cameraFileFilename)
                uris.size == 1 -> copy(uris[0]).let { (file, mime) -> if (mime.startsWith("video/")) onVideoPicked(file.path) else onImagePicked(file.path) }
                else -> uris.forEachIndexed { i, uri -> onImagePicked(copy(uri).first.path, i == uris.size - 1) }
            }
            REQUEST_FILE -> {
                if (uris.size > MAX_FILES) hasPickedTooManyFiles.value = true
                val kept = uris.take(MAX_FILES)
                kept.forEachIndexed { i, uri ->
                    val (file, mime) = copy(uri)
                    if (kept.size == 1) onFilePicked(file.name, file.length(), file.extension, mime, file.path)
                    else onFilePicked(file.name, file.length(), file.extension, mime, file.path, i == kept.size - 1)
                }
            }
        }
    }

    /** Copies what the address holds into the app's files; gives the copy and its type. */
    private fun copy(uri: Uri): Pair<File, String> {
        val resolver = activity!!.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        val file = File(File(activity!!.filesDir, "picked/${System.nanoTime()}").apply { mkdirs() }, name)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file to (resolver.getType(uri) ?: "application/octet-stream")
    }

    companion object {
        const val REQUEST_IMAGE = 7301
        const val REQUEST_FILE = 7302
        const val MAX_FILES = 5
        const val FILE_PROVIDER = "com.elrilix.ironworkersafety.provider"
    }
}
