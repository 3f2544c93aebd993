// Stand-in for the editor's common token types.
package fleet.com.intellij.psi

import fleet.com.intellij.psi.tree.IElementType

enum class TokenType : IElementType { WHITE_SPACE, ERROR_ELEMENT }
