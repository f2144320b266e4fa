// Stand-in for the IDE's modal progress.
package com.intellij.platform.ide.progress

import com.intellij.openapi.diagnostic.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

object ModalTaskOwner {
  fun guess() = this
}

/**
 * Logs title; IntelliJ shows a modal dialog.
 */
fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, action: suspend CoroutineScope.() -> T): T {
  logger<ModalTaskOwner>().info(title)
  return runBlocking(block = action)
}
