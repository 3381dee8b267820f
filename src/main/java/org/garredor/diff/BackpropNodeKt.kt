package org.garredor.diff

/**
 * Lets a number sit on the left of an operator with a BackpropNode. The number is first wrapped as
 * a leaf node, so 2 - x is built as BackpropNode(2.0) - x.
 */
internal operator fun Int.plus(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) + value

internal operator fun Double.plus(value: BackpropNode): BackpropNode = BackpropNode(this) + value

internal operator fun Int.times(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) * value

internal operator fun Double.times(value: BackpropNode): BackpropNode = BackpropNode(this) * value

internal operator fun Int.minus(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) - value

internal operator fun Double.minus(value: BackpropNode): BackpropNode = BackpropNode(this) - value

internal operator fun Int.div(value: BackpropNode): BackpropNode = BackpropNode(this.toDouble()) / value

internal operator fun Double.div(value: BackpropNode): BackpropNode = BackpropNode(this) / value
