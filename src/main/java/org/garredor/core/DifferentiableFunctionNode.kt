package org.garredor.core

/**
 * Generic node that applies a differentiable function to its input
 */
class DifferentiableFunctionNode<T>(
    private val differentiableFunction: (T) -> T,
    private val name: String
) : ComputeNode<T>() {

    /**
     * Evaluates the function by applying it to its input
     */
    override fun evaluate(): T {
        // Only the first input is used. With no inputs this throws IndexOutOfBoundsException.
        val inputValue = inputs[0].evaluate()
        return differentiableFunction(inputValue)
    }

    /**
     * Uses the name from the constructor instead of the class name.
     */
    override fun toString(): String {
        return "$name(id=$id)"
    }
}
