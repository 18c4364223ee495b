/*
 * Unit tests of the plug-in's helpers: finding a package in a node_modules folder above a path,
 * unquoting JavaScript string literals, a payload's dotted full name and the default
 * format-on-save globs.
 */
import fleet.api.FileAddress
import fleet.kernel.runSuspend
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.plugins.javascript.common.formatting.EsLint
import fleet.plugins.javascript.common.formatting.StyleLint
import fleet.plugins.javascript.common.fullName
import fleet.plugins.javascript.common.node.findNodeModulesPackage
import fleet.plugins.javascript.common.node.getPackageJsonIfExists
import fleet.plugins.javascript.common.node.isNodeModulesRoot
import fleet.plugins.javascript.common.unquoteAndUnescapeString
import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class HelpersTest {
  @Test
  fun findsNodeModulesPackageFromFolderBelow(@TempDir dir: File) {
    File(dir, "node_modules/eslint").mkdirs()
    File(dir, "src/lib/package.json").mkdirs()
    val below = FileAddress(File(dir, "src/lib").path)
    runSuspend {
      // The search climbs from src/lib to the temp folder's node_modules and gives the folder of
      // the name that exists there, passing over prettier, which does not.
      assertEquals(FileAddress(File(dir, "node_modules/eslint").path), below.findNodeModulesPackage(arrayOf("prettier", "eslint")))
      assertEquals(null, below.findNodeModulesPackage(arrayOf("prettier")))
      // A folder named package.json makes no package.
      assertEquals(listOf(null, false, true), listOf(below.getPackageJsonIfExists(), below.isNodeModulesRoot(), FileAddress(dir.path).isNodeModulesRoot()))
    }
  }

  @Test
  fun unquotesAndUnescapesEachEscape() {
    assertEquals("a\b\t\n\r\"/'\\Aé\uD83D\uDE00A!'7\u0001", unquoteAndUnescapeString("""'a\b\t\n\r\"\/\'\\\x41\u00e9\u{1F600}\101\!\477\1'"""))
    assertEquals("it's", unquoteAndUnescapeString("\"it's\""))
    // A malformed escape ends the output.
    assertEquals("ok", unquoteAndUnescapeString("'ok\\x4'"))
    // +041 is not four hex digits, so the text after the bad escape is dropped as well.
    assertEquals("ok", unquoteAndUnescapeString("'ok\\u+041 more'"))
  }

  @Test
  fun fullNameJoinsNamesWithDots() {
    assertEquals("Math.sums", JsTestEventPayload(listOf("Math", "sums"), "m.test.js").fullName)
  }

  @Test
  fun formatOnSaveGlobsMatchTheirFiles() {
    // Uses the JDK's glob matcher, as runCommand does when it picks the tools for a file.
    fun matches(glob: String, path: String) = FileSystems.getDefault().getPathMatcher("glob:$glob").matches(Path.of(path))
    assertEquals(listOf(true, true, true, false), listOf("a.css", "src/b.less", "c.scss", "d.js").map { matches(StyleLint.defaultGlob, it) })
    assertEquals(listOf(true, true, false), listOf("a.tsx", "src/b.js", "c.css").map { matches(EsLint.defaultGlob, it) })
  }
}
