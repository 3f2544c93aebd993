/*
 * Builds the CSS indentation rules: each rule names the node where an indented region starts and
 * where it ends, and some make the region greedy or switch to reset or relative indentation. The
 * rule set is built lazily, once, on first use. The private helpers below walk leaves, siblings
 * and ancestors, skipping comments and whitespace.
 */
package fleet.language.css

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.indenter.indentingRules
import boringFormatter.isToken
import boringFormatter.lastRightSibling

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.next
import fleet.language.xml.typeIn
import fleet.language.xml.typeIs

val CssIndentingRulesSet: IndenterRulesSet by lazy {
  indentingRules {
    cssIndentingRules()
  }
}

fun IndentingRulesBuilder.cssIndentingRules() {
  rule("css:inner-block") {
    startsAt { type == CssElementTypes.CSS_LBRACE }
    // The region ends before the last closing brace among the opening brace's right siblings.
    endsBefore { lastRightSibling(CssElementTypes.CSS_RBRACE) }
    collapsable = true
  }

  rule("css:inner-parenth") {
    startsAt { type == CssElementTypes.CSS_LPAREN }
    endsBefore { lastRightSibling(CssElementTypes.CSS_RPAREN) }
    collapsable = true
  }

  /*
  a {
    b: <caret>
  }
   */
  rule("css:declaration-after-colon") {
    startsBeforeToken {
      type == CssElementTypes.CSS_COLON && parent().typeIs(CssElementTypes.CSS_DECLARATION)
    }
    endsAfter { parent() }

    // Greedy only when the declaration's last leaf is an error element; a declaration that ends
    // normally is not greedy.
    greedy { parent()?.lastLeaf().typeIs(TokenType.ERROR_ELEMENT) }

    collapsable = true
  }

  /*
  a {
    b
    c<caret>
  }
   */
  rule("css:selector") {
    startsAt { type == CssElementTypes.CSS_SELECTOR }
    endsAfter { this }

    // only a selector that is not followed by a comma and spans several lines
    greedy {
      // Both must hold: a selector followed by a comma, or one with no newline in its direct
      // whitespace children, is not greedy.
      nextMeaningfullSibling()?.type != CssElementTypes.CSS_COMMA &&
      children().any { it.type == TokenType.WHITE_SPACE && it.text.contains("\n") }
    }

    collapsable = true
  }

  /*
  a {
    b {
      c
        .foo<caret>
    }
  }
   */
  rule("css:reset-nonfirst-class") {
    startsBeforeToken {
      if (type == CssElementTypes.CSS_CLASS) {
        // A class resets indentation only inside a simple selector that is not its parent's first
        // child, like .foo after c above; with no simple-selector ancestor it never starts.
        val simpleSelector = ancestorOfType(CssElementTypes.CSS_SIMPLE_SELECTOR)
        simpleSelector != null && !simpleSelector.isFirstChild()
      }
      else {
        false
      }
    }
    endsAfter { this }

    indentType = this@cssIndentingRules.reset
    collapsable = true
  }

  /*
  a {
    width:
      10
        +
       20<caret>
  }
   */
  rule("css:in-term") {
    startsAt {
      if (type == CssElementTypes.CSS_TERM) {
        // Only a term whose previous meaningful token is a colon or a comma starts a region;
        // comments and whitespace in between are skipped.
        prevToken { it.isMeaningfull }.typeIn(CssElementTypes.CSS_COMMA, CssElementTypes.CSS_COLON)
      }
      else {
        false
      }
    }
    endsBefore {
      // Ends at the next comma or semicolon sibling; without one, before the node after the
      // parent's last leaf, so the rest of the parent is covered.
      nextSibling { it.type == CssElementTypes.CSS_COMMA || it.type == CssElementTypes.CSS_SEMICOLON }
      ?: parent()?.lastLeaf()?.next()
    }
    collapsable = true
  }

  rule("css:comments") {
    startsAt { type == CssElementTypes.CSS_COMMENT }
    endsAfter { this }
    indentType = this@cssIndentingRules.saveRelative
  }
}

private val SyntaxNode.isMeaningfull: Boolean
  get() {
    // A type that is not an IElementType casts to null, which is never in the whitespace set, so
    // it counts as meaningful.
    return type != CssElementTypes.CSS_COMMENT && (type as? IElementType) !in CssElementTypes.WHITESPACES
  }

/**
 * Walks leaves leftward from the leaf before this node; null if no token passes f.
 */
private fun SyntaxNode.prevToken(f: (SyntaxNode) -> Boolean) = generateSequence(leafLeft()) { it.leafLeft() }
  .find { node -> node.isToken && f(node) }

private fun SyntaxNode.prevMeaningfullSibling() = prevSibling { it.isMeaningfull }

private fun SyntaxNode.nextMeaningfullSibling() = nextSibling { it.isMeaningfull }

private fun SyntaxNode.prevSibling(predicate: (SyntaxNode) -> Boolean) =
  generateSequence(prevSibling()) { node -> node.prevSibling() }.find(predicate)

private fun SyntaxNode.nextSibling(predicate: (SyntaxNode) -> Boolean) =
  generateSequence(nextSibling()) { node -> node.nextSibling() }.find(predicate)

/**
 * Starts at the parent, so this node itself is never returned.
 */
fun SyntaxNode.ancestorOfType(type: Any): SyntaxNode? = generateSequence(parent()) { it.parent() }.find { it.type == type }

private fun SyntaxNode.isFirstChild(): Boolean {
  // A root node counts as a first child.
  val parent = parent() ?: return true
  return parent.firstChild() == this
}
