/*
 * Builds an expression graph eagerly: each arithmetic or activation call computes a new node's
 * data at once and records its operands as children, along with an op tag. Subtraction and
 * division are rewritten as addition of a negated node and multiplication by a node raised to -1.
 * When the operand is a BackpropNode, the operation is handed to that operand. The top-level
 * extensions let Int and Double appear on the left by wrapping them as leaf nodes.
 */
package org.garredor.diff

import kotlin.math.exp
import kotlin.math.pow

open class ForwardPassNode(
    override var data: Double,
    val _children: List<ForwardPassNode> = listOf(),
    private val _op: String = "",
    override var label: String = ""
) : AutoDiffNode {

    /**
     * Exposes the same list as children, but typed as ForwardPassNode.
     */
    val forwardChildren: List<ForwardPassNode>
        get() = _children

    override val children: List<AutoDiffNode>
        get() = _children

    override val op: String
        get() = _op

    /**
     * Only the ForwardPassNode overloads record both operands; for any other AutoDiffNode, the
     * result keeps just this node as a child.
     */
    override fun plus(other: AutoDiffNode): AutoDiffNode =
        when (other) {
            is ForwardPassNode -> this + other
            else -> ForwardPassNode(this.data + other.data, listOf(this), "+")
        }

    override fun times(other: AutoDiffNode): AutoDiffNode =
        when (other) {
            is ForwardPassNode -> this * other
            else -> ForwardPassNode(this.data * other.data, listOf(this), "*")
        }

    override fun minus(other: AutoDiffNode): AutoDiffNode =
        when (other) {
            is ForwardPassNode -> this - other
            else -> ForwardPassNode(this.data - other.data, listOf(this), "-")
        }

    override fun div(other: AutoDiffNode): AutoDiffNode =
        when (other) {
            is ForwardPassNode -> this / other
            else -> ForwardPassNode(this.data / other.data, listOf(this), "/")
        }

    open operator fun plus(other: ForwardPassNode): ForwardPassNode {
        // Swaps the operands so the BackpropNode's own overload builds the node; addition
        // commutes, so the value is unchanged.
        if (other is BackpropNode) {
            return other + this
        }

        return ForwardPassNode(this.data + other.data, listOf(this, other), "+")
    }

    open operator fun times(other: ForwardPassNode): ForwardPassNode {
        if (other is BackpropNode) {
            return other * this
        }

        return ForwardPassNode(this.data * other.data, listOf(this, other), "*")
    }

    override fun pow(other: Double): AutoDiffNode {
        return ForwardPassNode(this.data.pow(other), listOf(this), "^$other")
    }

    override fun relu(): AutoDiffNode {
        // Values below zero become 0.0; zero and NaN pass through unchanged, since NaN < 0 is
        // false.
        return ForwardPassNode(if (this.data < 0) 0.0 else this.data, listOf(this), "ReLU", "Relu($label)")
    }

    override fun tanh(): AutoDiffNode {
        // For example, tanh(1) = (e^2 - 1) / (e^2 + 1) ≈ 0.7616.
        val t = kotlin.math.tanh(this.data)
        return ForwardPassNode(t, listOf(this), "tanh", "tanh($label)")
    }

    override fun sigmoid(): AutoDiffNode {
        // For example, x = 0 gives 1 / (1 + 1) = 0.5.
        return ForwardPassNode(1.0 / (1 + exp(-this.data)), listOf(this), "sigmoid", "sigmoid($label)")
    }

    /**
     * Adds two nodes to the graph: a constant -1.0 leaf and a product node.
     */
    override operator fun unaryMinus(): AutoDiffNode = this * ForwardPassNode(-1.0)

    open operator fun minus(other: ForwardPassNode): AutoDiffNode {
        if (other is BackpropNode) {
            return (-other) + this
        }
        // For example, 5 - 3 becomes 5 + (3 * -1) = 2, a multiply node under an add node.
        return this + (-other)
    }

    override operator fun plus(other: Int): AutoDiffNode {
        return this + ForwardPassNode(other.toDouble(), _op = "+")
    }

    override operator fun plus(other: Double): AutoDiffNode {
        return this + ForwardPassNode(other, _op = "+")
    }

    override operator fun div(other: Int): AutoDiffNode {
        // For example, x / 4 becomes x * 4^-1 = x * 0.25; dividing by zero gives an infinite power
        // rather than an exception.
        return this * ForwardPassNode(other.toDouble()).pow(-1.0)
    }

    override operator fun div(other: Double): AutoDiffNode {
        return this * ForwardPassNode(other).pow(-1.0)
    }

    open operator fun div(other: ForwardPassNode): AutoDiffNode {
        if (other is BackpropNode) {
            return other.pow(-1.0) * this
        }
        // For example, 6 / 3 evaluates 3^-1 ≈ 0.333 and then 6 * 0.333 ≈ 2.0, within
        // floating-point rounding.
        return this * other.pow(-1.0)
    }

    override operator fun times(other: Int): AutoDiffNode {
        return this * ForwardPassNode(other.toDouble(), _op = "*")
    }

    override operator fun times(other: Double): AutoDiffNode {
        return this * ForwardPassNode(other, _op = "*")
    }

    override fun toString(): String {
        return "ForwardNode(data=$data, op=$_op, label='$label')"
    }

}

/**
 * Wraps the left-hand number in an unlabeled leaf so the member operator builds the node.
 */
internal operator fun Int.plus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) + value

internal operator fun Double.plus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) + value

internal operator fun Int.times(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) * value

internal operator fun Double.times(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) * value

internal operator fun Int.minus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) - value

internal operator fun Double.minus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) - value

internal operator fun Int.div(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) / value

internal operator fun Double.div(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) / value
