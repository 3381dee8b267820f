/*
 * Runs the library end to end once: it evaluates and prints a core graph over Double, then
 * backpropagates through a small expression and prints the gradients.
 */
package org.garredor

import org.garredor.core.plus
import org.garredor.core.printComputeGraph
import org.garredor.core.times
import org.garredor.core.value
import org.garredor.diff.BackpropNode

/**
 * Builds (2 + 3) * 4 as a core graph over Double, then takes the gradients of x * y + tanh(x).
 */
fun main() {
    val expr = value(2.0).plus(value(3.0)) { a, b -> a + b }.times(value(4.0)) { a, b -> a * b }
    print(printComputeGraph(expr.node))
    println("value = ${expr.node.evaluate()}")

    val x = BackpropNode(2.0, label = "x")
    val y = BackpropNode(-3.0, label = "y")
    // With x = 2 and y = -3, out is -6 + tanh(2), dout/dx is y + 1 - tanh(2)^2 and dout/dy is x =
    // 2.
    val out = x * y + x.tanh()
    out.backward()
    println("out = ${out.data}")
    println("x.grad = ${x.grad}")
    println("y.grad = ${y.grad}")
}
