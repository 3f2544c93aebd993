// Stand-in for the editor's CSS element types: those the rules and the tree notation use.
package fleet.com.intellij.psi.css.impl

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

enum class CssElementTypes : IElementType {
    CSS_ASTERISK, CSS_CLASS, CSS_COLON, CSS_COMMA, CSS_COMMENT, CSS_DECLARATION, CSS_DECLARATION_BLOCK, CSS_EXPRESSION,
    CSS_EXPRESSION_PARAMETER, CSS_IDENT, CSS_IMPORT_SYM, CSS_LBRACE, CSS_LPAREN, CSS_MINUS, CSS_NAMESPACE, CSS_PLUS,
    CSS_PSEUDO_PAGE, CSS_QUESTION, CSS_RBRACE, CSS_REGION_SYM, CSS_RPAREN, CSS_RULESET, CSS_SELECTOR, CSS_SEMICOLON,
    CSS_SIMPLE_SELECTOR, CSS_SLASH, CSS_STRING, CSS_TERM, CSS_TERM_LIST;

    companion object {
        val WHITESPACES = setOf<IElementType>(TokenType.WHITE_SPACE)
    }
}
