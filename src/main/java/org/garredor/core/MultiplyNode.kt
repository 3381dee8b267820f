/*
 * Combines its first two inputs' values with the supplied multiply function.
 */
package org.garredor.core

class MultiplyNode<T>(
    private val multiply:  (T, T) -> T
) : ComputeNode<T>() {
    override fun evaluate(): T = multiply(inputs[0].evaluate(), inputs[1].evaluate())
}
