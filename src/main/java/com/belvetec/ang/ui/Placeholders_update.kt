// PLACEHOLDER: compile-only, replaced by the routing area at merge
package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity

class RoutingSettingActivity : AppCompatActivity()
