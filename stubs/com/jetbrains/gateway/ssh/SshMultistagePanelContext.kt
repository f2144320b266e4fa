// Stand-in for the IDE's SSH wizard state.
package com.jetbrains.gateway.ssh

import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager

class SshMultistagePanelContext(val sshConfig: SshConfig, val remoteProjectPath: String?) {
  fun toParameters() = mapOf("sshConfigId" to sshConfig.id)

  companion object {
    fun sshConfigFromParameters(parameters: Map<String, String>): SshConfig? =
      parameters["sshConfigId"]?.let { SshConfigManager.getInstance(null).findConfigById(it) }
  }
}
