/*
 * A single shared action that does nothing, for callers that require a () -> Unit.
 */
package com.elleto.dcpos.ui

/** 空操作。 */
object NoOpAction : () -> Unit {
    override fun invoke() { }
}
