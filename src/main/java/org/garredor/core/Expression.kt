package org.garredor.core

/**
 * Creates a new Expr with a constant value
 */
fun <T> value(value: T): Expr<T> = Expr(ValueNode(value))

/**
 * Adds two Expr instances
 * @param add Function that handles the addition according to type T
 */
fun <T> Expr<T>.plus(other: Expr<T>, add: (T, T) -> T): Expr<T> {
    // The order of inputs sets the operand order passed to add: this node first, then other.
    val e = AddNode(add)
    e.inputs.add(node)
    e.inputs.add(other.node)
    return Expr(e)
}

/**
 * This is a plain function rather than an operator, because the caller must supply multiply for
 * type T.
 */
fun <T> Expr<T>.times(other: Expr<T>, multiply: (T, T) -> T): Expr<T> {
    val e = MultiplyNode(multiply)
    e.inputs.add(node)
    e.inputs.add(other.node)
    return Expr(e)
}
