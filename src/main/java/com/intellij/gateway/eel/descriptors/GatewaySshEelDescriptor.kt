/*
 * Maps an SSH config id to the TCP Eel root "/tcp-ssh-<id>" and a display name.
 */
package com.intellij.gateway.eel.descriptors

import com.intellij.platform.eel.tcp.TcpEelDescriptor

class GatewaySshEelDescriptor(val sshConfigId: String) : TcpEelDescriptor() {
  override val rootPathString: String = "/tcp-ssh-$sshConfigId"

  override val name: String = "Ssh Eel (id=$sshConfigId)"
}
