/*
 * Manages the assets folder under filesDir: it seeds it from the geo files shipped in the APK and
 * downloads user-defined assets into it. Custom assets are JSON strings in
 * MmkvManager.assetStorage keyed by id and decoded with JsonUtils.gson. updateCustomAssets walks
 * them and counts successful downloads.
 */
package unnamed

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.belvetec.ang.dto.AssetUrlItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.util.HttpUtil
import java.io.File

/** The app's assets folder (the geo files the core reads) and the user's custom assets. */
object AssetFiles {
    private const val TIMEOUT_MILLIS = 15000

    @JvmStatic
    fun assetsDir(context: Context): File = File(context.filesDir, "assets").apply { mkdirs() }

    /** Copies each geo file that the app ships into the assets folder when it isn't there yet. */
    @JvmStatic
    fun initAssets(context: Context, assets: AssetManager) {
        // Only names at the root of the APK's assets are copied, and an existing file is never
        // overwritten, so a downloaded replacement stays.
        val shipped = assets.list("").orEmpty()
        GeoAssetConfig().geoFileNames.filterIsInstance<String>().filter { it in shipped }.forEach { name ->
            val target = File(assetsDir(context), name)
            if (!target.exists()) {
                assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
    }

    /** The custom assets by id, from MmkvManager.assetStorage. */
    @JvmStatic
    fun customAssets(): Map<String, AssetUrlItem> {
        val storage = MmkvManager.assetStorage.value
        // Keys are sorted, so the map keeps the same order from one call to the next.
        return storage.allKeys().sorted().associateWith { JsonUtils.gson.fromJson(storage.decodeString(it), AssetUrlItem::class.java) }
    }

    /** Downloads each custom asset's URL into the assets folder under its name; returns how many succeeded. */
    @JvmStatic
    fun updateCustomAssets(context: Context): Int = customAssets().values.count { item ->
        try {
            val connection = HttpUtil.openConnection(item.url, HttpUtil.getUserAgent(), TIMEOUT_MILLIS, TIMEOUT_MILLIS, true)
            // A status outside 2xx throws here, and the catch counts the asset as failed, leaving
            // any existing file untouched.
            check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode} for ${item.url}" }
            // The file is replaced only once the whole download is in.
            val part = File(assetsDir(context), item.remarks + ".part")
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            // count tallies the result of renameTo, so a failed rename counts as a failure even
            // after a full download.
            part.renameTo(File(assetsDir(context), item.remarks))
        } catch (e: Exception) {
            Log.e("example.client.app", "Failed to download ${item.url}", e)
            false
        }
    }
}
