/*
 * Walks a ComputeNode tree depth-first and returns one line per node, with each child indented two
 * spaces more than its parent. ValueNode lines show the evaluated constant; the other known types
 * show a label and recurse into their inputs.
 */
package org.garredor.core

/**
 * Renders the computation graph starting from the given node as an indented string
 * @param indent Current indentation level for nested nodes
 */
fun <T> printComputeGraph(node: ComputeNode<T>, indent: String = ""): String {
    // Any subclass not matched here prints as Unknown, and its inputs are not visited.
    return when (node) {
        is ValueNode<T> -> "${indent}Value(${node.evaluate()}) [id=${node.id}]\n"
        is AddNode<T> -> {
            val result = StringBuilder()
            result.append("${indent}Add [id=${node.id}]\n")
            // No visited set is kept, so a node that feeds two parents is printed once under each.
            node.inputs.forEach { input ->
                result.append(printComputeGraph(input, indent + "  "))
            }
            result.toString()
        }
        is MultiplyNode<T> -> {
            val result = StringBuilder()
            result.append("${indent}Multiply [id=${node.id}]\n")
            node.inputs.forEach { input ->
                result.append(printComputeGraph(input, indent + "  "))
            }
            result.toString()
        }
        is DifferentiableFunctionNode<T> -> {
            val result = StringBuilder()
            // Uses the node's own toString, which for this class shows its name and id.
            result.append("${indent}${node.toString()}\n")
            node.inputs.forEach { input ->
                result.append(printComputeGraph(input, indent + "  "))
            }
            result.toString()
        }

        else -> "${indent}Unknown [id=${node.id}]\n"
    }
}
