// Stand-in for Forge's annotation of the mod list check.
package net.minecraftforge.fml.common.network;

/**
 * Not retained at run time here, unlike Forge's.
 */
public @interface NetworkCheckHandler {
}
