package qc

import kotlin.time.Duration

internal interface h {
    fun a(): Boolean?

    fun b(): Duration?

    fun c(): Double?
}
