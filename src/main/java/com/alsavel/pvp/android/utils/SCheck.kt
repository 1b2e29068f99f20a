package com.alsavel.pvp.android.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.AssetManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.StrictMode
import android.preference.PreferenceManager
import android.util.Base64
import androidx.annotation.Keep
import com.alsavel.pvp.android.PurApp
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Gathers integrity inputs from the installed package and passes them to the native function aa.
 * It then replaces the result if either network check fails. The context must reach the package
 * manager and the connectivity service.
 */
class SCheck(@JvmField val context: Context) {
    @JvmField
    val assets: AssetManager = context.assets

    fun buildAuthPayload(): String {
        var auth = ""
        var skk = ""
        var shouldDeactivate = false

        val fingerprints = ArrayList<String>()
        // Each signer's certificate bytes are hashed with the "SHA" digest and Base64-encoded, and
        // trim drops the trailing newline that Base64.DEFAULT appends.
        apkContentsSigners
            .forEach { signature: Signature ->
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                try {
                    fingerprints.add(
                            Base64.encodeToString(md.digest(), Base64.DEFAULT).trim()
                    )
                } catch (ignored: Exception) {
                }
            }

        val filtered = fingerprints.filter { it.isNotEmpty() && !it.isBlank() }
        // Takes the first non-blank fingerprint. If no signers were found, indexing the empty
        // array throws, and the exception leaves buildAuthPayload.
        val auth_ak = filtered.toTypedArray()[0]

        var mt = ""
        try {
            // Joins the names of all methods declared on PurApp's superclass, each wrapped as
            // ¡name!. For example, methods onCreate and attach in that reflection order give
            // "¡onCreate!¡attach!". Any failure leaves mt empty.
            val db_attr_list = PurApp::class.java.superclass.declaredMethods
            val sb = StringBuilder("")
            for (i in db_attr_list.indices) {
                sb.append("¡${db_attr_list[i].name}!")
            }
            mt = sb.toString()
        } catch (e: Exception) {
        }
        val ele12 = mt
        val ele16 = context.applicationInfo.nativeLibraryDir

        // The native result is kept only if both network checks below pass.
        skk = aa(assets, auth_ak, context, ele12, ele16)

        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as disconnected, so deactivation is set without sending any
        // request.
        val hasNetworkState = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false

        if (!hasNetworkState) shouldDeactivate = true

        if (hasNetworkState) {
            try {
                val policy = StrictMode
                    .ThreadPolicy
                    .Builder()
                    .permitAll()
                    .build()
                // The thread policy is relaxed because the requests below run synchronously on the
                // caller's thread.
                StrictMode.setThreadPolicy(policy)
                var urlConnection =
                        URL("https://doubleclick.net").openConnection() as HttpURLConnection
                urlConnection.requestMethod = "HEAD"
                // Reading responseCode sends the HEAD request. The status is ignored, and only a
                // thrown exception, such as an unresolvable host, counts as failure.
                urlConnection.responseCode

                urlConnection =
                        URL("https://admob.com").openConnection() as HttpURLConnection
                urlConnection.requestMethod = "HEAD"
                urlConnection.responseCode
                //success ads connection
            } catch (e: Exception) {
                // error ads connection
                shouldDeactivate = true
            }
        }
        // On any failure the payload becomes {"skk":"ban","auth":"pvp"}. Otherwise auth stays
        // empty and skk holds the native result.
        if (shouldDeactivate) {
            skk = "ban"
            auth = "pvp"
        }

        return """{"skk":"$skk","auth":"$auth"}"""
    }

    @Suppress("DEPRECATION")
    private val apkContentsSigners: Array<Signature>
        get() {
            var apkContentsSigners: Array<Signature>
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
                )
                // From API 28 on, signingInfo is used. With a single signer, the whole certificate
                // history is returned, so the first fingerprint is the first entry of that
                // history.
                apkContentsSigners = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val signingInfo = packageInfo.signingInfo!!
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners
                    } else {
                        signingInfo.signingCertificateHistory
                    }
                } else {
                    packageInfo.signatures!!
                }
            } catch (ignored: Exception) {
                // Any lookup failure yields an empty array, which makes buildAuthPayload throw at
                // its first index.
                apkContentsSigners = emptyArray()
            }

            return apkContentsSigners
        }

    companion object {

        // A native method that is implemented by the 'okhttp3' native library,
        // which is packaged with this application.
        @JvmStatic
        private external fun aa(
                assets: AssetManager,
                auth_ak: String,
                context: Context,
                ele12: String,
                ele16: String
        ): String

        @Keep
        @JvmStatic
        fun getDataPref(context: Context, key: String): String? {
            // Any exception while reading preferences also yields an empty string, so callers see
            // no difference between a missing key and a failed read.
            return try {
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(
                        context
                )
                // Returns the stored value for the key, or an empty string if it does not exist.
                sharedPref.getString(key, "")
            } catch (ignore: Exception) {
                ""
            }
        }

        /**
         * Runs when SCheck's companion is initialized, which loads the library before aa can be
         * called.
         */
        init {
            // Loads the 'okhttp3' native library when the class is initialized.
            System.loadLibrary("okhttp3")
        }
    }
}
