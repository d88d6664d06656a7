package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity

// The server editor that GroupServerFragment opens; its views come with the editors part.
class ServerCustomConfigActivity : AppCompatActivity() {
    /** The guid of the edited server, as GroupServerFragment passes it. */
    val editId: String get() = intent.getStringExtra("guid").orEmpty()
}
