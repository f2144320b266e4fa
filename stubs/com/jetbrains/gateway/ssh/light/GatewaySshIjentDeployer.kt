// Stand-in for the IDE's IJent deployer API.
package com.jetbrains.gateway.ssh.light

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.gateway.ssh.SshMultistagePanelContext
import java.nio.file.Path

interface GatewaySshIjentDeployer {
  suspend fun deploy(context: SshMultistagePanelContext): Path?

  companion object {
    val EP_NAME = ExtensionPointName<GatewaySshIjentDeployer>("com.intellij.gatewaySshIjentDeployer")
  }
}
