/*
 * Combines its first two inputs' values with the supplied add function.
 */
package org.garredor.core

class AddNode<T>(
    private val add: (T, T) -> T
) : ComputeNode<T>() {
    override fun evaluate(): T =  add(inputs[0].evaluate(), inputs[1].evaluate())
}
