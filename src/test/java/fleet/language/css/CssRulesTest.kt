/*
 * Checks the CSS rule sets against trees written in bracket notation. For each pair of
 * neighbouring tokens, boundaries gives the spacer and line-break rule chosen, and indents lists
 * where each indenting rule starts and ends and whether it is greedy. Expected entries print the
 * two token texts and then the rule name and type, or null where no rule holds.
 */
package fleet.language.css

import boringFormatter.boundaries
import boringFormatter.indents
import boringFormatter.read
import kotlin.test.Test
import kotlin.test.assertEquals

class CssRulesTest {
    /**
     * Two rulesets, 'a b { c : d ; }' and 'e { }', which give ten token pairs; the spacing and
     * line-break tests share this tree, so their lists match pair by pair.
     */
    private val rulesets = "(CSS_RULESET (CSS_SELECTOR (CSS_SIMPLE_SELECTOR a) (CSS_SIMPLE_SELECTOR b))" +
        " (CSS_DECLARATION_BLOCK { (CSS_DECLARATION c : (CSS_TERM d)) ; })) (CSS_RULESET (CSS_SELECTOR e) (CSS_DECLARATION_BLOCK { }))"

    private fun spacers(tree: String) = boundaries(read(tree)).map { "${it.first} ${it.second}" }

    private fun lineBreaks(tree: String) = boundaries(read(tree)).map { "${it.first} ${it.third}" }

    @Test
    fun spacing() {
        // The pairs '{ c', '} e' and '{ }' get null because no spacer rule holds for them, while
        // the line-break test below gives each of them a rule.
        assertEquals(listOf("a b css:after-CSS_SIMPLE_SELECTOR One", "b { css:beforeLBrace One", "{ c null", "c : css:beforeColon Zero",
            ": d css:afterColon-in-CSS_DECLARATION One", "d ; css:beforeSemicolon Zero", "; } css:afterSemicolon One", "} e null",
            "e { css:beforeLBrace One", "{ } null"), spacers(rulesets))
    }

    @Test
    fun spacingInUndoneDeclarationAndParentheses() {
        // The error element has empty text, so the pairs around it read ':  ' and ' ;'. Here the
        // undone-declaration rules are chosen over afterColon-in-CSS_DECLARATION and
        // beforeSemicolon.
        assertEquals(listOf("b : css:beforeColon Zero", ":  css:afterColon-in-undone-CSS_DECLARATION ZeroOrOne",
            " ; css:beforeSemiColon-in-undone-CSS_DECLARATION ZeroOrOne", "; ( css:afterSemicolon One",
            "( \"x\" css:after-CSS_LPAREN Zero", "\"x\" ) css:before-CSS_RPAREN Zero"),
            spacers("(CSS_DECLARATION b : (ERROR_ELEMENT)) ; (CSS_TERM ( \"x\" ))"))
    }

    @Test
    fun lineBreaks() {
        assertEquals(listOf("a b null", "b { css:beforeLBrace remove", "{ c css:afterLBrace 1", "c : css:beforeColon remove",
            ": d css:afterColon remove", "d ; css:beforeSemicolon remove", "; } css:beforeRBrace 1", "} e css:afterRBrace 1",
            "e { css:beforeLBrace remove", "{ } css:afterLBrace 1"), lineBreaks(rulesets))
    }

    @Test
    fun commentsAndErrorsKeepTheirLines() {
        assertEquals(listOf("a  null", " { null", "{ /*c*/ null", "/*c*/ } css:beforeRBrace 1", "} @import css:afterRBrace 1",
            "@import /*c*/ null", "/*c*/ ; css:beforeSemicolon remove", "; @import css:afterSemicolon 1",
            "@import \"z\" css:after-CSS_IMPORT_SYM remove"),
            lineBreaks("(CSS_RULESET (CSS_SELECTOR a (ERROR_ELEMENT)) (CSS_DECLARATION_BLOCK { /*c*/ })) @import /*c*/ ; @import \"z\""))
    }

    @Test
    fun indenting() {
        // Each \\n word becomes a newline whitespace token, so expected texts such as '.a\n.b'
        // contain a line break, while other leaves join with no space, as in 'x:12,3'.
        val tree = "(CSS_SELECTOR (CSS_SIMPLE_SELECTOR (CSS_CLASS .a)) \\n (CSS_SIMPLE_SELECTOR (CSS_CLASS .b))) , (CSS_SELECTOR c \\n d)" +
            " (CSS_SELECTOR e) (CSS_DECLARATION_BLOCK { (CSS_DECLARATION x : (CSS_TERM 1) (CSS_TERM 2) , (CSS_TERM 3)) ;" +
            " (CSS_DECLARATION y : (ERROR_ELEMENT)) })"
        assertEquals(listOf("css:selector from '.a\n.b' to after '.a\n.b'", "css:reset-nonfirst-class from before '.b' to after '.b'",
            "css:selector from 'c\nd' to after 'c\nd' greedy", "css:selector from 'e' to after 'e'", "css:inner-block from '{' to before '}'",
            "css:declaration-after-colon from before ':' to after 'x:12,3'", "css:in-term from '1' to before ','",
            "css:in-term from '3' to before ';'", "css:declaration-after-colon from before ':' to after 'y:' greedy"), indents(read(tree)))
    }
}
