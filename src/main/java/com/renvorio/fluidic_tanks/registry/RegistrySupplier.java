/*
 * Holds an already-registered value so callers read it through get().
 */
package com.renvorio.fluidic_tanks.registry;

public record RegistrySupplier<T>(T value) {
	public T get() {
		return value;
	}
}
