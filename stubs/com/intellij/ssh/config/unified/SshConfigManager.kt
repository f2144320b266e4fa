// Stand-in for the IDE's SSH configs.
package com.intellij.ssh.config.unified

import java.util.concurrent.ConcurrentHashMap

data class SshConfig(val id: String)

class SshConfigManager {
  private val configs = ConcurrentHashMap<String, SshConfig>()
  fun addConfig(config: SshConfig) = configs.put(config.id, config)
  fun findConfigById(id: String) = configs[id]

  companion object {
    private val instance = SshConfigManager()
    fun getInstance(project: Any?) = instance
  }
}
