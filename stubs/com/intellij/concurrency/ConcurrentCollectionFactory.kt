// Stand-in for the IDE's concurrent collections.
package com.intellij.concurrency

import java.util.concurrent.ConcurrentHashMap

object ConcurrentCollectionFactory {
  fun <K : Any, V : Any> createConcurrentMap() = ConcurrentHashMap<K, V>()
}
