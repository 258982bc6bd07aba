/*
 * Stand-in for IntelliJ IDEA's ModalityStateEx, part of the IDE host (not rebuilt here).
 * ModalityState's static initialiser creates one by name; nothing else uses it.
 */
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ModalityState;

public class ModalityStateEx extends ModalityState {
	public boolean dominates (ModalityState state) {
		return false;
	}
}
