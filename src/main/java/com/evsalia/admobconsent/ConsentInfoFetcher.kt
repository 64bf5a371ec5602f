/*
 * Fetches consent configuration for publisher IDs off the caller's thread and passes the raw
 * response text, or any error, to a listener. fetch posts a task to
 * ConsentBackgroundQueue.INSTANCE. Inside it, mkLink builds the query URL and performRequest does
 * a blocking GET.
 */
package com.evsalia.admobconsent

import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object ConsentInfoFetcher {
	// The system property points the library at another server, such as a stand-in on this machine.
	private val SERVER_URL: String get() = System.getProperty("admobconsent.server", "https://adservice.google.com/getconfig/pubvendors")

	/**
	 * The IDs are inserted without URL encoding.
	 */
	private fun mkLink(publisherIds: String): String {
		return "$SERVER_URL?pubs=$publisherIds&es=2&plat=android&v=1.0.8"
	}

	@Throws(IOException::class)
	private fun performRequest(urlString: String): String {
		val url = URL(urlString)
		val connection = url.openConnection() as HttpURLConnection
		// These allow 5 s to connect and 3 s per read; a timeout throws, and fetch reports it
		// through onError.
		connection.connectTimeout = 5000
		connection.readTimeout = 3000
		try {
			// Any status other than 200 throws a bare IOException with no message.
			if (connection.responseCode != HttpURLConnection.HTTP_OK) {
				try {
					connection.inputStream.close()
				} catch (ignored: Throwable) {
					// ignored
				}
				throw IOException()
			}
			// Reads the whole body as UTF-8; returning inside use still closes the stream, and
			// finally still disconnects.
			connection.inputStream.use { inputStream -> return InputStreamReader(inputStream, Charsets.UTF_8).readText() }
		} finally {
			try {
				connection.disconnect()
			} catch (ignored: Throwable) {
				// ignore
			}
		}
	}

	/**
	 * Both callbacks run on the queue's task. onFetched is outside the try, so an exception it
	 * throws is not passed to onError.
	 */
	fun fetch(publisherId: String, listener: Listener) {
		ConsentBackgroundQueue.INSTANCE.post {
			val response: String
			try {
				val link = mkLink(publisherId)
				response = performRequest(link)
			} catch (e: Throwable) {
				listener.onError(e)
				return@post
			}
			listener.onFetched(response)
		}
	}

	interface Listener {
		fun onError(throwable: Throwable)
		fun onFetched(content: String)
	}
}
