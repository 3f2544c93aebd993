// Stand-in for the editor's syntax tree: a node with a type and its children; one without is a leaf.
package fleet.com.jetbrains.lang.syntax

class SyntaxNode(val type: Any, private val leafText: String = "", val childNodes: List<SyntaxNode> = emptyList()) {
    private var parent: SyntaxNode? = null

    init {
        childNodes.forEach { it.parent = this }
    }

    val text: String get() = if (childNodes.isEmpty()) leafText else childNodes.joinToString("") { it.text }

    fun parent() = parent

    fun firstChild() = childNodes.firstOrNull()

    fun prevSibling() = sibling(-1)

    fun nextSibling() = sibling(1)

    private fun sibling(offset: Int) = parent?.childNodes?.let { it.getOrNull(it.indexOf(this) + offset) }
}

fun SyntaxNode.children() = childNodes

fun SyntaxNode.lastLeaf(): SyntaxNode = childNodes.lastOrNull()?.lastLeaf() ?: this

@JvmName("lastLeafOf")
fun lastLeaf(node: SyntaxNode) = node.lastLeaf()

fun SyntaxNode.leafLeft(): SyntaxNode? = prevSibling()?.lastLeaf() ?: parent()?.leafLeft()

fun SyntaxNode.next(): SyntaxNode? =
    nextSibling()?.let { generateSequence(it) { node -> node.firstChild() }.last() } ?: parent()?.next()
