package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/** A document of a project that the user downloads and opens: its [url] gives the file's bytes. */
data class ProjectFile(
    override var _id: Long?,
    override var id: Long?,
    val project: Long,
    val type: FileType,
    val folder: Long?,
    val title: String,
    val description: String?,
    val filename: String,
    val url: String?,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?
) : ExternalDbModel, UpdatedAtModel

/** The project section a file or a folder belongs to. */
enum class FileType {
    @SerializedName("procedure") PROCEDURE,
    @SerializedName("process_flow") PROCESS_FLOW,
    @SerializedName("safety_data_sheet") SAFETY_DATA_SHEET,
    @SerializedName("file_cabinet") FILE_CABINET
}

/** A folder of a project's files of one type. */
data class Folder(
    override var _id: Long?,
    override var id: Long?,
    val project: Long,
    val type: FileType,
    val name: String
) : ExternalDbModel
