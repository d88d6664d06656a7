package com.belvetec.ang.dto

/** A custom asset: the file name it is saved under in the assets folder, and the URL it comes from. */
data class AssetUrlItem(
    var remarks: String = "",
    var url: String = "",
)
