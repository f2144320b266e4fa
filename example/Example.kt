// Plays the IDE. Arguments: SSH config id, IJent binary, remote project path (may be left out).
import com.intellij.openapi.components.applicationScope
import com.intellij.platform.eel.provider.EelMachineResolver
import com.intellij.platform.eel.tcp.*
import com.intellij.ssh.config.unified.*
import com.jetbrains.gateway.ssh.SshMultistagePanelContext
import com.jetbrains.gateway.ssh.light.GatewaySshIjentDeployer
import java.nio.file.Path
import kotlinx.coroutines.*

fun main(args: Array<String>) = runBlocking {
  // Registers the config under id args[0] in the shared manager.
  val config = SshConfig(args[0]).also { SshConfigManager.getInstance(null).addConfig(it) }
  // single() throws unless exactly one deployer is registered; args[2] may be absent and is then
  // passed as null.
  val path = GatewaySshIjentDeployer.EP_NAME.extensionList.single().deploy(SshMultistagePanelContext(config, args.getOrNull(2)))
  if (path == null) println("Nothing to open") else {
    println("Project path: $path")
    // Uses the first parser that accepts the path; throws if none does.
    val parser = TcpEelPathParser.EP_NAME.extensionList.first { it.isPathCompatible("$path") }
    // !! throws if that parser finds no machine id.
    val name = parser.extractInternalMachineId("$path")!!
    println("Descriptor: ${parser.toDescriptor(name).let { "${it.name}, root ${it.rootPathString}" }}")
    (EelMachineResolver.getEelMachineByInternalName(name) as TcpEelMachine).start(Path.of(args[1]))
    println("IJent started on $name")
  }
  // Cancels the application scope and waits, so its coroutines' cleanup runs before main returns.
  applicationScope.coroutineContext.job.cancelAndJoin()
}
