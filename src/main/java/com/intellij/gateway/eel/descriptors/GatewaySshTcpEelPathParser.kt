/*
 * Recognises paths under "/tcp-ssh-", extracts the machine id between "/tcp-" and the next slash,
 * and turns that id back into a descriptor.
 */
package com.intellij.gateway.eel.descriptors

import com.intellij.platform.eel.tcp.TcpEelPathParser
import java.nio.file.Path

class GatewaySshTcpEelPathParser : TcpEelPathParser {
  override fun isPathCompatible(path: String): Boolean = path.startsWith("/tcp-ssh-")

  override fun extractInternalMachineId(path: String): String? {
    if (!isPathCompatible(path)) return null
    // For "/tcp-ssh-abc/x" this yields "ssh-abc".
    return path.substringAfter("/tcp-").substringBefore("/")
  }

  fun extractInternalMachineId(path: Path): String? {
    if (!isPathCompatible(path.toString())) return null
    return extractInternalMachineId(path.toString())
  }

  override fun toDescriptor(internalName: String): GatewaySshEelDescriptor {
    // Skip the "ssh" prefix and the separator that follows it
    val sshConfigId = internalName.substringAfter("ssh").drop(1)
    return GatewaySshEelDescriptor(sshConfigId)
  }
}
