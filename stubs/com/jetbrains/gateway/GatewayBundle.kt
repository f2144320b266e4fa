// Stand-in for the IDE's message bundle.
package com.jetbrains.gateway

import java.util.ResourceBundle

object GatewayBundle {
  fun message(key: String): String = ResourceBundle.getBundle("messages.GatewayBundle").getString(key)
}
