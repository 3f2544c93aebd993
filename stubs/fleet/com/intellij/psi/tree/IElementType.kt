// Stand-in for the editor's element type; the types are enums of it, printed by name.
package fleet.com.intellij.psi.tree

interface IElementType
