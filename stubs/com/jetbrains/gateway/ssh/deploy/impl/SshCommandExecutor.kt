// Stand-in for the IDE's SSH session: runs each command on this machine.
package com.jetbrains.gateway.ssh.deploy.impl

import com.intellij.ssh.config.unified.SshConfig
import com.jetbrains.gateway.ssh.deploy.CommandExecutionResultWithRawStreams
import com.jetbrains.gateway.ssh.deploy.ShellArgument

class SshCommandExecutor(val config: SshConfig) {
  fun execute(vararg args: ShellArgument) = CommandExecutionResultWithRawStreams(ProcessBuilder(args.map { it.text }).start())
}
