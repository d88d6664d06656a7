// PLACEHOLDER: compile-only, replaced by the routing area at merge
package com.belvetec.ang.ui

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class RoutingEditActivity : AppCompatActivity()

class UserAssetActivity : AppCompatActivity() {
    class Binding(@JvmField val geoSourceText: TextView)

    fun getBinding(): Binding = throw UnsupportedOperationException()
}

class UserAssetUrlActivity : AppCompatActivity() {
    fun getEditId(): String = throw UnsupportedOperationException()
}
