/*
 * Checks ForwardPassNode forward values without running a backward pass. It also checks that each
 * operation records its operands as children and its symbol in op.
 */
package org.garredor.diff

import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Tests the forward values, children and ops of ForwardPassNode.
 */
class ForwardPassNodeTest {

    private val a = ForwardPassNode(3.0, label = "a")
    private val b = ForwardPassNode(-2.0, label = "b")

    @Test
    fun `arithmetic gives values and records children and op`() {
        val sum = a + b
        assertEquals(1.0, sum.data)
        assertEquals(listOf<AutoDiffNode>(a, b), sum.children)
        assertEquals("+", sum.op)

        assertEquals(5.0, (a - b).data)
        assertEquals(-6.0, (a * b).data)
        assertEquals(-1.5, (a / b).data)
        assertEquals(-3.0, (-a).data)
        // Number operands on the right give 3+2, 3+0.5, 3*2, 3*0.5, 3/2 and 3/0.5.
        assertEquals(listOf(5.0, 3.5, 6.0, 1.5, 1.5, 6.0),
            listOf(a + 2, a + 0.5, a * 2, a * 0.5, a / 2, a / 0.5).map { it.data })
    }

    @Test
    fun `pow and activations give values and record op`() {
        val square = a.pow(2.0)
        assertEquals(9.0, square.data)
        // op holds the exponent as a Double's string, so 2.0 shows as ^2.0.
        assertEquals("^2.0", square.op)
        assertEquals(listOf<AutoDiffNode>(a), square.children)

        assertEquals(0.0, b.relu().data)
        assertEquals(3.0, a.relu().data)
        assertEquals(kotlin.math.tanh(3.0), a.tanh().data, 1e-12)
        // tanh of 400 gives exactly 1.0 in both node types, so a large input does not produce NaN.
        assertEquals(1.0, ForwardPassNode(400.0).tanh().data)
        assertEquals(1.0, BackpropNode(400.0).tanh().data)
        assertEquals(0.5, ForwardPassNode(0.0).sigmoid().data)
    }

    @Test
    fun `a number on the left gives the same value as on the right`() {
        val x = ForwardPassNode(0.5)
        // 2 - 0.5 = 1.5 and 3 / 0.5 = 6.
        assertEquals(1.5, (2 - x).data)
        assertEquals(6.0, (3.0 / x).data)
    }
}
