// Stand-in for the IDE's environment API.
package com.intellij.platform.eel

interface EelDescriptor {
  val name: String
}

interface EelMachine {
  val internalName: String
}
