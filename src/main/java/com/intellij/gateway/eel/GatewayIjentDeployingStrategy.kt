/*
 * Starts IJent on an SSH host and ties its process to a coroutine scope. startIjent passes itself,
 * the binary, a HostFileAccessor and the executor to deployIjentToRemoteMachine, and runs the
 * remote path that call returns as a command. It then parks a coroutine in coroutineScope whose
 * finally hands the process to finalizeIjentProcess once that scope is cancelled. The executor is
 * built once from the config and is shared by every remote step.
 */
package com.intellij.gateway.eel

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.ijent.tcp.IjentIsolatedTcpDeployingStrategy
import com.intellij.ssh.config.unified.SshConfig
import com.jetbrains.gateway.ssh.deploy.HostFileAccessor
import com.jetbrains.gateway.ssh.deploy.ShellArgument
import com.jetbrains.gateway.ssh.deploy.executeAssertSuccess
import com.jetbrains.gateway.ssh.deploy.impl.SshCommandExecutor
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

internal class GatewayIjentDeployingStrategy(
  private val coroutineScope: CoroutineScope,
  config: SshConfig,
) : IjentIsolatedTcpDeployingStrategy {
  private val executor = SshCommandExecutor(config)

  val ijentLabel: String = "IJent of ssh-${config.id}"

  /**
   * mktemp creates a temporary file and prints its path; trim drops the trailing newline.
   */
  fun produceRemotePathToIjent(): String =
    executor.executeAssertSuccess(ShellArgument.PlainText("mktemp")).trim()

  override suspend fun startIjent(ijentBinary: Path) {
    val ijentRemotePath = coroutineScope.deployIjentToRemoteMachine(this, ijentBinary, HostFileAccessor(executor), executor)
    val process = executor.execute(ShellArgument.PlainText(ijentRemotePath))
    // Undispatched: a coroutine cancelled before its first dispatch would never run its finally.
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
      try {
        awaitCancellation()
      }
      finally {
        finalizeIjentProcess(this@GatewayIjentDeployingStrategy, process)
      }
    }
  }

  companion object {
    val LOG: Logger = logger<GatewayIjentDeployingStrategy>()
    val mediatorLog: Logger = Logger("ijent.mediator")
  }
}
