package org.garredor.core

/**
 * Represents a node in a computation graph
 * @param T The type of value this node can evaluate
 */
abstract class ComputeNode<T> {
    /**
     * One counter is shared by every node type, so default ids are "node_0", "node_1", and so on
     * across the whole program.
     */
    companion object {
        private var idCounter = 0

        /**
         * Generates a unique identifier for a node
         */
        private fun generateId(): String = "node_${idCounter++}"
    }

    /**
     * Inputs to this node (child nodes in the computation graph)
     */
    val inputs = mutableListOf<ComputeNode<T>>()

    /**
     * Evaluates this node and returns its value
     * @return The computed value
     */
    abstract fun evaluate(): T

    /**
     * Unique identifier for the node (auto-generated if not provided)
     */
    var id: String = generateId()
        /**
         * The id can only be changed through withId.
         */
        private set

    /**
     * Assigns a custom ID to this node
     * @param customId The custom ID to assign
     * @return This node with the updated ID
     */
    fun withId(customId: String): ComputeNode<T> {
        // The custom id is not checked against other ids, so duplicates are possible.
        id = customId
        // Returns this node so the call can be chained.
        return this
    }

    /**
     * Returns a string representation in format: ClassName(id=nodeId)
     */
    override fun toString(): String = "${this::class.simpleName}(id=$id)"
}
