package com.intellij.gateway.eel

import com.intellij.platform.util.progress.RawProgressReporter
import com.jetbrains.gateway.ssh.deploy.ProgressTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Reports the bytes transferred as a fraction of [totalSize]; stops the transfer once [scope] is cancelled. */
internal class ReporterProgressTrackerAdapter(
  private val reporter: RawProgressReporter,
  private val scope: CoroutineScope,
  private val totalSize: Long,
) : ProgressTracker {
  override fun transferred(bytes: Long) {
    scope.ensureActive()
    reporter.fraction(bytes.toDouble() / totalSize)
  }
}
