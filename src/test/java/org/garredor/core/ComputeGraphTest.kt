/*
 * Checks the core graph API through its builders. value, plus and times wrap nodes in Expr, and
 * the node evaluates its inputs bottom-up. DifferentiableFunctionNode reads its inputs list, and
 * printComputeGraph renders the graph as an indented tree. Both Double and String are used, which
 * shows that the operators apply whatever combining lambda they are given.
 */
package org.garredor.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/**
 * Tests building, evaluating and printing core computation graphs.
 */
class ComputeGraphTest {

    @Test
    fun `evaluates value, plus and times with this node as the first operand`() {
        // (2 + 3) * 4 = 20.
        val number = value(2.0).plus(value(3.0)) { a, b -> a + b }.times(value(4.0)) { a, b -> a * b }
        assertEquals(20.0, number.node.evaluate())

        // The lambdas do not commute, so this shows the receiver is passed as a: "a" + "b" gives
        // "ab", then "ab*c".
        val text = value("a").plus(value("b")) { a, b -> a + b }.times(value("c")) { a, b -> "$a*$b" }
        assertEquals("ab*c", text.node.evaluate())
    }

    @Test
    fun `function node applies its function to its first input and fails without one`() {
        val square = DifferentiableFunctionNode<Double>({ it * it }, "square")
        square.inputs.add(value(1.0).plus(value(2.0)) { a, b -> a + b }.node)
        assertEquals(9.0, square.evaluate())

        // An empty inputs list makes evaluate index past the end instead of returning a default.
        assertFailsWith<IndexOutOfBoundsException> { DifferentiableFunctionNode<Double>({ it }, "id").evaluate() }
    }

    @Test
    fun `printComputeGraph indents each input under its node`() {
        // An anonymous ComputeNode subclass prints as Unknown.
        val unknown = object : ComputeNode<Double>() {
            override fun evaluate() = 0.0
        }.withId("u")
        val sum = value(1.0).plus(value(2.0)) { a, b -> a + b }
        sum.node.withId("add")
        sum.node.inputs[0].withId("one")
        sum.node.inputs[1].withId("two")
        val product = sum.times(Expr(unknown)) { a, b -> a * b }
        product.node.withId("mul")
        val f = DifferentiableFunctionNode<Double>({ it }, "f").withId("f1")
        f.inputs.add(product.node)

        // Each level of depth adds two spaces, and every line ends with a newline.
        val expected = """
            f(id=f1)
              Multiply [id=mul]
                Add [id=add]
                  Value(1.0) [id=one]
                  Value(2.0) [id=two]
                Unknown [id=u]
        """.trimIndent() + "\n"
        assertEquals(expected, printComputeGraph(f))
    }
}
