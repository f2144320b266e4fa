// Stand-in for the IDE's logger, over java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger(category: String) {
  private val log = java.util.logging.Logger.getLogger(category)
  fun info(message: String) = log.info(message)
  fun warn(message: String, t: Throwable? = null) = log.log(Level.WARNING, message, t)
  /**
   * Only logs here; the IDE's logger also reports errors to the user.
   */
  fun error(message: String, t: Throwable? = null) = log.log(Level.SEVERE, message, t)
}

inline fun <reified T> logger(): Logger = Logger(T::class.java.name)
