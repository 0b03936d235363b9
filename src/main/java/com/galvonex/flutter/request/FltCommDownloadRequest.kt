/*
 * Download request that decides its own HTTP headers and tracks the expected file length.
 * isYzjFile turns on the language header and the token header. The token header is also sent when
 * the URL's host matches the runtime service's host. fileLength starts from the constructor's
 * fileSize and can be filled from Content-Length by parseHeader.
 */
package com.galvonex.flutter.request

import android.text.TextUtils
import vt.ServiceLocator
import com.galvonex.android.service.IRuntimeService
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.request.NormalDownloadRequest
import java.net.URL

class FltCommDownloadRequest(
    url: String?,
    private val isYzjFile: Boolean,
    filePath: String?,
    /**
     * 文件大小(byte)
     */
    private var fileSize: Long,
    callback: AbsDownloadFileRequest.Callback?
) : NormalDownloadRequest(url, callback, filePath) {

    /**
     * Kept apart from fileSize, so a later setFileSize does not change it; getFileLength keeps
     * either the constructor value or the parsed header.
     */
    private var fileLength = fileSize

    /**
     * 获取url 对应的host
     */
    private fun getURLHost(url: String): String? {
        // Stays null for an empty url or for one that java.net.URL rejects; that exception is
        // printed and swallowed.
        var host: String? = null
        if (!TextUtils.isEmpty(url)) {
            try {
                val httpUrl = URL(url)
                host = httpUrl.host
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return host
    }

    override fun getFileLength(): Long {
        return fileLength
    }

    fun getFileSize(): Long {
        return fileSize
    }

    fun setFileSize(fileSize: Long) {
        this.fileSize = fileSize
    }

    override fun needAcceptLanguageInHeader(): Boolean {
        return isYzjFile
    }

    override fun needOpenTokenInHeader(): Boolean {
        var valOfHost = false
        val service = ServiceLocator.of(IRuntimeService::class.java).get() as IRuntimeService?
        if (service != null) {
            val host = service.host()
            val url = getUrl()
            val urlHost = getURLHost(url)
            // If both hosts are null, TextUtils.equals returns true, so the isEmpty check is what
            // keeps the result false.
            valOfHost = TextUtils.equals(host, urlHost) && !TextUtils.isEmpty(host)
        }
        return isYzjFile || valOfHost
    }

    override fun needUseAgentInHeader(): Boolean {
        return true
    }

    /**
     * Fills fileLength only while it is unknown (<= 0). The key must match "Content-Length"
     * exactly, and non-numeric or non-positive values are ignored.
     */
    // The download calls it with the answer's headers (nothing called it).
    override fun parseHeader(headers: Map<String, String>?) {
        if (fileLength <= 0 && headers != null && headers.containsKey("Content-Length")) {
            try {
                val v = headers["Content-Length"]
                if (v != null) {
                    val len = java.lang.Long.parseLong(v)
                    if (len > 0) {
                        fileLength = len
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }
}
