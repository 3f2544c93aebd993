// Stand-in for the formatter's spacer and line-break rule builders: a set keeps its rules in order.
package boringFormatter.breaker

import fleet.com.jetbrains.lang.syntax.SyntaxNode

enum class SpacerType { Zero, One, ZeroOrOne }

enum class LineBreakType { remove }

/** [type] is a [SpacerType], [LineBreakType.remove] or a count of line breaks. */
class BreakerRule(val name: String, val type: Any, var condition: (SyntaxNode, SyntaxNode) -> Boolean = { _, _ -> false }) {
    fun on(condition: (L: SyntaxNode, R: SyntaxNode) -> Boolean) { this.condition = condition }

    override fun toString() = "$name $type"
}

class SpacerRulesBuilder {
    val rules = mutableListOf<BreakerRule>()

    fun rule(name: String, type: SpacerType, condition: (SyntaxNode, SyntaxNode) -> Boolean) { rules += BreakerRule(name, type, condition) }
}

class LineBreakRulesBuilder {
    val rules = mutableListOf<BreakerRule>()

    fun rule(name: String, type: Any, body: BreakerRule.() -> Unit) { rules += BreakerRule(name, type).apply(body) }
}

class SpacerRulesSet(val rules: List<BreakerRule>)

class LineBreakRulesSet(val max: Int, val rules: List<BreakerRule>)

fun spacerRules(body: SpacerRulesBuilder.() -> Unit) = SpacerRulesSet(SpacerRulesBuilder().apply(body).rules)

fun lineBreakRules(max: Int, body: LineBreakRulesBuilder.() -> Unit) =
    LineBreakRulesSet(max, LineBreakRulesBuilder().apply(body).rules)
