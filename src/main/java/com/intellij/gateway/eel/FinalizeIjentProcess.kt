/*
 * Waits up to five seconds for a remote command process to exit, then kills it with a warning if
 * it is still alive.
 */
package com.intellij.gateway.eel

import com.jetbrains.gateway.ssh.deploy.CommandExecutionResultWithRawStreams
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.finalizeIjentProcess(strategy: GatewayIjentDeployingStrategy, process: CommandExecutionResultWithRawStreams) {
  try {
    process.await(5.seconds.toJavaDuration())
  }
  finally {
    if (process.isAlive) {
      GatewayIjentDeployingStrategy.mediatorLog.warn("The process ${strategy.ijentLabel} is still alive, it will be killed")
      process.kill(true)
    }
  }
}
