/*
 * Defines predicates over the left node L and right node R at a boundary, matching the element
 * types of the nodes, their parents or the last leaf of L. The last six return a BreakerRule body
 * that hands its predicate to on, and the rest return the predicate itself. The null-safe typeIs
 * and typeIn make a missing parent fail a test instead of throwing. Several predicates overlap, so
 * where more than one holds, the order of the rules that use them decides.
 */
package fleet.language.css

import boringFormatter.breaker.BreakerRule
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.typeIn
import fleet.language.xml.typeIs

/**
 * Returns the lambda unchanged; it only fixes both parameters as SyntaxNode so callers can write {
 * L, R -> ... } without type annotations.
 */
private fun condition(test: (L: SyntaxNode, R: SyntaxNode) -> Boolean) = test

/**
 * True for a +, -, * or / token whose direct parent has the given type; a node with no parent
 * fails the second test.
 */
private fun SyntaxNode.isOpIn(type: Any) =
  typeIn(CssElementTypes.CSS_PLUS, CssElementTypes.CSS_MINUS, CssElementTypes.CSS_ASTERISK, CssElementTypes.CSS_SLASH) &&
  parent().typeIs(type)

/** A declaration that ends in an error element. */
private fun SyntaxNode?.isUndoneDeclaration() = typeIs(CssElementTypes.CSS_DECLARATION) && this?.lastLeaf().typeIs(TokenType.ERROR_ELEMENT)

fun afterSimpleSelector() = condition { L, R -> typeIs(L, CssElementTypes.CSS_SIMPLE_SELECTOR) }

fun beforeSimpleSelector() = condition { L, R -> typeIs(R, CssElementTypes.CSS_SIMPLE_SELECTOR) }

fun inNamespace() = condition { L, R -> L.parent().typeIs(CssElementTypes.CSS_NAMESPACE) }

fun beforeRParen() = condition { L, R -> typeIs(R, CssElementTypes.CSS_RPAREN) }

fun afterLParen() = condition { L, R -> typeIs(L, CssElementTypes.CSS_LPAREN) }

fun beforeString() = condition { L, R -> typeIs(R, CssElementTypes.CSS_STRING) }

fun beforeLBrace() = condition { L, R -> typeIs(R, CssElementTypes.CSS_DECLARATION_BLOCK) }

fun beforePseudoPage() = condition { L, R -> typeIs(R, CssElementTypes.CSS_PSEUDO_PAGE) }

fun fixMinusTermError() = condition { L, R -> typeIs(L, CssElementTypes.CSS_MINUS) && typeIs(R, CssElementTypes.CSS_TERM) }

fun afterOpInExpression() = condition { L, R -> L.isOpIn(CssElementTypes.CSS_EXPRESSION) }

fun beforeOpInExpression() = condition { L, R -> R.isOpIn(CssElementTypes.CSS_EXPRESSION) }

fun afterOpInExpression2() = condition { L, R -> L.isOpIn(CssElementTypes.CSS_EXPRESSION_PARAMETER) }

fun beforeQuestionMark() = condition { L, R ->
  typeIs(R, CssElementTypes.CSS_QUESTION) && R.parent().typeIs(CssElementTypes.CSS_EXPRESSION_PARAMETER)
}

fun afterQuestionMark() = condition { L, R ->
  typeIs(L, CssElementTypes.CSS_QUESTION) && L.parent().typeIs(CssElementTypes.CSS_EXPRESSION_PARAMETER)
}

/**
 * Here L is the declaration itself, e.g. b : followed by an error element, and R is the ';' after
 * it; beforeSemicolon also holds for every such pair.
 */
fun beforeSemiColonInUndone() = condition { L, R -> typeIs(R, CssElementTypes.CSS_SEMICOLON) && L.isUndoneDeclaration() }

/**
 * Unlike the rule above, L is the colon and its parent is tested; afterColonInDeclaration holds
 * whenever this does, since an undone declaration is still a CSS_DECLARATION.
 */
fun afterColonInUndone() = condition { L, R -> typeIs(L, CssElementTypes.CSS_COLON) && L.parent().isUndoneDeclaration() }

fun beforeColon() = condition { L, R -> typeIs(R, CssElementTypes.CSS_COLON) }

fun beforeTermList() = condition { L, R -> typeIs(R, CssElementTypes.CSS_TERM_LIST) }

fun beforeSemicolon() = condition { L, R -> typeIs(R, CssElementTypes.CSS_SEMICOLON) }

fun afterSemicolon() = condition { L, R -> typeIs(L, CssElementTypes.CSS_SEMICOLON) }

fun afterColonInDeclaration() = condition { L, R ->
  typeIs(L, CssElementTypes.CSS_COLON) && L.parent().typeIs(CssElementTypes.CSS_DECLARATION)
}

fun beforeComma() = condition { L, R -> typeIs(R, CssElementTypes.CSS_COMMA) }

fun afterComma() = condition { L, R -> typeIs(L, CssElementTypes.CSS_COMMA) }

fun afterRegionSym() = condition { L, R -> typeIs(L, CssElementTypes.CSS_REGION_SYM) }

/**
 * Tests the last leaf of L rather than L, so a whole ruleset or declaration block that ends in '}'
 * matches, not only the brace token.
 */
fun afterRBraceRule(): BreakerRule.() -> Unit = { on { L: SyntaxNode, R: SyntaxNode -> typeIs(lastLeaf(L), CssElementTypes.CSS_RBRACE) } }

/**
 * Same test as beforeSemicolon, wrapped as a body that passes the predicate to on of the
 * BreakerRule it runs on.
 */
fun beforeSemicolonRule(): BreakerRule.() -> Unit = { on { L: SyntaxNode, R: SyntaxNode -> typeIs(R, CssElementTypes.CSS_SEMICOLON) } }

fun afterSemicolonRule(): BreakerRule.() -> Unit = { on { L: SyntaxNode, R: SyntaxNode -> typeIs(L, CssElementTypes.CSS_SEMICOLON) } }

fun afterCommentRule(): BreakerRule.() -> Unit = { on { L: SyntaxNode, R: SyntaxNode -> typeIs(L, CssElementTypes.CSS_COMMENT) } }

fun beforeColonRule(): BreakerRule.() -> Unit = { on { L: SyntaxNode, R: SyntaxNode -> typeIs(R, CssElementTypes.CSS_COLON) } }

fun afterColonRule(): BreakerRule.() -> Unit = { on { L: SyntaxNode, R: SyntaxNode -> typeIs(L, CssElementTypes.CSS_COLON) } }
