/*
 * Turns a JavaScript string literal into its value. Matching outer quotes are stripped first, then
 * backslash escapes are expanded into a builder. parseStringCharacters returns false at the first
 * malformed escape and stops, but keeps the text already appended; unquoteAndUnescapeString
 * ignores that flag and returns the partial text.
 */
package fleet.plugins.javascript.common

fun unquoteAndUnescapeString(content: String): String {
  val stringContent = unquoteString(content)
  return buildString {
    parseStringCharacters(stringContent, this)
  }
}

/**
 * Length must be at least two and both ends must be the same quote, so 'a' is quoted, 'a" is not,
 * and a lone ' is not.
 */
private fun isQuotedString(s: String): Boolean {
  val length = s.length
  if (length <= 1) return false
  val firstChar = s[0]
  if (firstChar != '\'' && firstChar != '\"') return false
  return firstChar == s[length - 1]
}

private fun unquoteString(s: String): String = if (isQuotedString(s)) s.substring(1, s.length - 1) else s

private fun parseStringCharacters(chars: String, outChars: StringBuilder, regExp: Boolean = false, escapeBacktick: Boolean = false): Boolean {
  // With no backslash, the input is copied as is.
  if (chars.indexOf('\\') < 0) {
    outChars.append(chars)
    return true
  }
  var index = 0
  var result = true
  while (index < chars.length) {
    var c = chars[index++]
    if (c != '\\') {
      outChars.append(c)
      continue
    }
    // A backslash at the very end has nothing to escape, so parsing stops and reports failure.
    if (index == chars.length) {
      result = false
      break
    }
    c = chars[index++]
    if (escapeBacktick && c == '`') {
      outChars.append(c)
      continue
    }
    // In regex mode the backslash is kept except before '/', so \d stays \d while \/ becomes /.
    if (regExp) {
      if (c != '/') outChars.append('\\')
      outChars.append(c)
      continue
    }
    when (c) {
      'b' -> outChars.append('\b')
      't' -> outChars.append('\t')
      'n', '\n' -> outChars.append('\n')
      'r' -> outChars.append('\r')
      '"' -> outChars.append('"')
      '/' -> outChars.append('/')
      '\'' -> outChars.append('\'')
      '\\' -> outChars.append('\\')
      'x' -> {
        // Exactly two hex digits are read, so \x41 appends 'A'; fewer left, or a non-hex digit,
        // ends parsing with false.
        if (index + 2 <= chars.length) {
          try {
            val v = Integer.parseInt(chars.substring(index, index + 2), 16)
            outChars.append(v.toChar())
            index += 2
          }
          catch (e: Exception) {
            result = false
            break
          }
        }
        else {
          result = false
          break
        }
      }
      'u' -> {
        // Braced form reads hex up to '}' and appends a full code point; a leading sign is
        // rejected, and an out-of-range value makes appendCodePoint throw, which is caught as
        // failure.
        if (index + 3 <= chars.length && chars[index] == '{') {
          val end = chars.indexOf('}', index + 1)
          if (end < 0) {
            result = false
            break
          }
          try {
            val v = Integer.parseInt(chars.substring(index + 1, end), 16)
            c = chars[index + 1]
            if (c == '+' || c == '-') {
              result = false
              break
            }
            outChars.appendCodePoint(v)
            index = end + 1
          }
          catch (e: Exception) {
            result = false
            break
          }
        }
        else if (index + 4 <= chars.length) {
          try {
            val v = Integer.parseInt(chars.substring(index, index + 4), 16)
            c = chars[index]
            if (c == '+' || c == '-') {
              result = false
              break
            }
            outChars.append(v.toChar())
            index += 4
          }
          catch (e: Exception) {
            result = false
            break
          }
        }
        else {
          result = false
          break
        }
      }
      in '0'..'7' -> {
        val startC = c
        var v = c - '0'
        if (index < chars.length) {
          c = chars[index++]
          if (c in '0'..'7') {
            v = v shl 3
            v += c - '0'
            // a third octal digit is only allowed when the escape starts with 0..3
            if (startC <= '3' && index < chars.length) {
              c = chars[index++]
              if (c in '0'..'7') {
                v = v shl 3
                v += c - '0'
              }
              else {
                // Steps back so that a non-octal character is read again as ordinary text.
                index--
              }
            }
          }
          else {
            index--
          }
        }
        outChars.append(v.toChar())
      }
      else -> outChars.append(c)
    }
  }
  return result
}
