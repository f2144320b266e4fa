/*
 * Turns a Gateway SSH connection context into a path on the matching TCP eel machine. It reads the
 * SSH config from the context parameters and finds the machine registered under "ssh-<config id>".
 * It then puts the remote project path under "/tcp-<internal name>".
 */
package com.intellij.gateway.eel

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.eel.provider.EelMachineResolver
import com.intellij.platform.eel.tcp.TcpEelMachine
import com.jetbrains.gateway.ssh.SshMultistagePanelContext
import com.jetbrains.gateway.ssh.light.GatewaySshIjentDeployer
import java.nio.file.Path
import java.nio.file.Paths

internal class GatewaySshIjentDeployerImpl : GatewaySshIjentDeployer {
  override suspend fun deploy(context: SshMultistagePanelContext): Path? {
    val sshConfig = SshMultistagePanelContext.sshConfigFromParameters(context.toParameters())
                    ?: error("Cannot find SSH config")
    LOG.info("Deploying environment using SSH config: $sshConfig")

    // Same internal name format as GatewayTcpEelMachineResolver uses for its machines
    val eelMachine = EelMachineResolver.getEelMachineByInternalName("ssh-${sshConfig.id}") as? TcpEelMachine
                     ?: error("Cannot find EelMachine")
    // For a machine named ssh-abc and a remote project path home/p, the result is
    // /tcp-ssh-abc/home/p.
    val tcpPath = "/tcp-${eelMachine.internalName}"
    // Null is returned only after both lookups have succeeded, so a missing config or machine
    // still throws.
    val remoteProjectPath = context.remoteProjectPath ?: return null
    return Paths.get(tcpPath, remoteProjectPath)
  }

  companion object {
    private val LOG = logger<GatewaySshIjentDeployerImpl>()
  }
}
