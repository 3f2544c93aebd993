package fleet.language.xml

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** True when the node, which may be null, has this type. */
fun SyntaxNode?.typeIs(type: Any) = this?.type == type

@JvmName("typeIsOf")
fun typeIs(node: SyntaxNode?, type: Any) = node.typeIs(type)

fun SyntaxNode?.typeIn(vararg types: Any) = this?.type in types
