/*
 * Writes text to a file in UTF-8, creating it or replacing its contents.
 */
package renrotor.vpn.helper

import java.io.File

class FileHelper {
    fun createOrUpdate(file: File, text: String) = file.writeText(text)
}
