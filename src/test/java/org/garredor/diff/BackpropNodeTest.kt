/*
 * Checks backward against derivatives worked out by hand, including a node reused in several terms
 * and operands mixed with ForwardPassNode or plain numbers.
 */
package org.garredor.diff

import kotlin.math.tanh
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * Tests the gradients that BackpropNode.backward() passes back.
 */
class BackpropNodeTest {

    @Test
    fun `backward sums the gradients of a node used on several paths`() {
        val x = BackpropNode(2.0)
        val y = BackpropNode(-1.0)
        val z = BackpropNode(4.0)
        val out = x.pow(3.0) + x / z + y.relu() + x.sigmoid() + z.tanh()
        out.backward()

        // x feeds three terms: 3x^2 = 12, 1/z = 0.25, and s(1 - s) for sigmoid at 2. z gets -x/z^2
        // = -0.125 plus 1 - tanh(4)^2.
        val s = 1.0 / (1.0 + kotlin.math.exp(-2.0))
        assertEquals(12.0 + 0.25 + s * (1 - s), x.grad, 1e-12)
        assertEquals(-0.125 + (1 - tanh(4.0) * tanh(4.0)), z.grad, 1e-12)
        // relu is flat at y = -1, so y gets no gradient.
        assertEquals(0.0, y.grad)
    }

    @Test
    fun `a mixed expression on either side backpropagates to the BackpropNode operand`() {
        val f = ForwardPassNode(3.0)
        val left = BackpropNode(2.0)
        // With the ForwardPassNode on either side, the result is a BackpropNode. The gradient
        // reaches the BackpropNode operand, and d(3 * left) is 3.
        val product = f * left
        assertIs<BackpropNode>(product)
        assertEquals(6.0, product.data)
        product.backward()
        assertEquals(3.0, left.grad)

        val right = BackpropNode(2.0)
        val quotient = right / f
        quotient.backward()
        assertEquals(1.0 / 3.0, right.grad, 1e-12)
    }

    @Test
    fun `a number on the left backpropagates to the node`() {
        val x = BackpropNode(0.5)
        val difference = 2 - x
        difference.backward()
        assertEquals(1.5, difference.data)
        assertEquals(-1.0, x.grad)

        val y = BackpropNode(0.5)
        // d(3/y)/dy = -3/y^2 = -3/0.25 = -12.
        val quotient = 3.0 / y
        quotient.backward()
        assertEquals(6.0, quotient.data)
        assertEquals(-12.0, y.grad, 1e-12)
    }
}
