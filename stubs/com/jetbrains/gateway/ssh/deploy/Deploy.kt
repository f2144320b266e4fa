// Stand-in for the IDE's remote commands and file upload.
package com.jetbrains.gateway.ssh.deploy

import com.jetbrains.gateway.ssh.deploy.impl.SshCommandExecutor
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

sealed class ShellArgument(val text: String) {
  class PlainText(text: String) : ShellArgument(text)
}

class CommandExecutionResultWithRawStreams(val process: Process) {
  val isAlive get() = process.isAlive
  suspend fun await(timeout: Duration) =
    runInterruptible(Dispatchers.IO) { process.waitFor(timeout.toMillis(), TimeUnit.MILLISECONDS) }
  fun kill(force: Boolean) = if (force) process.destroyForcibly() else process.destroy()
}

fun SshCommandExecutor.executeAssertSuccess(vararg args: ShellArgument): String {
  val process = execute(*args).process
  val stdout = process.inputStream.bufferedReader().readText()
  check(process.waitFor() == 0) { process.errorStream.bufferedReader().readText() }
  return stdout
}

fun interface ProgressTracker {
  fun transferred(bytes: Long)
}

class HostFileAccessor(executor: SshCommandExecutor) {
  /**
   * Copies to a local path, ignoring the executor, and reports once with the total; Gateway
   * uploads over SSH.
   */
  fun uploadFile(local: Path, remotePath: String, tracker: ProgressTracker) =
    tracker.transferred(Files.newOutputStream(Path.of(remotePath)).use { Files.copy(local, it) })
}
