package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity

// The screen that the main screen opens; its views come with its own part.
class SettingsActivity : AppCompatActivity()
