/*
 * Renders text to an 800 by 800 ARGB bitmap, black modules on white. zxing's WriterException
 * reaches the caller when the text can't be encoded.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.util.EnumMap

/** Draws text as a QR code with zxing. */
object QrEncoder {
    @JvmField
    val HINTS: EnumMap<EncodeHintType, Any> = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
        put(EncodeHintType.CHARACTER_SET, "UTF-8")
    }

    @JvmStatic
    fun encode(text: String): Bitmap {
        val size = 800
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, HINTS)
        // Pixels are row-major, as createBitmap expects: index i is column i % 800 and row i /
        // 800, so index 801 is column 1, row 1.
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
