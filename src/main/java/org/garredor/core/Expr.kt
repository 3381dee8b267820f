package org.garredor.core

/**
 * Wrapper class for creating expressions
 */
class Expr<T>(val node: ComputeNode<T>)
