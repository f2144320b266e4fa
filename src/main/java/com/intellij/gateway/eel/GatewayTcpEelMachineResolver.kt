/*
 * Maps Gateway SSH eel descriptors and "ssh-<config id>" internal names to machines built from the
 * SSH config manager. The suspending path looks up the config and then creates at most one machine
 * per internal name in a concurrent map. The blocking getter reads that map. On a miss it logs an
 * error and runs the suspending path, with modal progress when called on the EDT. All machines
 * share one coroutine scope held by a service.
 */
package com.intellij.gateway.eel

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.gateway.eel.descriptors.GatewaySshEelDescriptor
import com.intellij.gateway.eel.descriptors.GatewaySshEelMachine
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.provider.EelMachineResolver
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.util.ui.EDT
import com.jetbrains.gateway.GatewayBundle
import kotlinx.coroutines.CoroutineScope

internal class GatewayTcpEelMachineResolver : EelMachineResolver {
  private val resolvedMachineCache = ConcurrentCollectionFactory.createConcurrentMap<String, GatewaySshEelMachine>()

  /**
   * The service is looked up on each access rather than stored in a field.
   */
  private val coroutineScope: CoroutineScope
    get() = ScopeHolder.instance().coroutineScope

  override fun getResolvedEelMachine(eelDescriptor: EelDescriptor): EelMachine? {
    val sshEelDescriptor = eelDescriptor as? GatewaySshEelDescriptor ?: return null
    val internalName = sshEelDescriptor.toInternalName()
    val machine = resolvedMachineCache[internalName]
    if (machine != null) return machine

    LOG.error("Resolved machine not found for $sshEelDescriptor. For now it will be resolved")

    // Blocking the EDT directly would freeze the UI, so on the EDT the lookup runs under a modal
    // progress dialog instead of runBlockingCancellable.
    return if (EDT.isCurrentThreadEdt()) {
      runWithModalProgressBlocking(ModalTaskOwner.guess(), GatewayBundle.message("ssh.ijent.resolve.machine")) {
        resolveEelMachine(sshEelDescriptor)
      }
    } else {
      runBlockingCancellable {
        resolveEelMachine(sshEelDescriptor)
      }
    }
  }

  override suspend fun resolveEelMachine(eelDescriptor: EelDescriptor): EelMachine? {
    val sshEelDescriptor = eelDescriptor as? GatewaySshEelDescriptor ?: return null
    return resolveEelMachineByInternalName("ssh-${sshEelDescriptor.sshConfigId}")
  }

  override suspend fun resolveEelMachineByInternalName(internalName: String): EelMachine? {
    if (!internalName.startsWith("ssh")) return null
    // For "ssh-abc", substringAfter gives "-abc" and drop(1) removes the separator, leaving "abc".
    val sshConfigUuid = internalName.substringAfter("ssh").drop(1)
    val sshConfigs = SshConfigManager.getInstance(null)
    // An unknown config id returns null before the cache is touched, so nothing is stored for it.
    val config = sshConfigs.findConfigById(sshConfigUuid) ?: return null

    // computeIfAbsent makes concurrent callers with the same name share one machine. The deploying
    // strategy is passed as a lambda rather than built here.
    return resolvedMachineCache.computeIfAbsent(internalName) {
      GatewaySshEelMachine(sshConfigUuid, coroutineScope) {
        GatewayIjentDeployingStrategy(coroutineScope, config)
      }
    }
  }

  private fun GatewaySshEelDescriptor.toInternalName(): String {
    return "ssh-${sshConfigId}"
  }

  @Service
  private class ScopeHolder(val coroutineScope: CoroutineScope) {
    companion object {
      fun instance(): ScopeHolder = service<ScopeHolder>()
    }
  }

  companion object {
    private val LOG: Logger = logger<GatewayTcpEelMachineResolver>()
  }
}
