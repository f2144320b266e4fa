// Stand-in for the IDE's machine resolver API.
package com.intellij.platform.eel.provider

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

interface EelMachineResolver {
  fun getResolvedEelMachine(eelDescriptor: EelDescriptor): EelMachine?
  suspend fun resolveEelMachine(eelDescriptor: EelDescriptor): EelMachine?
  suspend fun resolveEelMachineByInternalName(internalName: String): EelMachine?

  companion object {
    // In this stub each such object creates its own instances; in the IDE, every object with the
    // same name shares one registered set.
    private val EP_NAME = ExtensionPointName<EelMachineResolver>("com.intellij.eelMachineResolver")
    suspend fun getEelMachineByInternalName(internalName: String): EelMachine? =
      EP_NAME.extensionList.firstNotNullOfOrNull { it.resolveEelMachineByInternalName(internalName) }
  }
}
