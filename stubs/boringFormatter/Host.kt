// Stand-in for the editor that loads the rule sets: it reads a tree written as the README says and prints the rules that hold.
package boringFormatter

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.css.impl.CssElementTypes.*
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.language.css.CssIndentingRulesSet
import fleet.language.css.CssLineBreakRuleSet
import fleet.language.css.CssSpacerRuleSet

val SyntaxNode.isToken get() = children().isEmpty()

fun SyntaxNode.lastRightSibling(type: Any) = generateSequence(nextSibling()) { it.nextSibling() }.lastOrNull { it.type == type }

private val tokenTypes = "{ } ( ) : ; , ? + - * / @import @region".split(" ").zip(listOf(CSS_LBRACE, CSS_RBRACE, CSS_LPAREN,
    CSS_RPAREN, CSS_COLON, CSS_SEMICOLON, CSS_COMMA, CSS_QUESTION, CSS_PLUS, CSS_MINUS, CSS_ASTERISK, CSS_SLASH, CSS_IMPORT_SYM,
    CSS_REGION_SYM)).toMap()

private fun token(word: String) = if (word == "\\n") SyntaxNode(TokenType.WHITE_SPACE, "\n") else SyntaxNode(when {
    word.startsWith("\"") -> CSS_STRING
    word.startsWith("/*") -> CSS_COMMENT
    else -> tokenTypes[word] ?: CSS_IDENT
}, word)

/** Reads trees written as `(TYPE child ...)` under one root; a `)` closes a bare `(` of its node before the node. */
fun read(text: String): SyntaxNode {
    val words = Regex("""\(\w+|"[^"]*"|/\*.*?\*/|[^\s()]+|[()]""").findAll(text).map { it.value }.iterator()
    fun node(type: Any): SyntaxNode {
        val children = mutableListOf<SyntaxNode>()
        var open = 0
        while (words.hasNext()) {
            val word = words.next()
            if (word == ")" && open == 0) break
            children += if (word.length > 1 && word.startsWith("(")) {
                node(runCatching { CssElementTypes.valueOf(word.drop(1)) }.getOrElse { TokenType.valueOf(word.drop(1)) })
            } else {
                open += if (word == "(") 1 else if (word == ")") -1 else 0
                token(word)
            }
        }
        return SyntaxNode(type, "", children)
    }
    return node("ROOT")
}

private fun SyntaxNode.all(): List<SyntaxNode> = listOf(this) + children().flatMap { it.all() }

/** For each pair of neighbouring tokens: the first spacer and line-break rules that hold for the children of their nearest common parent that hold them. */
fun boundaries(root: SyntaxNode) = root.all().filter { it.isToken && it.type != TokenType.WHITE_SPACE }.zipWithNext { left, right ->
    val leftPath = generateSequence(left) { it.parent() }.toList()
    val r = generateSequence(right) { it.parent() }.first { it.parent() in leftPath }
    val l = leftPath.first { it.parent() == r.parent() }
    Triple("${left.text} ${right.text}", CssSpacerRuleSet.rules.firstOrNull { it.condition(l, r) },
        CssLineBreakRuleSet.rules.firstOrNull { it.condition(l, r) })
}

/** For each node and each indenting rule that starts there: where it starts and ends, and whether it is greedy. */
fun indents(root: SyntaxNode) = root.all().flatMap { node ->
    CssIndentingRulesSet.rules.filter { it.start(node) }.map {
        "${it.name} from ${if (it.startsBefore) "before " else ""}'${node.text}' to ${if (it.endsAfter) "after" else "before"}" +
            " '${it.end(node)?.text}'${if (it.isGreedy(node)) " greedy" else ""}"
    }
}

fun main() {
    val root = read(System.`in`.bufferedReader().readText())
    boundaries(root).forEach { (tokens, spacer, lineBreak) -> println("$tokens | ${spacer ?: "none"} | ${lineBreak ?: "none"}") }
    indents(root).forEach(::println)
}
