// PLACEHOLDER: compile-only, replaced by the editors and update areas at merge
package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.dto.CheckUpdateResult

class BackupActivity : AppCompatActivity()

class CheckUpdateActivity : AppCompatActivity() {
    companion object {
        fun onUpdateDialogConfirmed(result: CheckUpdateResult, activity: CheckUpdateActivity) = Unit
    }
}
