// Stand-in for Forge's mod annotation.
package net.minecraftforge.fml.common;

/**
 * Not retained at run time here, unlike Forge's Mod.
 */
public @interface Mod {

	String modid();

	String name();

	String dependencies();

	String acceptedMinecraftVersions();

	@interface EventHandler {
	}
}
