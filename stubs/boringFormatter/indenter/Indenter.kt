// Stand-in for the formatter's indenting rule builder: each rule keeps what its body sets.
package boringFormatter.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

enum class IndentType { Normal, Reset, SaveRelative }

class IndentingRule(val name: String) {
    var start: SyntaxNode.() -> Boolean = { false }
    var startsBefore = false
    var end: SyntaxNode.() -> SyntaxNode? = { null }
    var endsAfter = false
    var isGreedy: SyntaxNode.() -> Boolean = { false }
    var collapsable = false
    var indentType = IndentType.Normal

    fun startsAt(test: SyntaxNode.() -> Boolean) { start = test }

    fun startsBeforeToken(test: SyntaxNode.() -> Boolean) { start = test; startsBefore = true }

    fun endsBefore(end: SyntaxNode.() -> SyntaxNode?) { this.end = end }

    fun endsAfter(end: SyntaxNode.() -> SyntaxNode?) { this.end = end; endsAfter = true }

    fun greedy(test: SyntaxNode.() -> Boolean) { isGreedy = test }
}

class IndentingRulesBuilder {
    val rules = mutableListOf<IndentingRule>()
    val reset = IndentType.Reset
    val saveRelative = IndentType.SaveRelative

    fun rule(name: String, body: IndentingRule.() -> Unit) { rules += IndentingRule(name).apply(body) }
}

class IndenterRulesSet(val rules: List<IndentingRule>)

fun indentingRules(body: IndentingRulesBuilder.() -> Unit) = IndenterRulesSet(IndentingRulesBuilder().apply(body).rules)
