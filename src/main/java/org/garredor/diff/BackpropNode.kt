/*
 * Builds a graph of scalar operations whose forward values are computed at once and whose
 * gradients come from reverse-mode differentiation. Each operator makes an output node listing its
 * operands as children and attaches a closure that adds the local derivative times the output's
 * grad into each operand's grad. backward() orders every node reachable from the receiver so that
 * each closure runs only after all consumers of that node have added to its grad.
 */
package org.garredor.diff

import kotlin.math.exp
import kotlin.math.pow

class BackpropNode(
    data: Double,
    _children: List<BackpropNode> = listOf(),
    _op: String = "",
    label: String = ""
) : ForwardPassNode(data, _children, _op, label) {
    /**
     * Copies a ForwardPassNode tree, reusing children that are already BackpropNodes and
     * converting the others recursively; the copy starts with grad 0.0 and a no-op backward step.
     */
    constructor(forwardPassNode: ForwardPassNode) : this(forwardPassNode.data, forwardPassNode.forwardChildren.map { it as? BackpropNode ?: BackpropNode(it)}, forwardPassNode.op, forwardPassNode.label)

    /**
     * Starts at 0.0 and is only ever added to, except on the node backward() is called on, which
     * is set to 1.0.
     */
    var grad: Double = 0.0
    /**
     * Pushes this node's grad into its children's grads; leaf nodes keep the no-op default.
     */
    private var _backward: () -> Unit = {}

    operator fun plus(other: BackpropNode): BackpropNode {
        val out = BackpropNode(data + other.data, listOf(this, other), "+")
        // Using += lets a node that appears twice collect both contributions: for a + a with
        // out.grad 1.0, a.grad ends at 2.0.
        out._backward = {
            grad += 1.0 * out.grad
            other.grad += 1.0 * out.grad
        }
        return out
    }

    override operator fun plus(other: ForwardPassNode): BackpropNode {
        return if (other is BackpropNode) {
            this + other
        } else {
            this + BackpropNode(other)
        }
    }

    operator fun times(other: BackpropNode): BackpropNode {
        val out = BackpropNode(data * other.data, listOf(this, other), "*")
        // Each operand's local derivative is the other operand's value: for 2 * 3 with out.grad
        // 1.0, the left grad gains 3.0 and the right gains 2.0.
        out._backward = {
            grad += other.data * out.grad
            other.grad += data * out.grad
        }
        return out
    }

    override operator fun times(other: ForwardPassNode): BackpropNode {
        return if (other is BackpropNode) {
            this * other
        } else {
            this * BackpropNode(other)
        }
    }

    override fun pow(other: Double): BackpropNode {
        val out = BackpropNode(data.pow(other), listOf(this), "^$other")
        // Power rule with a fixed exponent: for 3^2, grad gains 2 * 3 * out.grad, that is 6 *
        // out.grad.
        out._backward = {
            grad += other * (data.pow(other - 1)) * out.grad
        }
        return out
    }

    override fun relu(): BackpropNode {
        val out = BackpropNode(if (data < 0) 0.0 else data, listOf(this), "ReLU", "Relu($label)")
        out._backward = {
            if (data > 0) {
                grad += out.grad
            }
        }
        return out
    }

    override fun tanh(): BackpropNode {
        val t = kotlin.math.tanh(data)
        val out = BackpropNode(t, listOf(this), "tanh", "tanh($label)")
        // Uses the t captured when the node was made, while sigmoid below recomputes its value
        // from data when the closure runs.
        out._backward = {
            grad += (1 - t * t) * out.grad
        }
        return out
    }

    override fun sigmoid(): BackpropNode {
        val out = BackpropNode(1.0 / (1.0 + exp(-data)), listOf(this), "sigmoid", "sigmoid($label)")
        out._backward = {
            val s = 1.0 / (1.0 + exp(-data))
            grad += s * (1.0 - s) * out.grad
        }
        return out
    }

    /**
     * Multiplies by a constant -1.0 node, so the operand's grad gains -out.grad and the constant
     * also receives a grad.
     */
    override operator fun unaryMinus(): BackpropNode {
        val minusOne = BackpropNode(-1.0)
        return this * minusOne
    }

    operator fun minus(other: BackpropNode): BackpropNode {
        // Computes a - b as a + (-b): for 5 - 2, b's grad gains -out.grad through the -1.0
        // multiplier.
        return this + -other
    }

    override operator fun minus(other: ForwardPassNode): BackpropNode {
        return if (other is BackpropNode) {
            this - other
        } else {
            this - BackpropNode(other)
        }
    }

    operator fun div(other: BackpropNode): BackpropNode {
        // Computes a / b as a * b^-1: for 6 / 2 with out.grad 1.0, a.grad gains 0.5 and b.grad
        // gains 6 * (-1 * 2^-2) = -1.5.
        return this * other.pow(-1.0)
    }

    override operator fun div(other: ForwardPassNode): BackpropNode {
        return if (other is BackpropNode) {
            this / other
        } else {
            this / BackpropNode(other)
        }
    }

    override operator fun plus(other: Int): BackpropNode {
        // The constant's op is set to "+", which only changes what toString shows for that leaf.
        return this + BackpropNode(other.toDouble(), _op = "+")
    }

    override operator fun plus(other: Double): BackpropNode {
        return this + BackpropNode(other, _op = "+")
    }

    override operator fun times(other: Int): BackpropNode {
        return this * BackpropNode(other.toDouble(), _op = "*")
    }

    override operator fun times(other: Double): BackpropNode {
        return this * BackpropNode(other, _op = "*")
    }

    override operator fun div(other: Int): BackpropNode {
        // pow applies to the constant before the multiply; a zero divisor yields Infinity from
        // 0.0.pow(-1.0) instead of throwing.
        return this * BackpropNode(other.toDouble()).pow(-1.0)
    }

    override operator fun div(other: Double): BackpropNode {
        return this * BackpropNode(other).pow(-1.0)
    }

    override fun backward() {
        val topo = mutableListOf<BackpropNode>()
        val visited = mutableSetOf<BackpropNode>()

        // Post-order depth-first walk: a node is appended only after all its BackpropNode
        // children, and the visited set keeps shared subgraphs from being added twice. Children of
        // any other type are skipped.
        fun buildTopo(v: BackpropNode) {
            if (!visited.contains(v)) {
                visited.add(v)
                v.children.filterIsInstance<BackpropNode>().forEach { buildTopo(it) }
                topo.add(v)
            }
        }

        buildTopo(this)

        // Seeds the root's own derivative at 1.0; the other grads are not reset, so calling
        // backward() again adds onto the earlier results.
        grad = 1.0
        // Reversed post-order runs the root first, so each node's grad is complete before it
        // pushes into its children.
        topo.asReversed().forEach { it._backward() }
    }

    override fun toString(): String {
        return "Backprop(data=$data, grad=$grad, op=$op, label='$label')"
    }
}

/**
 * Lets a number stand on the left, as in 2 * x, by wrapping it in a constant node that also
 * receives a grad.
 */
internal operator fun Int.plus(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) + value

internal operator fun Double.plus(value: BackpropNode): BackpropNode = BackpropNode(this) + value

internal operator fun Int.times(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) * value

internal operator fun Double.times(value: BackpropNode): BackpropNode = BackpropNode(this) * value

internal operator fun Int.minus(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) - value

internal operator fun Double.minus(value: BackpropNode): BackpropNode = BackpropNode(this) - value

internal operator fun Int.div(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) / value

internal operator fun Double.div(value: BackpropNode): BackpropNode = BackpropNode(this) / value
