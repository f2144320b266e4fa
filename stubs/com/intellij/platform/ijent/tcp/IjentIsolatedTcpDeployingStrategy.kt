// Stand-in for the IDE's IJent deploying API.
package com.intellij.platform.ijent.tcp

import java.nio.file.Path

interface IjentIsolatedTcpDeployingStrategy {
  /** Runs the binary on the machine until the strategy's scope ends. */
  suspend fun startIjent(ijentBinary: Path)
}
