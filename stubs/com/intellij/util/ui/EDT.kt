// Stand-in for the IDE's UI thread check.
package com.intellij.util.ui

import java.awt.EventQueue

object EDT {
  fun isCurrentThreadEdt() = EventQueue.isDispatchThread()
}
