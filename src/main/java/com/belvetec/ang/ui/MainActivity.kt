package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.belvetec.ang.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    val binding: ActivityMainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        showHome(true)
    }

    // Home and the server list share the space above the bottom navigation; one of them shows.
    fun showHome(home: Boolean) {
        binding.layoutHome.visibility = if (home) View.VISIBLE else View.GONE
        binding.layoutServers.visibility = if (home) View.GONE else View.VISIBLE
    }
}
