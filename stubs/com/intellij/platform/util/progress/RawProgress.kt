// Stand-in for the IDE's raw progress.
package com.intellij.platform.util.progress

import com.intellij.openapi.diagnostic.logger

fun interface RawProgressReporter {
  fun fraction(fraction: Double?)
}

/**
 * Logs fractions, no progress UI.
 */
suspend fun <T> reportRawProgress(action: suspend (RawProgressReporter) -> T): T =
  action { logger<RawProgressReporter>().info("Progress: $it") }
