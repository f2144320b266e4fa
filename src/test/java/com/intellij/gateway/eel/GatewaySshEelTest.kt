/*
 * Exercises the Gateway SSH environment against the stubs: the machine resolver and its cache, the
 * deployer's returned paths, the parser's mapping of /tcp-ssh-<id> paths to machine ids, IJent
 * starting and being killed as a local child process, and the upload progress adapter. Each test
 * instance registers config abc, which makes abc a known id.
 */
package com.intellij.gateway.eel

import com.intellij.gateway.eel.descriptors.*
import com.intellij.platform.eel.tcp.TcpEelPathParser
import com.intellij.ssh.config.unified.*
import com.jetbrains.gateway.ssh.SshMultistagePanelContext
import com.jetbrains.gateway.ssh.light.GatewaySshIjentDeployer
import java.awt.EventQueue
import java.io.File
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.test.*
import kotlinx.coroutines.*

class GatewaySshEelTest {
  private val config = SshConfig("abc").also { SshConfigManager.getInstance(null).addConfig(it) }
  private val descriptor = GatewaySshEelDescriptor("abc")

  @Test
  fun `the resolver caches one machine per known config`(): Unit = runBlocking {
    val resolver = GatewayTcpEelMachineResolver()
    val machine = assertIs<GatewaySshEelMachine>(resolver.resolveEelMachine(descriptor))
    assertEquals("ssh-abc", machine.internalName)
    // The cached lookup must return the very instance that resolveEelMachine created.
    assertSame(machine, resolver.getResolvedEelMachine(descriptor))
    assertNull(resolver.resolveEelMachine(GatewaySshEelDescriptor("unknown")))
    assertNull(resolver.resolveEelMachineByInternalName("docker-abc"))
    // A cache miss on the EDT resolves under modal progress.
    var missed: Any? = null
    // A fresh resolver has an empty cache, so this call on the dispatch thread takes the miss
    // path.
    EventQueue.invokeAndWait { missed = GatewayTcpEelMachineResolver().getResolvedEelMachine(descriptor) }
    assertIs<GatewaySshEelMachine>(missed)
  }

  @Test
  fun `the deployer opens the project path on the machine`(): Unit = runBlocking {
    val deployer = GatewaySshIjentDeployer.EP_NAME.extensionList.single()
    // The project path lands under the machine root; a config missing from the manager raises
    // IllegalStateException.
    assertEquals(Path.of("/tcp-ssh-abc/home/project"), deployer.deploy(SshMultistagePanelContext(config, "/home/project")))
    assertNull(deployer.deploy(SshMultistagePanelContext(config, null)))
    assertFailsWith<IllegalStateException> { deployer.deploy(SshMultistagePanelContext(SshConfig("absent"), "/p")) }
  }

  @Test
  fun `the parser maps a path to its machine`() {
    val parser = assertIs<GatewaySshTcpEelPathParser>(TcpEelPathParser.EP_NAME.extensionList.single())
    assertTrue(parser.isPathCompatible("/tcp-ssh-abc/src"))
    assertEquals("ssh-abc", parser.extractInternalMachineId("/tcp-ssh-abc/src"))
    assertEquals("ssh-abc", parser.extractInternalMachineId(Path.of("/tcp-ssh-abc/src")))
    // The display name carries the id that follows the ssh- prefix.
    with(parser.toDescriptor("ssh-abc")) { assertEquals("/tcp-ssh-abc" to "Ssh Eel (id=abc)", rootPathString to name) }
    assertNull(parser.extractInternalMachineId("/tcp-docker-abc/src"))
  }

  @Test
  fun `IJent is uploaded, started and killed at once on shutdown`(): Unit = runBlocking {
    // The script blocks on read, so the process stays alive until it gets input or is killed.
    val binary = File.createTempFile("ijent", "").apply { writeText("#!/bin/sh\nread line\n") }
    // On this thread's event loop, nothing the strategy launches runs before the test suspends.
    val scope = CoroutineScope(coroutineContext + Job())
    val before = ProcessHandle.current().children().toList()
    val machine = GatewaySshEelMachine("abc", scope) { GatewayIjentDeployingStrategy(scope, config) }
    machine.start(binary.toPath())
    val ijent = ProcessHandle.current().children().toList().single { it !in before }
    // The last argument is the path the process was run from, which the test requires to be
    // executable.
    assertTrue(File(ijent.info().arguments().get().last()).canExecute() && ijent.isAlive)
    scope.coroutineContext.job.cancelAndJoin()
    // Waits up to five seconds for the process to exit after the scope's finally ran; otherwise
    // get throws TimeoutException.
    ijent.onExit().get(5, TimeUnit.SECONDS)
    assertFailsWith<CancellationException> { machine.start(binary.toPath()) }
  }

  @Test
  fun `the upload adapter reports the fraction and stops on cancel`() {
    var fraction: Double? = null
    val scope = CoroutineScope(Job())
    // Total size 10, so 5 bytes reports 5 / 10 = 0.5.
    val adapter = ReporterProgressTrackerAdapter({ fraction = it }, scope, 10)
    adapter.transferred(5)
    assertEquals(0.5, fraction)
    scope.cancel()
    assertFailsWith<CancellationException> { adapter.transferred(10) }
  }
}
