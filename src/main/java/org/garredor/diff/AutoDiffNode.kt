/*
 * Declares the contract for a scalar node: a mutable value, its operand nodes, an operation tag
 * and label, arithmetic and activation operations that return new nodes, and a backward pass.
 */
package org.garredor.diff

interface AutoDiffNode {
    var data: Double

    val children: List<AutoDiffNode>

    val op: String

    var label: String

    operator fun plus(other: AutoDiffNode): AutoDiffNode

    operator fun times(other: AutoDiffNode): AutoDiffNode

    operator fun minus(other: AutoDiffNode): AutoDiffNode

    operator fun unaryMinus(): AutoDiffNode

    operator fun div(other: AutoDiffNode): AutoDiffNode

    operator fun plus(other: Int): AutoDiffNode

    operator fun times(other: Int): AutoDiffNode

    operator fun plus(other: Double): AutoDiffNode

    operator fun times(other: Double): AutoDiffNode

    operator fun div(other: Int): AutoDiffNode

    operator fun div(other: Double): AutoDiffNode

    fun pow(other: Double): AutoDiffNode

    fun relu(): AutoDiffNode

    fun tanh(): AutoDiffNode

    fun sigmoid(): AutoDiffNode

    /**
     * The default body does nothing, so implementers that don't track gradients need not override
     * it.
     */
    fun backward() {}
}
