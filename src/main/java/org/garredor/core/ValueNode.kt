package org.garredor.core

/**
 * Leaf node that holds a constant value and has no inputs
 */
class ValueNode<T>(
    private val value: T
) : ComputeNode<T>() {
    /**
     * Returns the constant it was created with
     */
    override fun evaluate(): T = value
}
