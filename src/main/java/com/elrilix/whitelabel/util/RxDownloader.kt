/*
 * Wraps Android DownloadManager downloads in Rx observables that emit a content URI for the
 * finished file. A broadcast receiver is registered when the instance is built. It looks up the
 * subject stored under each completed download id, checks the status, and then either emits a
 * FileProvider URI and completes, or fails the subject; in every case it drops the map entry.
 * Files already present in the app's external Downloads directory are returned at once, without
 * enqueuing a download. One instance is shared through the companion and built on the application
 * context.
 */
package com.elrilix.whitelabel.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.elrilix.whitelabel.db.Column
import com.elrilix.whitelabel.extensions.int_
import java.io.File
import java.net.URLEncoder
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The constructor is private; callers get the shared instance through instance(), which passes in
 * the application context.
 */
class RxDownloader private constructor(val context: Context) {
    private var downloadManager: DownloadManager
    /**
     * Maps each id returned by enqueue to the subject handed back to the caller; the receiver
     * removes the entry after emitting a result or an error, so each id is resolved once.
     */
    private val subjectMap: LongSparseArray<PublishSubject<Uri>> = LongSparseArray()

    init {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Registered once per instance, so this single receiver handles completion broadcasts for
        // every id stored in subjectMap.
        context.registerReceiver(DownloadStatusReceiver(), filter)
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    private inner class DownloadStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 0L is the fallback when the extra is absent; any id not found in subjectMap is
            // ignored just below.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
            val subject = subjectMap[id]
            if (subject == null) {
                return
            }
            val query = DownloadManager.Query().setFilterById(id)

            // use closes the cursor on each of the three return paths.
            downloadManager.query(query).use { cursor ->
                if (!cursor.moveToFirst()) {
                    downloadManager.remove(id)
                    subject.onError(IllegalStateException("Empty cursor!"))
                    subjectMap.remove(id)
                    return
                }

                val status = cursor.int_(Column(DownloadManager.COLUMN_STATUS, ""))

                // Any status other than successful fails the subject, and the download record is
                // removed from the manager first.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    downloadManager.remove(id)

                    subject.onError(IllegalStateException("Download Failed"))
                    subjectMap.remove(id)
                    return
                }

                val localUriStr: String = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                val localUri: Uri = Uri.parse(localUriStr)
                // The local file path is turned into a content URI through the same provider
                // authority that download() and getUri() use for cached files.
                subject.onNext(FileProvider.getUriForFile(context, "com.elrilix.ironworkersafety.provider", File(localUri.path)))
                subject.onCompleted()
                subjectMap.remove(id)
            }
        }
    }

    fun download(url: String, filename: String, mimeType: String = DEFAULT_MIME_TYPE) : Observable<Uri> {
        val fileByNameFromDownloadDir = getFileByNameFromDownloadDir(filename)
        // An existing file is returned whatever its age; downloadIfNeed is the path that compares
        // modification times.
        if (fileByNameFromDownloadDir.exists()) {
            return Observable.just(FileProvider.getUriForFile(context, "com.elrilix.ironworkersafety.provider", fileByNameFromDownloadDir))
        }

        val request = getDefaultRequest(url, filename, mimeType)
        return download(request)
    }

    fun downloadIfNeed(
        url: String,
        filename: String,
        mimeType: String = DEFAULT_MIME_TYPE,
        updatedAt: Long,
    ) : Observable<Uri> {
        val fileByNameFromDownloadDir = getFileByNameFromDownloadDir(filename)
        val fileIsUpToDate = isFileUpToDate(fileByNameFromDownloadDir, updatedAt)

        if (fileByNameFromDownloadDir.exists() && fileIsUpToDate) {
            // The file already exists and it is up-to-date
            return Observable.just(getUri(fileByNameFromDownloadDir))
        }

        // The file doesn't exists, or it does exists, but it is not up-to-date
        fileByNameFromDownloadDir.delete()
        return download(getDefaultRequest(url, filename, mimeType))
    }

    /** Check if cache for the given filename exists */
    fun hasCashedFile(filename: String): Boolean {
        return getFileByNameFromDownloadDir(filename).exists()
    }

    private fun download(request: DownloadManager.Request) : Observable<Uri> {
        // The enqueue id keys the subject, so the receiver can find it when the completion
        // broadcast for that id arrives.
        val id: Long = downloadManager.enqueue(request)

        val subject: PublishSubject<Uri> = PublishSubject.create()
        subjectMap.put(id, subject)

        return subject
    }

    private fun getDefaultRequest(link: String, filename: String, mimeType: String): DownloadManager.Request {
        val request = DownloadManager.Request(Uri.parse(link))
        request.setDescription("Downloading file...")
        request.setMimeType(mimeType)
        // This directory is the one getFileByNameFromDownloadDir resolves, which is how completed
        // downloads are found again as cached files.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        return request
    }

    private fun getFileByNameFromDownloadDir(filename: String): File {
        return File("${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}/$filename")
    }

    private fun encode(text: String): String {
        return URLEncoder.encode(text, "UTF-8")
    }

    private fun isFileUpToDate(file: File, updatedAt: Long): Boolean {
        val fileUpdateAt = file.lastModified()
        // The check is strictly greater: a file modified at 1000 with updatedAt 1000 counts as
        // stale. A missing file reports 0 from lastModified, so it is stale for any non-negative
        // updatedAt.
        val fileIsUpToDate = fileUpdateAt > updatedAt
        Log.d(TAG, "downloadIfNeed: updatedAt:$updatedAt, fileUpdateAt:$fileUpdateAt, fileIsUpToDate:$fileIsUpToDate")
        return fileIsUpToDate
    }

    private fun getUri(file: File): Uri {
        return FileProvider.getUriForFile(context, "com.elrilix.ironworkersafety.provider", file)
    }

    companion object {
        private const val TAG = "RxDownloader"
        private const val DEFAULT_MIME_TYPE = "*/*"
        private var downloader: RxDownloader? = null

        /**
         * Creates the instance on the first call only; later calls ignore the context they pass
         * in.
         */
        fun instance(context: Context): RxDownloader {
            if (downloader == null) {
                downloader = RxDownloader(context.applicationContext)
            }
            return downloader!!
        }
    }

}
