// Stand-in for the IDE's services and application scope.
package com.intellij.openapi.components

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job

annotation class Service

/** The host cancels it when it shuts down. */
val applicationScope = CoroutineScope(SupervisorJob())
@PublishedApi internal val services = ConcurrentHashMap<Class<*>, Any>()

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> service(): T = services.getOrPut(T::class.java) {
  T::class.java.getDeclaredConstructor(CoroutineScope::class.java).apply { isAccessible = true }
    .newInstance(CoroutineScope(SupervisorJob(applicationScope.coroutineContext.job)))
} as T
