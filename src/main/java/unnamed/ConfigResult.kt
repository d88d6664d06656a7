package unnamed

data class ConfigResult(val status: Boolean, val content: String = "")
