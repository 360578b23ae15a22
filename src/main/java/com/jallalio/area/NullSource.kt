package com.jallalio.area

import l.x

object NullSource {
    @JvmStatic
    val Nothing: x? get() = null
}
