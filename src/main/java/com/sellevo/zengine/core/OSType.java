/*
 * Enumerates operating system kinds, including Android and an Unknown entry.
 */
package com.sellevo.zengine.core;

public enum OSType {
	Android, Windows, Windows64, Linux, Linux64, Mac, Mac64, Unknown
}
