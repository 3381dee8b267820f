package org.garredor.diff

/**
 * Lets a number sit on the left of a ForwardPassNode. The results are typed AutoDiffNode because
 * minus and div on ForwardPassNode return that type.
 */
internal operator fun Int.plus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) + value

internal operator fun Double.plus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) + value

internal operator fun Int.times(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) * value

internal operator fun Double.times(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) * value

internal operator fun Int.minus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) - value

internal operator fun Double.minus(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) - value

internal operator fun Int.div(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this.toDouble()) / value

internal operator fun Double.div(value: ForwardPassNode): AutoDiffNode = ForwardPassNode(this) / value
