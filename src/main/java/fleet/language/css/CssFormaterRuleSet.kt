/*
 * Builds the CSS formatting rules as two lazily created sets: one sets the spacing between
 * adjacent syntax nodes and the other sets line breaks. Each rule pairs a name and an action (a
 * SpacerType, a LineBreakType or a number) with a predicate over the left and right nodes of a
 * gap. Spacer predicates come from helper functions, and several line-break predicates are written
 * inline. The two builder extension functions fill the builders that spacerRules and
 * lineBreakRules pass in.
 */
package fleet.language.css

import boringFormatter.breaker.LineBreakRulesBuilder
import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.SpacerRulesBuilder
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.lineBreakRules
import boringFormatter.breaker.spacerRules
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.typeIs

/**
 * Kotlin's lazy builds this set once, on first access, and reuses it afterwards;
 * CssLineBreakRuleSet is built the same way.
 */
val CssSpacerRuleSet: SpacerRulesSet by lazy {
    spacerRules {
        cssSpaceRules()
    }
}

val CssLineBreakRuleSet: LineBreakRulesSet by lazy {
    lineBreakRules(3) {
        cssLineBreakRules()
    }
}

/**
 * Each call registers a named rule whose predicate decides where its SpacerType applies; names
 * such as css:beforeLBrace, css:beforeSemicolon and css:beforeColon also appear in the line-break
 * set.
 */
fun SpacerRulesBuilder.cssSpaceRules() {
    rule("css:after-CSS_SIMPLE_SELECTOR", SpacerType.One, afterSimpleSelector())
    rule("css:before-CSS_SIMPLE_SELECTOR", SpacerType.One, beforeSimpleSelector())
    rule("css:in-CSS_NAMESPACE", SpacerType.One, inNamespace())
    rule("css:before-CSS_RPAREN", SpacerType.Zero, beforeRParen())
    rule("css:after-CSS_LPAREN", SpacerType.Zero, afterLParen())
    rule("css:before-CSS_String", SpacerType.One, beforeString())
    rule("css:beforeLBrace", SpacerType.One, beforeLBrace())

    rule("css:before-CSS_PSEUDO_PAGE", SpacerType.One, beforePseudoPage())

    rule("css:fix-minus-term-error", SpacerType.Zero, fixMinusTermError())

    rule("css:after-op-in-expression", SpacerType.ZeroOrOne, afterOpInExpression())

    rule("css:before-op-in-expression", SpacerType.ZeroOrOne, beforeOpInExpression())

    rule("css:after-op-in-expression", SpacerType.ZeroOrOne, afterOpInExpression2())

    rule("css:before-questionMark-in-CSS_EXPRESSION_PARAMETER", SpacerType.One, beforeQuestionMark())

    rule("css:after-questionMark-in-CSS_EXPRESSION_PARAMETER", SpacerType.One, afterQuestionMark())

    // preserve spaces in invalid CSS_DECLARATION
    rule("css:beforeSemiColon-in-undone-CSS_DECLARATION", SpacerType.ZeroOrOne, beforeSemiColonInUndone())

    // preserve spaces in invalid CSS_DECLARATION
    rule("css:afterColon-in-undone-CSS_DECLARATION", SpacerType.ZeroOrOne, afterColonInUndone())

    rule("css:beforeColon", SpacerType.Zero, beforeColon())

    rule("css:beforeTermList", SpacerType.One, beforeTermList())

    rule("css:beforeSemicolon", SpacerType.Zero, beforeSemicolon())

    rule("css:afterSemicolon", SpacerType.One, afterSemicolon())

    rule("css:afterColon-in-CSS_DECLARATION", SpacerType.One, afterColonInDeclaration())

    rule("css:beforeComma", SpacerType.Zero, beforeComma())

    rule("css:afterComma", SpacerType.One, afterComma())

    rule("css:after-CSS_REGION_SYM", SpacerType.One, afterRegionSym())

}

fun LineBreakRulesBuilder.cssLineBreakRules() {
    // Removes the break before a declaration block, but this rule does not apply when the left
    // node's last leaf is an error element.
    rule("css:beforeLBrace", LineBreakType.remove) {
        on { L: SyntaxNode, R: SyntaxNode ->
            typeIs(R, CssElementTypes.CSS_DECLARATION_BLOCK) && !typeIs(lastLeaf(L), TokenType.ERROR_ELEMENT)
        }
    }

    // Because comments on the right are excluded, a gap between "{" and a comment does not match
    // this rule.
    rule("css:afterLBrace", 1) {
        on { L: SyntaxNode, R: SyntaxNode ->
            typeIs(L, CssElementTypes.CSS_LBRACE) && !typeIs(R, CssElementTypes.CSS_COMMENT)
        }
    }

    // Matches every gap whose right node is "}", whatever the left node is.
    rule("css:beforeRBrace", 1) {
        on { L: SyntaxNode, R: SyntaxNode ->
            typeIs(R, CssElementTypes.CSS_RBRACE)
        }
    }

    rule("css:afterRBrace", 1, afterRBraceRule())

    rule("css:beforeSemicolon", LineBreakType.remove, beforeSemicolonRule())

    rule("css:afterSemicolon", 1, afterSemicolonRule())

    rule("css:afterComment", 1, afterCommentRule())

    rule("css:beforeColon", LineBreakType.remove, beforeColonRule())

    rule("css:afterColon", LineBreakType.remove, afterColonRule())

    // Uses the same comment exception as after "{": a gap after @import matches only when
    // something other than a comment follows.
    rule("css:after-CSS_IMPORT_SYM", LineBreakType.remove) {
        on { L: SyntaxNode, R: SyntaxNode ->
                typeIs(L, CssElementTypes.CSS_IMPORT_SYM) && !typeIs(R, CssElementTypes.CSS_COMMENT)
        }
    }
}
