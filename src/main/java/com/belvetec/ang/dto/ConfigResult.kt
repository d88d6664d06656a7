/*
 * A success flag paired with text content, empty by default.
 */
package com.belvetec.ang.dto

data class ConfigResult(val status: Boolean, val content: String = "")
