/*
 * Declares a sealed interface pairing a value with its derivative.
 */
package org.garredor.diff

sealed interface DiffValue<T> {

    val value: T
    val derivative: T

}
