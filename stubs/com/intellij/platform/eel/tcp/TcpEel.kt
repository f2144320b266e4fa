// Stand-in for the IDE's TCP environment API.
package com.intellij.platform.eel.tcp

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.ijent.tcp.IjentIsolatedTcpDeployingStrategy
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

abstract class TcpEelDescriptor : EelDescriptor {
  abstract val rootPathString: String
}

interface TcpEelPathParser {
  fun isPathCompatible(path: String): Boolean
  fun extractInternalMachineId(path: String): String?
  fun toDescriptor(internalName: String): TcpEelDescriptor

  companion object {
    /**
     * In this stub the list is read once from plugin.xml files; in the IDE it changes as plugins
     * load and unload.
     */
    val EP_NAME = ExtensionPointName<TcpEelPathParser>("com.intellij.tcpEelPathParser")
  }
}

open class TcpEelMachine(
  override val internalName: String,
  coroutineScope: CoroutineScope,
  strategyFactory: () -> IjentIsolatedTcpDeployingStrategy,
) : EelMachine {
  private val strategy by lazy(strategyFactory)
  suspend fun start(ijentBinary: Path) = strategy.startIjent(ijentBinary)
}
