package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity

// The server editor that GroupServerFragment opens; its views come with the editors part.
class ServerCustomConfigActivity : AppCompatActivity()
