// Stand-in for the IDE's extension registry.
package com.intellij.openapi.extensions

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class ExtensionPointName<T : Any>(private val name: String) {
  /** One instance of each class that plugin.xml declares for this extension point. */
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T> by lazy {
    val loader = javaClass.classLoader
    loader.getResources("META-INF/plugin.xml").toList().flatMap { url ->
      val all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse("$url").getElementsByTagName("*")
      (0 until all.length).map { all.item(it) as Element }.filter {
        val section = it.parentNode as? Element
        section?.tagName == "extensions" && "${section.getAttribute("defaultExtensionNs")}.${it.tagName}" == name
      }
    }.map { loader.loadClass(it.getAttribute("implementation")).getDeclaredConstructor().newInstance() as T }
  }
}
