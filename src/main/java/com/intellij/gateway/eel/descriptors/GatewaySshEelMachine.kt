/*
 * Names the TCP machine "ssh-<id>", the same form the path parser extracts from "/tcp-ssh-<id>"
 * roots, and passes the scope and strategy factory through as given.
 */
package com.intellij.gateway.eel.descriptors

import com.intellij.platform.eel.tcp.TcpEelMachine
import com.intellij.platform.ijent.tcp.IjentIsolatedTcpDeployingStrategy
import kotlinx.coroutines.CoroutineScope

class GatewaySshEelMachine(
  val sshConfigId: String,
  coroutineScope: CoroutineScope,
  strategyFactory: () -> IjentIsolatedTcpDeployingStrategy,
) : TcpEelMachine(
  "ssh-${sshConfigId}",
  coroutineScope, strategyFactory
)
