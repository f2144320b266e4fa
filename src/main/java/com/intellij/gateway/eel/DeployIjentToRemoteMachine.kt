/*
 * Copies a local binary to a remote machine and makes it executable there, returning the remote
 * path the strategy chose. Upload progress is reported through an adapter sized by the local
 * file's byte count. Both remote steps run on the IO dispatcher in sequence. An upload failure is
 * logged as a warning and a chmod failure as an error.
 */
package com.intellij.gateway.eel

import com.intellij.platform.util.progress.reportRawProgress
import com.jetbrains.gateway.ssh.deploy.HostFileAccessor
import com.jetbrains.gateway.ssh.deploy.ShellArgument
import com.jetbrains.gateway.ssh.deploy.executeAssertSuccess
import com.jetbrains.gateway.ssh.deploy.impl.SshCommandExecutor
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.deployIjentToRemoteMachine(
  strategy: GatewayIjentDeployingStrategy,
  ijentBinary: Path,
  accessor: HostFileAccessor,
  executor: SshCommandExecutor,
): String =
  reportRawProgress { progress ->
    val adapter = ReporterProgressTrackerAdapter(progress, this, Files.size(ijentBinary))
    // The path is produced once and reused as the upload target, the chmod argument and the return
    // value.
    val ijentRemotePath = strategy.produceRemotePathToIjent()

    // A failed or cancelled step is logged and rethrown.
    runCatching {
      withContext(Dispatchers.IO) {
        accessor.uploadFile(ijentBinary, ijentRemotePath, adapter)
      }
    }.getOrElse { cause ->
      GatewayIjentDeployingStrategy.LOG.warn(
        "Failed to upload IJent binary to remote machine",
        cause
      )
      throw cause
    }

    // This must follow the upload, since chmod needs the file to exist remotely.
    runCatching {
      withContext(Dispatchers.IO) {
        executor.executeAssertSuccess(
          ShellArgument.PlainText("chmod"),
          ShellArgument.PlainText("+x"),
          ShellArgument.PlainText(ijentRemotePath),
        )
      }
    }.getOrElse { cause ->
      GatewayIjentDeployingStrategy.LOG.error(
        "Failed to make IJent binary executable on remote machine",
        cause
      )
      throw cause
    }

    ijentRemotePath
  }
